package com.yy.game.gamemodule.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.NotificationCenter;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.module.gameinvite.PkGameInviteController;
import com.yy.game.module.matchgame.ui.MatchGameWindow;
import com.yy.hiyo.game.base.GameMsgBean;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.IMGameCancelReqBean;
import com.yy.hiyo.game.base.IMGamePkAcceptNotifyBean;
import com.yy.hiyo.game.base.IMGamePkCancelNotifyBean;
import com.yy.hiyo.game.base.IMGamePkNotifyBean;
import com.yy.hiyo.game.base.IMGameReqBean;
import com.yy.hiyo.game.base.IMGameResBean;
import com.yy.hiyo.game.base.IMPKAcceptReqBean;
import com.yy.hiyo.game.base.IMPKAcceptResBean;
import com.yy.hiyo.game.base.BaseGameReqBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.IMsgInviteService;
import com.yy.hiyo.game.service.IPkGameInviteService;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.InMemoryImService;
import com.yy.hiyo.im.base.ImMsgReqParam;

import gameserver.GameServer;
import gameserver.PkInviteHandlers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 10: PK invites from chat (IM PK invite, answer, cancel, time-out) and the match pool's invites. */
@RunWith(RobolectricTestRunner.class)
public class PkInviteTest {
    static final long FRIEND = 20002L;
    private final List<Object> got = new ArrayList<>();
    private final List<Object> notified = new ArrayList<>();
    private InMemoryImService im;
    private HttpServer http;

    private final IIMPKGameListener listener = new IIMPKGameListener() {
        public void onPkGameImPkRes(IMGameResBean b) { got.add(b); }
        public void onPkAcceptRes(IMPKAcceptResBean b) { got.add(b); }
        public void onPkCancelRes() { got.add("cancelled"); }
        public void onPkFail(BaseGameReqBean b) { got.add("fail"); }
        public void onPKGameNotify(IMGamePkNotifyBean b) { got.add(b); }
        public void onPKGameAccptNotify(IMGamePkAcceptNotifyBean b) { got.add(b); }
        public void onPKGameCancelNotify(IMGamePkCancelNotifyBean b) { got.add(b); }
    };

    @After
    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** Boots the host with its IM, the two users' profiles and the game list holding pk1; returns the PK invite service. */
    private IPkGameInviteService boot() throws Exception {
        http = PkMatchTest.bootPk(Map.of(FRIEND, "friend"), new Object[] {"pk1", 2, 0});
        im = (InMemoryImService) ServiceManagerProxy.getService(ImService.class);
        NotificationCenter.getGlobalInstance().register(GameNotificationDef.GAME_ACCEPT_INVITE, n -> notified.add(n.extObj));
        NotificationCenter.getGlobalInstance().register(GameNotificationDef.GAME_REJECT_INVITE, n -> notified.add(n.extObj));
        IPkGameInviteService pk = ServiceManagerProxy.getService(IGameInviteService.class).getPkGameInviteService();
        pk.registerPKGameNotify(listener);
        return pk;
    }

    private static IMGameReqBean invite(String gid) {
        return IMGameReqBean.newBuilder().gameId(gid).targetUid(FRIEND).myNick("me").gameVerion("1").build();
    }

    private static IMPKAcceptReqBean answer(String pkId, boolean accept) {
        return IMPKAcceptReqBean.newBuilder().pk_id(pkId).accept(accept).my_nick("me").gameVersion("1").build();
    }

    private Object last() {
        ExampleHost.idle();
        return got.get(got.size() - 1);
    }

    @Test
    public void inviteAcceptedEitherWay() throws Exception {
        IPkGameInviteService pk = boot();
        GameServer server = GameServer.getInstance();

        pk.pkGameReq(invite("pk1"), listener);
        IMGameResBean sent = (IMGameResBean) last();
        assertEquals(0, sent.getCode());
        assertTrue(PkInviteHandlers.hasImInvite(sent.getPkId()));
        assertEquals(0, PkInviteHandlers.imAnswer(FRIEND, sent.getPkId(), true));
        IMGamePkAcceptNotifyBean accepted = (IMGamePkAcceptNotifyBean) last();
        assertTrue(accepted.isAccept());
        assertEquals(sent.getPkId(), accepted.getPkId());
        assertEquals(server.roomOf(FRIEND).id, accepted.getResource().getRoomid());
        assertTrue(server.roomOf(ExampleHost.UID).players.contains(FRIEND));

        String pkId = PkInviteHandlers.imInvite(FRIEND, ExampleHost.UID, "pk1");
        IMGamePkNotifyBean received = (IMGamePkNotifyBean) last();
        assertEquals(pkId, received.getPkId());
        assertEquals(FRIEND, received.getSourceUid());
        pk.pkGameImPkAcceptReq(answer(pkId, true), listener);
        IMPKAcceptResBean mine = (IMPKAcceptResBean) last();
        assertTrue(mine.isAccept());
        assertEquals("pk1", mine.getGameId());
        assertNotEquals(accepted.getResource().getRoomid(), mine.getResource().getRoomid());
        assertFalse(mine.getResource().getRoomid().isEmpty());
        assertFalse(PkInviteHandlers.hasImInvite(pkId));
        assertEquals(List.of(FRIEND), notified);
    }

    @Test
    public void refusedCancelledTimedOutAndFailedInvites() throws Exception {
        IPkGameInviteService pk = boot();
        GameServer server = GameServer.getInstance();

        // I cancel my invite: the server drops it, the friend's chat gets the cancel message
        pk.pkGameReq(invite("pk1"), listener);
        String mine = ((IMGameResBean) last()).getPkId();
        pk.pkGameCancelReq(new IMGameCancelReqBean(mine, FRIEND, 0), "pk1", listener);
        assertEquals("cancelled", last());
        assertFalse(PkInviteHandlers.hasImInvite(mine));
        assertEquals(PkInviteHandlers.INVITE_INVALID, PkInviteHandlers.imAnswer(FRIEND, mine, true));
        PlayGameTest.await(() -> !im.getSentMessages().isEmpty());
        ImMsgReqParam msg = im.getSentMessages().get(0);
        assertEquals(FRIEND, msg.toUid);
        assertTrue(msg.msg, msg.msg.contains(mine));

        // the friend cancels theirs
        String theirs = PkInviteHandlers.imInvite(FRIEND, ExampleHost.UID, "pk1");
        assertEquals(0, PkInviteHandlers.imCancel(FRIEND, theirs));
        assertEquals(theirs, ((IMGamePkCancelNotifyBean) last()).getPkId());

        // I refuse one
        theirs = PkInviteHandlers.imInvite(FRIEND, ExampleHost.UID, "pk1");
        pk.pkGameImPkAcceptReq(answer(theirs, false), listener);
        IMPKAcceptResBean refused = (IMPKAcceptResBean) last();
        assertFalse(refused.isAccept());
        assertEquals(0, refused.getCode());
        assertEquals(List.of(refused), notified);
        assertFalse(PkInviteHandlers.hasImInvite(theirs));
        assertEquals(null, server.roomOf(ExampleHost.UID));

        // one that timed out on the server
        PkInviteHandlers.timeoutSeconds = 0;
        theirs = PkInviteHandlers.imInvite(FRIEND, ExampleHost.UID, "pk1");
        pk.pkGameImPkAcceptReq(answer(theirs, true), listener);
        IMPKAcceptResBean late = (IMPKAcceptResBean) last();
        assertEquals(PkInviteHandlers.INVITE_INVALID, late.getCode());
        assertFalse(late.isAccept());
        assertEquals(null, server.roomOf(ExampleHost.UID));

        // a game the server does not have, and a server that fails the request
        pk.pkGameReq(invite("nope"), listener);
        assertEquals(1001, ((IMGameResBean) last()).getCode());
        server.refuse("IKXDPkGameProto/kUriIKXDPkGameImPkReq");
        pk.pkGameReq(invite("pk1"), listener);
        assertEquals("fail", last());
        got.clear();
        ((PkGameInviteController) pk).pkGameReq(invite("pk1"), true, listener);
        assertEquals("fail", last());
    }

    @Test
    public void chatInviteMessage() throws Exception {
        boot();
        IMsgInviteService service = ServiceManagerProxy.getService(IMsgInviteService.class);
        service.inviteGame(new Gson().fromJson("{\"gameId\":\"nope\",\"toUserId\":20002}", GameMsgBean.class));
        assertTrue(im.getSentMessages().isEmpty());

        service.inviteGame(new Gson().fromJson("{\"gameId\":\"pk1\",\"toUserId\":20002,\"roomId\":\"r7\"}", GameMsgBean.class));
        ImMsgReqParam msg = im.getSentMessages().get(0);
        assertEquals(FRIEND, msg.toUid);
        assertTrue(msg.msg, msg.msg.contains("\"gameid\":\"pk1\""));
        assertTrue(msg.pushPayload, msg.pushPayload.contains("\"roomId\":\"r7\""));
        assertTrue(msg.pushPayload, msg.pushPayload.contains("\"fromUserName\":\"me\""));
    }

    @Test
    public void matchPoolInviteRefusedThenTimedOut() throws Exception {
        boot();
        GameServer server = GameServer.getInstance();
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("pk1").gname("Pk").gameMode(1).playerCount(2));
        // the server offers me, waiting, to a friend: I tap refuse and wait again; the next offer accepts itself after 5 s
        GameMatchContext ctx = PkMatchTest.match(game);
        String id = PkInviteHandlers.matchInvite("pk1", FRIEND, ExampleHost.UID);
        ExampleHost.idle();
        assertFalse(server.isWaiting("pk1", ExampleHost.UID));
        assertEquals(FRIEND, ctx.getOtherUserInfoKs().getUid());
        PkMatchTest.current().findViewById(R.id.tv_match_invite).performClick();
        ExampleHost.idle();
        assertTrue(server.isWaiting("pk1", ExampleHost.UID));
        assertEquals(null, ctx.getOtherUserInfoKs());
        assertEquals(PkInviteHandlers.INVITE_INVALID, PkInviteHandlers.matchAnswer(ExampleHost.UID, id, true));

        PkInviteHandlers.matchInvite("pk1", FRIEND, ExampleHost.UID);
        ExampleHost.idle();
        assertEquals(null, server.roomOf(ExampleHost.UID));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        GameServer.Room room = server.roomOf(ExampleHost.UID);
        assertNotNull(room);
        assertTrue(room.players.contains(FRIEND));
        assertEquals(room.id, ctx.getRoomId());
    }

    @Test
    public void matchPoolInviteAsInviter() throws Exception {
        boot();
        GameServer server = GameServer.getInstance();
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("pk1").gname("Pk").gameMode(1).playerCount(2));
        GameMatchContext ctx = PkMatchTest.match(game);
        String id = PkInviteHandlers.matchInvite("pk1", ExampleHost.UID, FRIEND);
        ExampleHost.idle();
        assertEquals(0, PkInviteHandlers.matchAnswer(FRIEND, id, false));
        ExampleHost.idle();
        assertTrue(server.isWaiting("pk1", ExampleHost.UID));
        assertTrue(PkMatchTest.current() instanceof MatchGameWindow);

        id = PkInviteHandlers.matchInvite("pk1", ExampleHost.UID, FRIEND);
        ExampleHost.idle();
        assertEquals(0, PkInviteHandlers.matchAnswer(FRIEND, id, true));
        ExampleHost.idle();
        assertEquals(FRIEND, ctx.getOtherUserInfoKs().getUid());
        assertEquals(server.roomOf(FRIEND).id, ctx.getRoomId());
    }
}
