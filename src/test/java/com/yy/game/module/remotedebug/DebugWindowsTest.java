/*
 * Tests the debug tools that the env-setting flag enables at boot, and a remote-debug round trip.
 * The first test boots without the flag, then with it, and checks which controllers got
 * registered. It then sends each message that opens a debug window or dialog. The second test runs
 * a local HTTP server as the debug server and types its address into the remote debug window.
 * After connecting, it waits for the Play button and checks that the play button starts the named
 * game. find() searches the window's view tree for the inputs and buttons.
 */
package com.yy.game.module.remotedebug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.test.TestGameWindow;
import com.yy.hiyo.game.GameBaseMsgDef;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.webgame.runtime.GameLauncher;

import gameserver.GameServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugWindowsTest {
    private static AbstractWindow current() {
        return ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
    }

    /**
     * Registry lines start with the controller name and a space, so one name that prefixes another
     * does not match.
     */
    private static boolean registered(String name) {
        return ExampleHost.registry().getRegistered().stream().anyMatch(l -> l.startsWith(name + " "));
    }

    @Test
    public void envSettingFlagOpensDebugWindows() {
        ExampleHost.boot();
        // Without the flag, booting registers no remote debug controller.
        assertFalse(registered("RemoteDebugController"));

        // The flag is read at boot, so the host is booted again after setting it.
        SettingFlags.setBoolean("key_show_env_setting", true);
        ExampleHost.boot();
        assertTrue(registered("RemoteDebugController"));
        assertTrue(registered("GameFileController"));

        MsgDispatcher.getInstance().sendMessage(GameBaseMsgDef.SHOW_REMOTE_DEBUG_WINDOW);
        ExampleHost.idle();
        assertTrue(String.valueOf(current()), current() instanceof RemoteDebugWindow);

        MsgDispatcher.getInstance().sendMessage(GameBaseMsgDef.SHOW_ENV_GAME_WINDOW);
        ExampleHost.idle();
        // The game-file window is shown as a dialog; it is dismissed so it does not stay on screen
        // for the next step.
        Dialog files = ShadowDialog.getLatestDialog();
        assertTrue(files != null && files.isShowing());
        files.dismiss();

        MsgDispatcher.getInstance().sendMessage(AppbaseMsgDef.ChannelMsgDef.OPEN_GAME_TEST_WINDOW);
        ExampleHost.idle();
        assertTrue(String.valueOf(current()), current() instanceof TestGameWindow);
    }

    /** Remote debug: connect to the debug server the user types, download the game it names from there, then play it. */
    @Test
    public void remoteDebugDownloadsAndPlaysFromDebugServer() throws Exception {
        ExampleHost.boot();
        // Same order as the first test: the flag must be set before the second boot.
        SettingFlags.setBoolean("key_show_env_setting", true);
        ExampleHost.boot();
        // Registers dbg1 with an empty url on the game server.
        GameServer.getInstance().addGame("dbg1", "");
        List<String> requested = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port, read back later through getAddress().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            requested.add(ex.getRequestURI().getPath());
            // The root path returns a JSON description of the game; any other path returns the
            // bytes "pkg" as the package.
            byte[] body = ("/".equals(ex.getRequestURI().getPath()) ? "{\"gameId\":\"dbg1\",\"version\":\"7\",\"socketType\":2}" : "pkg")
                    .getBytes(StandardCharsets.UTF_8);
            // The length is sent before the body is written.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        try {
            MsgDispatcher.getInstance().sendMessage(GameBaseMsgDef.SHOW_REMOTE_DEBUG_WINDOW);
            ExampleHost.idle();
            View window = current();
            assertTrue(String.valueOf(window), window instanceof RemoteDebugWindow);
            find(window, v -> v instanceof EditText, EditText.class).setText("127.0.0.1:" + http.getAddress().getPort());
            find(window, v -> v instanceof Button && "Connect".contentEquals(((Button) v).getText()), Button.class).performClick();
            // Waits until a shown Play button exists; by then the package request is expected to
            // have reached the server.
            PlayGameTest.await(() -> find(window, v -> v instanceof Button && v.isShown() && "Play".contentEquals(((Button) v).getText()), Button.class) != null);
            // The package is fetched at /<gameId>.zip.
            assertTrue(requested.toString(), requested.contains("/dbg1.zip"));

            find(window, v -> v instanceof Button && "Play".contentEquals(((Button) v).getText()), Button.class).performClick();
            IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
            PlayGameTest.await(() -> center.isPlaying() && GameLauncher.running() != null);
            assertEquals("dbg1", center.getCurPlayingGame().getGid());
        } finally {
            // Stopped with no delay, even when an assertion fails.
            http.stop(0);
        }
    }

    /**
     * Depth-first, in tree order: the view itself is tested first, then each child in index order.
     * It returns the first match, or null. A view that is not a ViewGroup skips the loop through
     * its condition.
     */
    private static <T extends View> T find(View v, Predicate<View> match, Class<T> type) {
        if (match.test(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), match, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
