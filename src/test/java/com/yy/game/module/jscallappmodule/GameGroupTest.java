/*
 * Tests group requests from an indie game against the in-memory channel service. Each request is
 * sent as "hg.gameGroup" with JSON text under "data" and a fresh tag. The helper then waits for
 * "hg.gameGroup.callback" with that tag. Answers carry a code and, on success, a "response" string
 * that is itself JSON or URL-encoded JSON. The steps build on each other: a channel is created,
 * renamed, messaged and queried, then the world group is joined.
 */
package com.yy.game.module.jscallappmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.game.ExampleHost;
import com.yy.hiyo.channel.base.IChannelCenterService;
import com.yy.hiyo.channel.base.InMemoryChannelCenterService;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.webgame.runtime.GameLauncher;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameGroupTest {
    private GameLauncher game;
    /**
     * Counts requests, so each one has its own tag and its answer is found by that tag alone.
     */
    private int tag;

    /** The game sends a group request (hg.gameGroup); returns the app's hg.gameGroup.callback answer. */
    private JSONObject group(String groupId, String uri, String params) throws Exception {
        // params stays a string field inside the request, not a nested object.
        String req = new JSONObject().put("groupId", groupId).put("uri", uri).put("params", params).toString();
        return request(req);
    }

    private JSONObject request(String json) throws Exception {
        // Pre-increment, so the first request uses tag 1.
        int id = ++tag;
        game.callApp("hg.gameGroup", Map.of("data", json), id);
        return new JSONObject((String) GameCallAppTest.sent(game, "hg.gameGroup.callback", id).get("data"));
    }

    @Test
    public void gameRunsItsGroups() throws Exception {
        game = GameCallAppTest.startIndieGame("group1");
        InMemoryChannelCenterService channels = (InMemoryChannelCenterService) ServiceManagerProxy.getService(IChannelCenterService.class);

        // An empty groupId with createChannel makes a new channel whose cid is in the response.
        JSONObject created = group("", "createChannel", "{\"name\":\"Fishers\"}");
        assertEquals(0, created.getInt("code"));
        String cid = new JSONObject(created.getString("response")).getString("cid");
        assertEquals(0, group(cid, "updateGroupName", "{\"name\":\"Anglers\"}").getInt("code"));
        JSONObject detail = new JSONObject(group(cid, "getChannelDetailInfo", "").getString("response"));
        assertTrue(detail.toString(), detail.toString().contains("Anglers"));

        JSONObject sent = group(cid, "sendMsg", "{\"cseq\":\"c1\"}");
        assertEquals(0, sent.getInt("code"));
        // The message is sent as the booted host user.
        assertEquals(ExampleHost.UID, new JSONObject(sent.getString("response")).getLong("fromUid"));

        // Turns on URL encoding for getMyRole answers only; those answers then set
        // useUrlUtf8Encode and must be decoded before parsing.
        assertEquals(0, group(cid, "requestUrlEncodeUtf8", "{\"uri\":\"getMyRole\",\"enable\":true}").getInt("code"));
        assertTrue(group(cid, "isUseUrlEncodeUtf8", "{\"uri\":\"getMyRole\"}").getString("response").contains("true"));
        JSONObject role = group(cid, "getMyRole", "");
        assertTrue(role.getBoolean("useUrlUtf8Encode"));
        // Role type 15 is expected in the channel the game created.
        assertEquals(15, new JSONObject(URLDecoder.decode(role.getString("response"), "UTF8")).getInt("roleType"));

        // The world group's id equals the room id of the game being played.
        String world = new JSONObject(group(cid, "getWorldGroupId", "").getString("response")).getJSONArray("groupIds").getString(0);
        assertEquals(ServiceManagerProxy.getService(IGameCenterService.class).getCurPlayingGameContext().getRoomId(), world);
        assertEquals(1, new JSONObject(URLDecoder.decode(group(world, "getMyRole", "").getString("response"), "UTF8")).getInt("roleType"));
        // The test expects code 10140 when sending before joining the world chat; after joining,
        // sendMsg succeeds and echoes cseq "w2".
        assertEquals(10140, group(world, "sendMsg", "{\"cseq\":\"w1\"}").getInt("code"));
        assertEquals(0, group(world, "joinChannelChat", "{\"groupId\":\"" + world + "\"}").getInt("code"));
        assertEquals("w2", new JSONObject(group(world, "sendMsg", "{\"cseq\":\"w2\"}").getString("response")).getString("cseq"));

        // leaving with no channel bound still answers
        assertEquals(0, group("", "leaveChannelChat", "").getInt("code"));

        // A request that is not JSON is still answered, with code -1.
        JSONObject bad = request("not json");
        assertEquals(-1, bad.getInt("code"));
        // An unknown uri gives -1 and a message naming that uri.
        JSONObject unknown = group(cid, "noSuchUri", "");
        assertEquals(-1, unknown.getInt("code"));
        assertEquals("unsupported uri noSuchUri", unknown.getString("msg"));
    }
}
