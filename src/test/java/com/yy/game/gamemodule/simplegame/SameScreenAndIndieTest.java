/*
 * Robolectric tests for same-screen games (mode 2) and indie games (mode 6): the same-screen list
 * loaded from the API host, an indie game getting its room and URL from the game server, an indie
 * invite to a game the server lacks, an indie not-started result followed by exit, and a
 * same-screen game-over report. Each test boots ExampleHost itself. Tests that need the API host
 * start it with apiServer and stop it in a finally block. The local await drives the main looper
 * while polling.
 */
package com.yy.game.gamemodule.simplegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.MsgDispatcher;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.gamemodule.simplegame.samescreen.list.SameScreenListWindow;
import com.yy.hiyo.game.base.MsgGameDefProvider;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.SameScreenPlayContext;
import com.yy.webgame.runtime.GameLauncher;

import gameserver.GameServer;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SameScreenAndIndieTest {
    /**
     * Canned getListByMode response holding two mode-2 games. The API handler returns it for every
     * path.
     */
    private static final String LIST = "{\"code\":0,\"data\":{\"list\":["
            + "{\"gameBean\":{\"id\":\"ss1\",\"name\":\"Tanks\",\"gameMode\":2}},"
            + "{\"gameBean\":{\"id\":\"ss2\",\"name\":\"Pong\",\"gameMode\":2}}]}}";

    @Test
    public void sameScreenListFromServer() throws Exception {
        ExampleHost.boot();
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer http = ExampleHost.apiServer(requests, path -> LIST);
        try {
            IGameInfoService games = ServiceManagerProxy.getService(IGameInfoService.class);
            Message msg = Message.obtain();
            // Asking to select same-screen game ss2 opens the list window and makes the list be
            // fetched. The test waits until ss2's game info is known.
            msg.what = MsgGameDefProvider.SELECT_SAMESCREEN;
            msg.obj = "ss2";
            MsgDispatcher.getInstance().sendMessage(msg);
            await(() -> games.getGameInfoByGid("ss2") != null);
            assertTrue(ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow() instanceof SameScreenListWindow);
            // The first recorded request is the list POST, asking for mode 2.
            assertEquals("POST /gameMeta/go/getListByMode gameMode=2", requests.get(0));
            assertEquals("Pong", games.getGameInfoByGid("ss2").getGname());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void indieGameAsksServerForRoom() {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        // Registers indie1 on the game server with a URL. Joining must copy the server's room id
        // and this URL into the context.
        server.addGame("indie1", "http://127.0.0.1/indie1");
        GameInfo game = new GameInfo.Builder().gid("indie1").gname("Indie").gameMode(6).build();
        GamePlayContext ctx = new GamePlayContext(GameContextDef.JoinFrom.FROM_HOME);
        ctx.setGameInfo(game);
        ServiceManagerProxy.getService(IGameCenterService.class).joinGame(game, ctx);
        ExampleHost.idle();
        GameServer.Room room = server.roomOf(ExampleHost.UID);
        assertEquals("indie1", room.gid);
        assertEquals(room.id, ctx.getRoomId());
        assertEquals("http://127.0.0.1/indie1", ctx.getGameUrl());
    }

    /** An indie game invite whose game the server no longer has: the server's refusal ends the game, no room is made. */
    @Test
    public void indieInviteToMissingGameIsLeft() {
        ExampleHost.boot();
        // "gone" is never added to the game server, so the single-player request for it is
        // refused.
        GameInfo game = new GameInfo.Builder().gid("gone").gname("Gone").gameMode(6).build();
        GamePlayContext ctx = new GamePlayContext(GameContextDef.JoinFrom.FROM_INDIE_GAME_INVITE);
        ctx.setGameInfo(game);
        ctx.addExtendValue("extend_channel_id", "ch1");
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        // The join itself returns 0 and the center reports playing at once. Only after idling does
        // the server's refusal end the game without making a room.
        assertEquals(0, center.joinGame(game, ctx));
        assertTrue(center.isPlaying());
        ExampleHost.idle();
        assertTrue(GameServer.getInstance().received.contains("IKXDPkGameProto/kUriIKXDPKGameSinglePlayerGameReq"));
        assertNull(GameServer.getInstance().roomOf(ExampleHost.UID));
        assertFalse(center.isPlaying());
    }

    /** An indie game posts that the other player never started, then asks to exit: the user confirms and it ends as an escape. */
    @Test
    public void indieNotStartedResultThenExit() throws Exception {
        ExampleHost.boot();
        GameServer.getInstance().addGame("indie2", "http://127.0.0.1/indie2");
        PlayGameTest.Events events = new PlayGameTest.Events();
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("indie2").gname("Indie").gameMode(6));
        GamePlayContext ctx = events.join(game, new GamePlayContext(GameContextDef.JoinFrom.FROM_HOME), "load:0", "exit");
        GameLauncher engine = GameLauncher.running();
        // A not-started result naming only the local user. The await below checks that the context
        // stores exactly this string.
        String result = "{\"result\":{\"resulttype\":\"notstart\",\"users\":[\"" + ExampleHost.UID + "\"]}}";
        // The context field is the room id. seqId 1 and, below, seqId 2 number the two calls in
        // order.
        engine.callApp("gameCallApp", Map.of("context", ctx.getRoomId(), "seqId", 1L,
                "event", CocosProxyType.postGameResult.getEvent(), "params", List.of(result)), 0);
        await(() -> result.equals(ctx.getGameResult()));
        engine.callApp("gameCallApp", Map.of("context", ctx.getRoomId(), "seqId", 2L,
                "event", CocosProxyType.showExitDialog.getEvent(), "params", List.of("{}")), 0);
        await(() -> events.list.contains("exit"));
        // Checks the exit type recorded by events for this exit.
        assertEquals(2, events.exitType);
    }

    /** A same-screen game that ends (the game's "game over") reports it to the API host and leaves; no crash. */
    @Test
    public void sameScreenGameOverIsReported() throws Exception {
        ExampleHost.boot();
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer http = ExampleHost.apiServer(requests, path -> "{\"code\":0}");
        try {
            GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("same5").gameMode(2));
            GameLauncher engine = PlayGameTest.play(game, new SameScreenPlayContext(GameContextDef.JoinFrom.FROM_HOME));
            // Stage 6 then stage 7 with an empty JSON object as the result.
            engine.callApp("gameLife", Map.of("gid", "same5", "stage", 6, "result", ""), 0);
            engine.callApp("gameLife", Map.of("gid", "same5", "stage", 7, "result", "{}"), 0);
            await(() -> requests.stream().anyMatch(r -> r.startsWith("POST /single/sameScreen/report")));
            // After the report request arrives, a further 200 ms and a drained looper let the game
            // finish leaving before the playing check.
            Thread.sleep(200);
            ExampleHost.idle();
            assertFalse(ServiceManagerProxy.getService(IGameCenterService.class).isPlaying());
        } finally {
            http.stop(0);
        }
    }

    /**
     * Runs up to 100 rounds. Each round advances the main looper 50 ms and sleeps 50 ms, so a wait
     * lasts at most about 5 seconds. The final assertion turns a timeout into a test failure. If
     * the condition already holds, no round runs.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
