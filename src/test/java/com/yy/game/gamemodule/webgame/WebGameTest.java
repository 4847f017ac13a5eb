/*
 * Runs web-type games through the game center using a package file on disk and an in-process game
 * server. It checks three cases: a failed load, a successful load with its result saved, and an
 * early close counted as an escape. PlayGameTest.Events joins a game and records load and exit
 * events as strings. GameLauncher.running() exposes the engine, so tests can make the game call
 * the app and read back what the app sent to it. The local await polls with idle steps and sleeps
 * instead of failing, leaving the verdict to the assertions after it.
 */
package com.yy.game.gamemodule.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.data.GameResultDBBean;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.game.ExampleHost;
import com.yy.game.download.GameDownloadUtils;
import com.yy.game.module.gameroom.ui.AbsGameWindow;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.download.version.GameVersion;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import com.yy.webgame.runtime.GameLauncher;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WebGameTest {
    /**
     * Event recorder for the current test; each test makes a new one before joining.
     */
    private PlayGameTest.Events events;

    /**
     * Polls up to 500 times with a 10 ms sleep between tries, about five seconds in all, then
     * idles once more whether or not done became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ExampleHost.idle();
            Thread.sleep(10);
        }
        ExampleHost.idle();
    }

    /** The game SDK refuses a game token for a game the server doesn't know: the web game's load fails and the game is left. */
    @Test
    public void webGameWithoutTokenFailsToLoad() throws Exception {
        ExampleHost.boot();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        events = new PlayGameTest.Events();
        // A web game with a package URL, version and md5 that is never added to GameServer.
        GameInfo game = new GameInfo.Builder().gid("web1").gname("Web").gameMode(9).gameType(GameInfo.TYPE_WEB).defLang("en-us")
                .modulerUrl("http://127.0.0.1:8080/web1.zip").modulerVer("1").modulerMd5("m1").build();
        // Writes a one-byte file at the path the downloader uses for web1 version 1 and saves the
        // version, so the game counts as installed without a download.
        File pkg = new File(GameDownloadUtils.getGameFilePath("web1", "1"));
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), new byte[]{1});
        GameVersion.INSTANCE.saveGameVersion(game);
        await(() -> GameVersion.INSTANCE.isGameValid(game));

        events.join(game, new GamePlayContext(GameContextDef.JoinFrom.FROM_HOME), "exit");
        // Any load event other than load:0 counts as the failed load; the event list is printed if
        // none is found.
        assertTrue(events.list.toString(), events.list.stream().anyMatch(e -> e.startsWith("load:") && !e.equals("load:0")));
        assertTrue(events.list.contains("exit"));
        assertFalse(center.isPlaying());
    }

    /** A web game the server knows gets its token and loads; the result it reports is kept as the user's record. */
    @Test
    public void webGameLoadsAndReportsResult() throws Exception {
        ExampleHost.boot();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        events = new PlayGameTest.Events();
        // Registering web2 on the server lets its token request succeed, so load:0 is expected.
        GameServer.getInstance().addGame("web2", "http://127.0.0.1:8080/web2.zip");
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("web2").gname("Web").gameMode(9)
                .gameType(GameInfo.TYPE_WEB).modulerUrl("http://127.0.0.1:8080/web2.zip"));
        GamePlayContext context = events.join(game, new GamePlayContext(GameContextDef.JoinFrom.FROM_HOME), "load:0", "exit");
        assertTrue(events.list.toString(), events.list.contains("load:0") && center.isPlaying());
        GameLauncher engine = GameLauncher.running();

        // The game window stays up, so the game's own hg.* calls reach the player: the close view shows its top bar,
        // and user info is answered once (the player's own handler and GameCallAppWithTypeHandler both know the call).
        AbsGameWindow window = (AbsGameWindow) ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
        // The trailing numbers are call ids; the app's replies carry them in slot 2 of each
        // received entry, which is how the user info reply is matched.
        engine.callApp("hg.updateCloseView", Map.of("show", true, "position", 1L), 30);
        engine.callApp("hg.getUserInfoByUids", Map.of("uids", "[" + ExampleHost.UID + "]"), 31);
        await(() -> engine.received.stream().anyMatch(m -> Integer.valueOf(31).equals(m[2])));
        // An extra 300 ms and an idle give a second reply time to arrive, so a count of one shows
        // the call was answered only once.
        Thread.sleep(300);
        ExampleHost.idle();
        assertEquals(1, engine.received.stream().filter(m -> Integer.valueOf(31).equals(m[2])).count());
        // The close view is expected as the last child of the window's ext layer, and visible.
        View topBar = window.getExtLayer().getChildAt(window.getExtLayer().getChildCount() - 1);
        assertTrue(topBar instanceof WebGameTopBar && topBar.getVisibility() == View.VISIBLE);

        // A result naming the host as the only user and winner, posted through gameCallApp with
        // the play context's room id.
        String result = "{\"result\":{\"resulttype\":\"not_draw\",\"users\":[\"" + ExampleHost.UID + "\"],\"winners\":[\"" + ExampleHost.UID + "\"],\"losers\":[]}}";
        engine.callApp("gameCallApp", Map.of("context", context.getRoomId(), "seqId", 1L, "event", CocosProxyType.postGameResult.getEvent(),
                "params", List.of(result)), 0);
        List<GameResultDBBean> saved = new ArrayList<>();
        // Each poll reads the database box into saved; polling stops once any stored result
        // appears.
        await(() -> {
            ServiceManagerProxy.getService(IDBService.class).boxForCurUser(GameResultDBBean.class).getAll(saved::addAll);
            return !saved.isEmpty();
        });
        assertEquals(result, context.getGameResult());
        assertEquals("web2", saved.get(0).getGameid());
        assertTrue(saved.get(0).getWinners(), saved.get(0).getWinners().contains(String.valueOf(ExampleHost.UID)));
    }

    /** A web game reports by name that the other player never started; the user closes it and confirms: it ends as an escape. */
    @Test
    public void webGameNotStartedThenClosed() throws Exception {
        ExampleHost.boot();
        events = new PlayGameTest.Events();
        GameServer.getInstance().addGame("web3", "http://127.0.0.1:8080/web3.zip");
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("web3").gname("Web").gameMode(9)
                .gameType(GameInfo.TYPE_WEB).modulerUrl("http://127.0.0.1:8080/web3.zip"));
        GamePlayContext context = events.join(game, new GamePlayContext(GameContextDef.JoinFrom.FROM_HOME), "load:0", "exit");
        GameLauncher engine = GameLauncher.running();
        AbsGameWindow window = (AbsGameWindow) ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
        engine.callApp("hg.updateCloseView", Map.of("show", true, "position", 1L), 1);
        // A notstart result listing only the host, sent as hg.pkResult rather than through
        // gameCallApp.
        String result = "{\"result\":{\"resulttype\":\"notstart\",\"users\":[\"" + ExampleHost.UID + "\"]}}";
        engine.callApp("hg.pkResult", Map.of("data", result), 2);
        await(() -> result.equals(context.getGameResult()));
        assertEquals(result, context.getGameResult());

        ViewGroup topBar = (ViewGroup) window.getExtLayer().getChildAt(window.getExtLayer().getChildCount() - 1);
        // The top bar's third child is tapped as the close control; exit type 2 is expected once
        // exit is recorded.
        topBar.getChildAt(2).performClick();
        await(() -> events.list.contains("exit"));
        assertEquals(2, events.exitType);
    }
}
