/*
 * Covers game invites and game-result sharing. Invites arrive as GAME_INVITE_RECEIVED
 * notifications. The invite service is then checked for its pair lists, removal notices and the
 * single return to the channel a team was invited from. Results go through IGameResultShareService
 * to several share types recorded by InMemoryShareService. The share helper blocks until
 * shareResult adds an event and returns the service's cumulative shared list, so later calls in
 * one test read later indexes. Games must be registered through knownGame first, since the
 * unregistered "nope" is used for the unknown-game cases.
 */
package com.yy.game.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Pair;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.IMsgHandler;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInviteData;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.IGameResultShareService;
import com.yy.hiyo.game.service.callback.IIMGameInviteListener;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.InMemoryShareService;
import com.yy.socialplatformbase.callback.IShareCallBack;
import com.yy.socialplatformbase.data.ShareData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GameShareTest {
    /**
     * A copy-on-write list, because the await loop reads its size while share callbacks append to
     * it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Registers one same-screen game so the invite and share services can resolve gid to a name.
     * "Stack" shows up in the card title.
     */
    private static void knownGame(String gid, String name) {
        ServiceManagerProxy.getService(IGameInfoService.class)
                .updateSameScreenGameInfo(List.of(new GameInfo.Builder().gid(gid).gname(name).gameMode(2).build()));
    }

    /**
     * An invite from the given user to the host user, carrying the given game id and pk id.
     */
    private static GameMessageModel invite(String gid, String pkId, long from) {
        GameMessageModel m = new GameMessageModel();
        m.setGameId(gid);
        m.setPkId(pkId);
        m.setFromUserId(from);
        m.setToUserId(ExampleHost.UID);
        return m;
    }

    /**
     * Maps the three share outcomes to "ok", "cancel" and "error". The tests only ever expect "ok"
     * or "error".
     */
    private final IShareCallBack shareResult = new IShareCallBack() {
        @Override
        public void onShareSuccess(ShareData data) {
            events.add("ok");
        }

        @Override
        public void onShareCanceled(ShareData data) {
            events.add("cancel");
        }

        @Override
        public void onShareError(ShareData data, Exception e) {
            events.add("error");
        }
    };

    /**
     * Shares a result with the name "Stack", score 42 and all three flags false. It then waits for
     * any new callback event, success or error, and returns every share recorded so far, not just
     * this one.
     */
    private List<Pair<Integer, ShareData>> share(int type, String gid, String bgUrl) throws InterruptedException {
        InMemoryShareService platforms = (InMemoryShareService) ServiceManagerProxy.getService(IIntlShareService.class);
        int before = events.size();
        ServiceManagerProxy.getService(IGameResultShareService.class)
                .share(type, gid, "Stack", bgUrl, 42, false, false, shareResult, false);
        PlayGameTest.await(() -> events.size() > before);
        return platforms.getShared();
    }

    @Test
    public void inviteArrivesByImAndIsListed() {
        ExampleHost.boot();
        knownGame("g1", "Stack");
        IGameInviteService service = ServiceManagerProxy.getService(IGameInviteService.class);
        service.registerGameInviteListener(new IIMGameInviteListener() {
            @Override
            public void onGameInviteArrived(GameMessageModel model) {
                events.add("invite:" + model.getPkId());
            }

            @Override
            public void onGameInviteIncompatibled() {
                events.add("incompatible");
            }
        });
        // g1 is known, so this reaches onGameInviteArrived. The invite for the unregistered game
        // "nope" ends in onGameInviteIncompatibled and is not kept.
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_INVITE_RECEIVED, invite("g1", "pk1", 20002L)));
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_INVITE_RECEIVED, invite("nope", "pk2", 20002L)));
        ExampleHost.idle();

        assertEquals(List.of("invite:pk1", "incompatible"), events);
        // Only the compatible invite is listed, and only pk1 exists afterwards.
        List<GameInviteData> list = service.getInviteList(ExampleHost.UID, 20002L);
        assertEquals(1, list.size());
        assertEquals("g1", list.get(0).mGameInfo.getGid());
        assertTrue(service.isGameInviteExist("pk1"));
        assertTrue(!service.isGameInviteExist("pk2"));
    }

    @Test
    public void inviteRulesInvalidationAndChannelRecovery() {
        ExampleHost.boot();
        knownGame("g1", "Stack");
        IGameInviteService service = ServiceManagerProxy.getService(IGameInviteService.class);
        service.registerGameInviteInvalidListener((gid, uid) -> events.add("invalid:" + gid + ":" + uid));
        GameInfo game = ServiceManagerProxy.getService(IGameInfoService.class).getGameInfoByGid("g1");
        // sent1 and sent2 go from the host user to 20002 and 20003. got1 goes from 20002 to the
        // host user.
        service.addGameInvite(game, ExampleHost.UID, 20002L, "sent1", 1, 1L, 0, false);
        service.addGameInvite(game, ExampleHost.UID, 20003L, "sent2", 1, 2L, 0, false);
        service.addGameInvite(game, 20002L, ExampleHost.UID, "got1", 1, 3L, 2, false);
        // cancelling what I sent to 20002 drops only that one; a received invite stays until removed
        service.cancelSendInvite(20002L);
        // The pair lookup finds invites in either direction: got1 was sent by 20002, and below the
        // (20003, UID) lookup finds sent2, which went the other way. Cancelling triggers no
        // invalid event, since only the two removals appear in events.
        assertEquals(List.of("got1"), ids(service.getInviteList(ExampleHost.UID, 20002L)));
        service.removeGameInvite("got1");
        // Removing the same id a second time still notifies the listener, so two identical events
        // are expected.
        service.removeGameInvite("got1");
        assertEquals(List.of("invalid:g1:20002", "invalid:g1:20002"), events);
        assertEquals(List.of("sent2"), ids(service.getInviteList(20003L, ExampleHost.UID)));

        // a team invited from a channel takes the user back to that channel once, afterwards
        MsgDispatcher.getInstance().registerHandler(AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL, new IMsgHandler() {
            @Override
            public void handleMessage(Message msg) {
                events.add("enter:" + ((EnterParam) msg.obj).channelId);
            }

            @Override
            public Object handleMessageSync(Message msg) {
                return null;
            }
        });
        IGameInviteService.IGameInviteToChannelService toChannel = service.getGameInviteToChannelService();
        toChannel.sendGameInviteToChannel("team1", "g1", "ch1", "Chat");
        // team2 was never invited from a channel, so it enters nothing. The first check for team1
        // enters ch1 and the second does nothing. That leaves three events in total, with the
        // entry third.
        toChannel.checkNeedRecoveryChannel("team2");
        toChannel.checkNeedRecoveryChannel("team1");
        toChannel.checkNeedRecoveryChannel("team1");
        ExampleHost.idle();
        assertEquals("enter:ch1", events.get(2));
        assertEquals(3, events.size());
    }

    /**
     * Reduces invites to their pk ids so lists can be compared directly.
     */
    private static List<String> ids(List<GameInviteData> list) {
        return list.stream().map(d -> d.mPkId).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void resultSharedAsPlayTogetherCard() throws Exception {
        ExampleHost.boot();
        knownGame("g1", "Stack");
        // Type 13 produces a card. Its title is built from the game name, its jump link carries
        // the gid with autoDownload=true, and it takes the background URL as its image and the
        // host user as uid.
        List<Pair<Integer, ShareData>> shared = share(13, "g1", "http://127.0.0.1/bg.png");
        assertEquals(List.of("ok"), events);
        assertEquals(13, (int) shared.get(0).first);
        com.yy.socialplatformbase.data.HagoShareData card = shared.get(0).second.hagoShareData;
        assertEquals("g1", card.gameId);
        assertEquals("Let's play Stack together", card.title);
        assertEquals("hago://game/singleGame/centre?gameId=g1&autoDownload=true", card.jumpUrl);
        assertEquals("http://127.0.0.1/bg.png", card.imageUrl);
        assertEquals(ExampleHost.UID, card.uid);
    }

    @Test
    public void resultShareChannelsAndFailures() throws Exception {
        ExampleHost.boot();
        knownGame("g1", "Stack");
        // link share: the result page link carries the score and game
        ShareData link = share(5, "g1", "").get(0).second;
        assertTrue(link.gotoUrl, link.gotoUrl.contains("score=42&isNewRecord=0&gameId=g1&uid=" + ExampleHost.UID));
        assertEquals("My score: " + link.gotoUrl, link.text);
        // system share without a background image: text only
        List<Pair<Integer, ShareData>> shared = share(2, "g1", "");
        // Index 1, because getShared keeps the link share from the previous call at index 0.
        assertEquals(2, (int) shared.get(1).first);
        assertTrue(shared.get(1).second.isSystemShare);
        // background image that cannot be loaded, Messenger not installed: errors, nothing shared
        share(2, "g1", "http://127.0.0.1/missing.png");
        // Type 6 is the Messenger case in the comment above. Both this call and the one before
        // report "error" and add nothing to the shared list.
        share(6, "g1", "");
        assertEquals(List.of("ok", "ok", "error", "error"), events);
        // a game the app does not know: nothing happens
        ServiceManagerProxy.getService(IGameResultShareService.class).share(13, "nope", "X", "", 1, false, false, shareResult, false);
        Thread.sleep(300);
        ExampleHost.idle();
        assertEquals(4, events.size());
        assertEquals(2, ((InMemoryShareService) ServiceManagerProxy.getService(IIntlShareService.class)).getShared().size());
    }

    /** A background image the app can fetch: the result image is drawn on it (real pixels) and shared as a picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resultImageDrawnOnFetchedBackground() throws Exception {
        ExampleHost.boot();
        ServiceManagerProxy.getService(IGameInfoService.class).updateSameScreenGameInfo(
                List.of(new GameInfo.Builder().gid("g1").gname("Stack").gameMode(2).scoreType("Score").build()));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 64×64 ARGB_8888 bitmap, encoded as PNG in memory, is what the local server
        // serves as the background.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, read back below through
        // getAddress().getPort().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/bg.png", ex -> {
            // The content length is the exact PNG size, so the client receives the whole image in
            // one response.
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        http.start();
        try {
            ShareData shared = share(2, "g1", "http://127.0.0.1:" + http.getAddress().getPort() + "/bg.png").get(0).second;
            assertEquals(List.of("ok"), events);
            assertTrue(shared.isSystemShare);
            // The shared picture must be a real file with content. The path is the failure
            // message.
            assertTrue(shared.imgPath, new File(shared.imgPath).length() > 0);
        } finally {
            // Stops the server even when an assertion fails, so its port is released.
            http.stop(0);
        }
    }
}
