/*
 * Tests typed calls, where the message type names the handler and the call tag pairs question and
 * answer. Most answers come back under the call's name with ".callback" and the same tag;
 * hg.getFriendUids is answered under its own name. Each test starts its own single game. User and
 * friend data come from host services that the test fills first. Bad input is answered with error
 * fields rather than ignored.
 */
package com.yy.game.module.jscallappmodule;

import static com.yy.game.module.jscallappmodule.GameCallAppTest.await;
import static com.yy.game.module.jscallappmodule.GameCallAppTest.sent;
import static com.yy.game.module.jscallappmodule.GameCallAppTest.startSingleGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.HostServices;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.argame.GameVideoShareController;
import com.yy.game.module.gameroom.ui.EngineConfigFactory;
import com.yy.hiyo.relation.base.InMemoryRelationService;
import com.yy.hiyo.relation.base.friend.IFriendServices;
import com.yy.webgame.runtime.GameLauncher;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 6: a running game calls the app by name (typed messages) rather than by event number. */
@RunWith(RobolectricTestRunner.class)
public class NamedCallsTest {
    /**
     * The window the host's window manager shows now.
     */
    private static AbstractWindow current() {
        return ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
    }

    @Test
    public void namedCallsReachTheirHandlers() throws Exception {
        GameLauncher game = startSingleGame("named1");

        // hg.preViewShare (only reachable by name): the recorded video, in the game's cache, opens in the share window
        game.callApp("hg.preViewShare", Map.of("data", "{\"preViewPath\":\"rec.mp4\",\"coverPath\":\"cover.png\",\"gameId\":\"named1\"}"), 7);
        await(() -> current() instanceof GameVideoShareController.ShareWindow);
        assertTrue(String.valueOf(current()), current() instanceof GameVideoShareController.ShareWindow);
        // The full path expected in the log line, from the same factory the app uses.
        String full = EngineConfigFactory.INSTANCE.getCachePath("named1", "rec.mp4");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("preView " + full)));

        // hg.gameAction by name is answered under its callback name with the same call id
        game.callApp("hg.gameAction", Map.of(), 8);
        Map<?, ?> action = sent(game, "hg.gameAction.callback", 8);
        // hg.gameAction with no arguments is answered with data mentioning "default".
        assertTrue(String.valueOf(action), action != null && String.valueOf(action.get("data")).contains("default"));
    }

    @Test
    public void typedUserAndFriendCalls() throws Exception {
        GameLauncher game = startSingleGame("named2");
        UserInfoBean other = new UserInfoBean();
        other.setUid(20002);
        other.setNick("bob");
        ((HostServices.UserInfoService) ServiceManagerProxy.getService(IUserInfoService.class)).putUserInfo(other);

        // uids is JSON array text, not a list.
        game.callApp("hg.getUserInfoByUids", Map.of("uids", "[20002]"), 21);
        Map<?, ?> users = sent(game, "hg.getUserInfoByUids.callback", 21);
        assertEquals(0, users.get("errCode"));
        JSONArray list = new JSONArray((String) users.get("users"));
        assertEquals(1, list.length());
        assertEquals("bob", list.getJSONObject(0).getString("nick"));
        // a call is answered once
        assertEquals(1, game.received.stream().filter(m -> Integer.valueOf(21).equals(m[2])).count());

        // Text that is not JSON gives errCode 1 and "json parse error"; a missing uids key gives
        // the same message.
        game.callApp("hg.getUserInfoByUids", Map.of("uids", "not json"), 22);
        Map<?, ?> bad = sent(game, "hg.getUserInfoByUids.callback", 22);
        assertEquals(1, bad.get("errCode"));
        assertEquals("json parse error", bad.get("errMsg"));
        game.callApp("hg.getUserInfoByUids", Map.of(), 25);
        assertEquals("json parse error", sent(game, "hg.getUserInfoByUids.callback", 25).get("errMsg"));
        // An empty array is answered with "arg is empty".
        game.callApp("hg.getUserInfoByUids", Map.of("uids", "[]"), 23);
        assertEquals("arg is empty", sent(game, "hg.getUserInfoByUids.callback", 23).get("errMsg"));

        InMemoryRelationService relations = new InMemoryRelationService();
        // 20002 is followed and follows back, while 20003 is only followed. The expected list
        // holds 20002 and the host's uid, not 20003.
        relations.requestFollow(relations.getRelationLocal(20002), 0, null);
        relations.addFollower(20002);
        relations.requestFollow(relations.getRelationLocal(20003), 0, null);
        // The friend service now returns this relation service.
        ServiceManagerProxy.getServiceManager().setService(IFriendServices.class, (e, m) -> relations);
        game.callApp("hg.getFriendUids", Map.of(), 24);
        Map<?, ?> friends = sent(game, "hg.getFriendUids", 24);
        assertEquals(new JSONArray(java.util.List.of(20002L, ExampleHost.UID)).toString(), friends.get("uids"));
    }
}
