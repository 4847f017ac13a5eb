/*
 * Checks the game messaging services against the in-process GameServer. Express messages pushed on
 * "ikxd_through_d" must reach a registered IGameMsgListener. Official sub-account lookup,
 * subscribe, the subscribe dialog and unsubscribe must report their success or failure codes. The
 * common share panel is opened and hidden through dispatcher messages, and join-room requests are
 * answered. Every test boots ExampleHost first, then records callbacks as strings in events and
 * asserts the exact sequence.
 */
package com.yy.game.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.util.Pair;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.MsgDispatcher;
import com.yy.game.ExampleHost;
import com.yy.game.share.ShareMessageType;
import com.yy.hiyo.game.base.IGameMsgListener;
import com.yy.hiyo.game.service.IGameMessageService;
import com.yy.hiyo.game.service.IGameOfficialMsgService;
import com.yy.hiyo.game.service.SubscribeOfficialMsgCallback;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.InMemoryShareService;
import com.yy.socialplatformbase.data.ShareData;

import gameserver.GameServer;
import ikxd.through.KxdThrough;
import ikxd.through.SendMessageNotify;
import ikxd.through.ThroughType;
import ikxd.through.Uri;
import net.ihago.base.api.subaccount.GetMySubAccountInfoResp;
import okio.ByteString;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameMessagesTest {
    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Builds a send-message notify addressed to the host user with broadcast id "team1". The
     * broadcast listener below therefore reports teamId "team1", and data arrives as the UTF-8
     * string given.
     */
    private static KxdThrough emoji(ThroughType type, long sender, String data) {
        return new KxdThrough.Builder().uri(Uri.kUriSendMessageNotify).send_message_notify(new SendMessageNotify.Builder()
                .type(type).data_type(1L).data(ByteString.encodeUtf8(data)).unicast_id(ExampleHost.UID)
                .broadcast_id("team1").sender_id(sender).build()).build();
    }

    /**
     * Turns a subscribe outcome into "name:ok" or "name:<code>", so several calls can be told
     * apart in one ordered list.
     */
    private SubscribeOfficialMsgCallback result(String name) {
        return new SubscribeOfficialMsgCallback() {
            @Override
            public void onSuccess() {
                events.add(name + ":ok");
            }

            @Override
            public void onFailed(int code, String msg) {
                events.add(name + ":" + code);
            }
        };
    }

    @Test
    public void serverNotifyReachesGameMessageListener() {
        ExampleHost.boot();
        IGameMessageService service = ServiceManagerProxy.getService(IGameMessageService.class);
        service.registerGameMsgListener(new IGameMsgListener() {
            @Override
            public void onExpressNotify(long senderUid, String data) {
                events.add("emoji:" + senderUid + ":" + data);
            }

            @Override
            public void onExpressBrocstNotify(String teamId, long senderUid, String content) {
                events.add("team:" + teamId + ":" + senderUid + ":" + content);
            }

            @Override
            public void onSendMsgRes() {
                events.add("sent");
            }
        });
        // The send is acknowledged only through onSendMsgRes, which takes no arguments, so the
        // first event is just "sent".
        service.sendMsgReqUnio("smile", 20002L, 1);
        ExampleHost.idle();
        assertEquals(List.of("sent"), events);

        GameServer server = GameServer.getInstance();
        server.push(ExampleHost.UID, "ikxd_through_d", emoji(ThroughType.ThroughTypeUnicast, 20002L, "wave"));
        // A broadcast whose sender is the host user itself is expected to be dropped: the
        // assertion below has no entry for "mine".
        server.push(ExampleHost.UID, "ikxd_through_d", emoji(ThroughType.ThroughTypeBroadcast, ExampleHost.UID, "mine"));
        server.push(ExampleHost.UID, "ikxd_through_d", emoji(ThroughType.ThroughTypeBroadcast, 20003L, "hi"));
        ExampleHost.idle();
        // Unicast goes to onExpressNotify with the sender and data. The other broadcast goes to
        // onExpressBrocstNotify with the "team1" broadcast id.
        assertEquals(List.of("sent", "emoji:20002:wave", "team:team1:20003:hi"), events);
    }

    @Test
    public void officialAccountSubscribe() {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        // Maps game g1 to sub-account sub1 on the server. g2 is left without one for the
        // "noAccount" case.
        server.officialAccounts.put("g1", "sub1");
        IGameOfficialMsgService service = ServiceManagerProxy.getService(IGameOfficialMsgService.class);
        service.getSubAccountInfo("g1", new ICommonCallback<GetMySubAccountInfoResp>() {
            @Override
            public void onSuccess(GetMySubAccountInfoResp resp, Object... ext) {
                // The assertion expects resp.member to print as "null" here.
                events.add("info:" + resp.info.sub_account_id + ":" + resp.member);
            }

            @Override
            public void onFail(int code, String msg, Object... ext) {
                events.add("info:" + code);
            }
        });
        ExampleHost.idle();
        service.subscribe("sub1", result("sub"));
        ExampleHost.idle();
        // The next three calls are expected to fail with the codes in the final assertion: 1003
        // for the dialog on g1, -1 for g2, which has no account, and the server's parameter error
        // for the unknown "nope".
        service.showSubscribeDialog("g1", result("dialog"), 1);
        service.showSubscribeDialog("g2", result("noAccount"), 1);
        service.subscribe("nope", result("subNope"));
        ExampleHost.idle();
        // Checks the server's own record, not only the callback: sub1 is now in the user's
        // subscriptions.
        assertTrue(server.user(ExampleHost.UID).subAccounts.contains("sub1"));
        service.unSubscribe("sub1", "g1", result("unsub"));
        ExampleHost.idle();
        assertEquals(List.of("info:sub1:null", "sub:ok", "dialog:1003", "noAccount:-1", "subNope:" + common.ERet.kRetErrParameter.getValue(),
                "unsub:ok"), events);
        // Unsubscribing must also remove sub1 on the server side, leaving the set empty.
        assertTrue(server.user(ExampleHost.UID).subAccounts.isEmpty());
    }

    @Test
    public void commonSharePanelFromGame() throws Exception {
        ExampleHost.boot();
        // Grants storage permission through the Robolectric shadow application before the share
        // panel is requested.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InMemoryShareService share = (InMemoryShareService) ServiceManagerProxy.getService(IIntlShareService.class);
        // The panel is driven by a JSON string. Title, content and goToUrl are joined by newlines
        // into the shared text checked below.
        MsgDispatcher.getInstance().sendMessage(ShareMessageType.MSG_SHOW_COMMON_SHARE,
                "{\"title\":\"Best\",\"content\":\"I scored 42\",\"goToUrl\":\"http://127.0.0.1/g1\"}");
        // The panel shows up asynchronously, so this retries: idle, tap the system channel, sleep
        // 10 ms. It does so up to 200 times, about two seconds, and stops as soon as something has
        // been shared.
        for (int i = 0; i < 200 && share.getShared().isEmpty(); i++) {
            ExampleHost.idle();
            share.clickPanelItem(InMemoryShareService.CHANNEL_SYSTEM);
            Thread.sleep(10);
        }
        List<Pair<Integer, ShareData>> shared = share.getShared();
        assertEquals(1, shared.size());
        assertEquals("Best\nI scored 42\nhttp://127.0.0.1/g1", shared.get(0).second.text);

        // After the hide message, a tap on the same channel must share nothing more, so the count
        // stays at 1.
        MsgDispatcher.getInstance().sendMessage(ShareMessageType.MSG_HIDE_COMMON_SHARE);
        ExampleHost.idle();
        share.clickPanelItem(InMemoryShareService.CHANNEL_SYSTEM);
        ExampleHost.idle();
        assertEquals(1, share.getShared().size());
    }

    /** Joining a game room through the connection proxy: a room the server holds is joined, an unknown one fails. */
    @Test
    public void joinRoomIsAnswered() {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        // Putting both users in the pk1 pool makes the server form a room, whose id is then read
        // with roomOf.
        server.addGame("pk1", "http://127.0.0.1/pk1");
        server.addToMatchPool("pk1", ExampleHost.UID);
        server.addToMatchPool("pk1", 20002L);
        IGameMessageService messages = ServiceManagerProxy.getService(IGameMessageService.class);
        messages.registerGameMsgListener(new IGameMsgListener() {
            @Override
            public void onJoinRoomSuccess() {
                events.add("joined");
            }

            @Override
            public void onJoinRoomFail(long code) {
                events.add("fail:" + code);
            }
        });
        messages.sendJoinRoomReq(server.roomOf(ExampleHost.UID).id);
        // An id the server does not hold. Its failure arrives after the success, with code 3, as
        // asserted.
        messages.sendJoinRoomReq("gone");
        ExampleHost.idle();
        assertEquals(List.of("joined", "fail:3"), events);
    }
}
