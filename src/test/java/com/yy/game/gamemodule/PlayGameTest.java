/*
 * Helpers shared by the game tests, and tests of the join, play and leave lifecycle. Events
 * registers itself as a lifecycle listener when constructed and records load results, readiness,
 * the loaded window and exits. await pumps the Robolectric main looper in 10 ms steps until its
 * condition holds or the rounds run out, then idles the host. installedGame puts a one-byte
 * package file at the game's package path and saves its version, so a game counts as downloaded
 * without any download. The tests check a full join-play-leave with the game's window on screen,
 * the codes joinGame and restartGame return, and a cloud game's loading page.
 */
package com.yy.game.gamemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.os.Looper;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.game.ExampleHost;
import com.yy.game.download.GameDownloadUtils;
import com.yy.game.download.version.GameVersion;
import com.yy.game.R;
import com.yy.game.gamemodule.cloudgame.CloudGameLoadingPage;
import com.yy.game.module.gameroom.ui.AbsGameWindow;
import com.yy.game.module.gameroom.ui.GameLoadingPage;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.SameScreenPlayContext;
import com.yy.hiyo.game.service.callback.ILeaveGameCallback;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;
import com.yy.webgame.runtime.GameLauncher;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {
    private Events events;

    /** Records "load:<result>" and "exit" (and whether the game got ready, its exit type) of the games played (the center holds it weakly: keep it in a field). */
    public static final class Events extends GameLifeWrapper {
        /**
         * Copy-on-write, so await can read the list while lifecycle callbacks add to it.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();
        public DefaultWindow window;
        public int exitType = -1;
        /**
         * Volatile, so the polling loop sees the flag set by whichever thread delivers
         * onGameReady.
         */
        public volatile boolean ready;

        public Events() {
            // Registering here means only ExampleHost.boot must come first; every test boots
            // before it creates Events.
            ServiceManagerProxy.getService(IGameCenterService.class).registerGameLifecycle(this);
        }

        @Override
        public void onLoadGameFinish(GamePlayContext context, int result, DefaultWindow window) {
            // A result of 0 becomes "load:0"; the deleted-package test expects "load:1".
            list.add("load:" + result);
            // Kept so tests can compare it with the current window or read its loading page.
            this.window = window;
        }

        @Override
        public void onGameReady(GamePlayContext context) {
            ready = true;
        }

        @Override
        public void onGameExited(GamePlayContext context, int exitCode) {
            exitType = exitCode;
            list.add("exit");
        }

        /** Joins the game in the given context and waits for one of the events given. */
        public <C extends GamePlayContext> C join(GameInfo game, C context, String... until) throws InterruptedException {
            context.setGameInfo(game);
            assertEquals(0, ServiceManagerProxy.getService(IGameCenterService.class).joinGame(game, context));
            // Stops waiting at the first marker seen among those given, e.g. "load:0" or "exit".
            // If none appears in time, await returns anyway and the caller's assertions must catch
            // it.
            await(() -> java.util.Arrays.stream(until).anyMatch(list::contains));
            return context;
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Checks the condition before each round and gives up after 500 rounds of 10 ms looper
        // time plus 10 ms real sleep, without failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Idles after success or timeout alike, so work queued by the last step is done before the
        // caller asserts.
        ExampleHost.idle();
    }

    /** Joins the game in the given context as the home page does; returns the running game's engine once it plays. */
    public static GameLauncher play(GameInfo game, GamePlayContext context) throws InterruptedException {
        context.setGameInfo(game);
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        assertEquals(0, center.joinGame(game, context));
        // Returns only when the center reports playing and an engine is running.
        await(() -> center.isPlaying() && GameLauncher.running() != null);
        return GameLauncher.running();
    }

    /** A game package downloaded before: the package file on disk and its version recorded. */
    public static GameInfo installedGame(GameInfo.Builder builder) throws Exception {
        // Fixes version "1", md5 "m1" and language "en"; the package path below uses the same
        // version "1".
        GameInfo game = builder.modulerVer("1").modulerMd5("m1").defLang("en").build();
        File pkg = new File(GameDownloadUtils.getGameFilePath(game.getGid(), "1"));
        pkg.getParentFile().mkdirs();
        // A one-byte file is enough for the package to exist on disk.
        Files.write(pkg.toPath(), new byte[]{1});
        GameVersion.INSTANCE.saveGameVersion(game);
        // Saving the version may not take effect at once, so this waits until the version store
        // reports the game valid.
        await(() -> GameVersion.INSTANCE.isGameValid(game));
        return game;
    }

    @Test
    public void joinPlayLeave() throws Exception {
        ExampleHost.boot();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        events = new Events();
        // Waits for a successful load; readiness arrives as a separate event awaited next.
        events.join(installedGame(new GameInfo.Builder().gid("same1").gameMode(2)), new SameScreenPlayContext(GameContextDef.JoinFrom.FROM_HOME), "load:0");
        await(() -> events.ready);
        assertTrue(events.list.toString(), events.list.contains("load:0") && events.ready);
        assertTrue(center.isPlaying());
        assertEquals("same1", center.getCurPlayingGame().getGid());
        AbstractWindow onScreen = ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
        assertNotNull(events.window);
        // Identity check: the window handed to onLoadGameFinish is the one the window manager
        // shows.
        assertTrue(onScreen == events.window);

        List<String> left = new ArrayList<>();
        center.leaveCurrentGame(new ILeaveGameCallback() {
            @Override
            public void onRoomLeaved(boolean hasRoom) {
            }

            @Override
            public void onGameLeaved(GameInfo info, GamePlayContext ctx) {
                left.add(info.getGid());
            }
        });
        await(() -> !left.isEmpty());
        assertEquals(List.of("same1"), left);
        assertTrue(events.list.contains("exit"));
        assertFalse(center.isPlaying());
        assertNull(center.getCurPlayingGame());
        // After leaving, the game's window is no longer the current one.
        assertNotSame(events.window, ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow());
    }

    @Test
    public void joinRules() throws Exception {
        ExampleHost.boot();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        GameInfo game = installedGame(new GameInfo.Builder().gid("same2").gameMode(2));
        GameInfo fixing = installedGame(new GameInfo.Builder().gid("same3").gameMode(2).fixing(true));
        // A null game and context returns 1.
        assertEquals(1, center.joinGame(null, null));
        // A game flagged as fixing is refused and nothing starts playing.
        assertEquals(1, center.joinGame(fixing, playContext(fixing)));
        assertFalse(center.isPlaying());
        // only single games restart
        assertEquals(1, center.restartGame(game, playContext(game)));

        assertEquals(0, center.joinGame(game, playContext(game)));
        assertTrue(center.isPlaying());
        // Joining the game that is already playing returns 1 and leaves the current game
        // unchanged.
        assertEquals(1, center.joinGame(game, playContext(game)));
        assertEquals("same2", center.getCurPlayingGame().getGid());
    }

    /** A cloud game has no package: it loads from its url, behind the cloud game's loading page. */
    @Test
    public void cloudGameLoadsFromItsUrl() throws Exception {
        ExampleHost.boot();
        events = new Events();
        // Built directly, with no installedGame: a cloud game needs only its url.
        GameInfo game = new GameInfo.Builder().gid("cloud1").gname("Cloud").gameMode(2).gameType(GameInfo.TYPE_CLOUD)
                .modulerUrl("http://127.0.0.1/cloud1").build();
        // Also waits on "exit", so a failed load ends the wait instead of running out the await
        // rounds.
        events.join(game, new SameScreenPlayContext(GameContextDef.JoinFrom.FROM_HOME), "load:0", "exit");
        assertTrue(events.list.toString(), events.list.contains("load:0"));
        // The cast is needed because events.window is typed as DefaultWindow.
        GameLoadingPage page = ((AbsGameWindow) events.window).getLoadingPage();
        assertTrue(page instanceof CloudGameLoadingPage);
        assertEquals("Cloud", ((TextView) page.findViewById(R.id.tvGameName)).getText().toString());
    }

    private static GamePlayContext playContext(GameInfo game) {
        SameScreenPlayContext context = new SameScreenPlayContext(GameContextDef.JoinFrom.FROM_HOME);
        context.setGameInfo(game);
        return context;
    }
}
