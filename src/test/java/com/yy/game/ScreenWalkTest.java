/*
 * Walks the host's ways into the single-game page, a PK match and a team room by sending real
 * touch events to the middle of each control, rather than calling performClick. Each touch first
 * checks that the control is shown, has a size, lies wholly on the 360 by 740 dp screen, and
 * becomes pressed. The game server singleton and a local HTTP server for the single-game API are
 * set up before the walk. The HTTP server is stopped in finally, so a failed assertion still frees
 * its port. Window changes arrive through posted messages, so every step idles or waits on the
 * main looper before it reads the current window.
 */
package com.yy.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.gamemodule.pkgame.PkMatchTest;
import com.yy.game.gamemodule.simplegame.SingleGameTest;
import com.yy.game.gamemodule.simplegame.single.list.SingleGameListWindow;
import com.yy.game.gamemodule.teamgame.TeamGameTest;
import com.yy.game.gamemodule.teamgame.teammatch.ui.TeamMatchBaseWindow;
import com.yy.game.module.matchgame.ui.MatchGameWindow;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

import gameserver.GameServer;

import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The ways in from the start, by touch, on a phone of 360 by 740 dp drawn with native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void eachWayInByTouch() throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        // The recorded request list is thrown away; the server is only needed so the list page
        // gets its answers.
        HttpServer http = SingleGameTest.serve(new CopyOnWriteArrayList<>());
        try {
            // the host's single-game card: the page's play, share and back
            Message open = Message.obtain();
            open.what = BaseMsgDef.MSG_OPEN_SINGLE_GAME_LIST_WINDOW;
            MsgDispatcher.getInstance().sendMessage(open);
            // The play button must be shown and not merely present, because touch asserts isShown
            // and the list fills in asynchronously.
            PlayGameTest.await(() -> current() instanceof SingleGameListWindow
                    && current().findViewById(R.id.single_game_item_play).isShown());
            // Play and share are released with a cancel, so they are pressed but never clicked and
            // the page stays open. Only back is lifted as a click, and it must close the page.
            touch(current().findViewById(R.id.single_game_item_play), false);
            touch(current().findViewById(R.id.single_game_item_share), false);
            touch(current().findViewById(R.id.single_game_item_back), true);
            assertFalse(current() instanceof SingleGameListWindow);

            // a PK game's card: the match page and its cancel
            server.addGame("pk1", "http://127.0.0.1/pk1");
            // pk1 must already be known to the server from the line above; a match for an unknown
            // game is refused and leaves no match page.
            PkMatchTest.match(new GameInfo.Builder().gid("pk1").gname("Pk").gameMode(1).playerCount(2).build());
            assertTrue(current() instanceof MatchGameWindow);
            // Cancel is lifted as a real click, after which the server must no longer hold the
            // user in pk1's waiting pool.
            touch(current().findViewById(R.id.btn_cancel), true);
            assertFalse(server.isWaiting("pk1", ExampleHost.UID));

            // a team game's card: the team room, its start and its chat
            GameTeamMatchContext team = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_HOME);
            GameInfo game = TeamGameTest.teamGame("team5");
            team.setGameInfo(game);
            ServiceManagerProxy.getService(IGameCenterService.class).teamMatchGame(game, team);
            // teamMatchGame only posts its work, so the looper is idled before the team window can
            // be current.
            ExampleHost.idle();
            assertTrue(current() instanceof TeamMatchBaseWindow);
            // Start and chat are cancelled rather than clicked, so neither starts the game nor
            // opens chat; only their taking the touch is checked.
            touch(current().findViewById(R.id.tv_center_btn), false);
            touch(current().findViewById(R.id.iv_chat_btn), false);
        } finally {
            http.stop(0);
        }
    }

    /**
     * The current window can be any window type, which is why callers test it with instanceof.
     */
    private static AbstractWindow current() {
        return ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
    }

    /** A finger on the middle of the control: it has a size, lies on the screen and takes the touch; click lifts the finger. */
    static void touch(View control, boolean click) {
        ExampleHost.idle();
        // The resource entry name labels each assertion message, so the control needs an id from
        // resources or this lookup throws.
        String name = control.getResources().getResourceEntryName(control.getId());
        View screen = control.getRootView();
        int[] at = new int[2];
        // The position is relative to the window and is compared with the root view's size. For
        // example, a 100 by 40 control at (130, 700) passes only when 700 + 40 fits within the
        // root height.
        control.getLocationInWindow(at);
        assertTrue(name + " shows", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(name + " lies on the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= screen.getWidth() && at[1] + control.getHeight() <= screen.getHeight());
        // For example, a 100 by 40 control at (20, 300) is touched at (70, 320).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        // Down and up share one down time so the view treats them as a single gesture.
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper is advanced 200 ms because a view inside a scrolling container sets its
        // pressed state only after the tap timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(name + " takes the touch", control.isPressed());
        // The event time of down + 200 matches the 200 ms just idled. ACTION_UP fires the click,
        // while ACTION_CANCEL clears the pressed state without one.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, click ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0));
        // Idling runs the posted click handlers and window changes before the caller reads
        // current().
        ExampleHost.idle();
    }
}
