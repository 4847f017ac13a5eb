/*
 * Robolectric tests for game recommendation and nearby flows. Each test drives the host through
 * MsgDispatcher messages, notifications and game-centre calls against the in-process GameServer.
 * It then checks the current window, requests the server received and stored choices. The first
 * test runs all its steps on one booted host, so each step starts from the state the last one
 * left. findList is a shared helper that TeamGameTest also uses to reach mode lists.
 */
package com.yy.game.gamerecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.gamemodule.pkgame.PkResultTest;
import com.yy.game.R;
import com.yy.game.data.GameInfoService;
import com.yy.game.gamemodule.source.GameSourceWindow;
import com.yy.game.gamerecom.ui.v2.RecommendGameFloatView;
import com.yy.game.module.streakwin.ui.StreakWinWindow;
import com.yy.hiyo.game.base.GameResultBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.base.gamemode.MultiModeInfo;
import com.yy.hiyo.game.base.teamgame.utils.GameModeSP;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecomGamesJobTest {
    private static AbstractWindow current() {
        return ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
    }

    @Test
    public void recommendationsModeSelectSourceStreakAndIcon() throws Exception {
        GameServer server = GameServer.getInstance();
        ExampleHost.boot();
        // the start-up / login notifications made RecomGameController ask the server for its rules
        assertTrue(server.received.toString(), server.received.contains("GetGameConfReq"));

        // a multi-mode game: the mode dialog; a tap on a mode remembers it and starts that mode's team match
        server.addGame("multi", "http://127.0.0.1/multi").templates.put(0, 2);
        GameModeInfo mode = new GameModeInfo();
        mode.setId(7);
        mode.setName("duo");
        MultiModeInfo modes = new MultiModeInfo();
        modes.setModeList(Collections.singletonList(mode));
        GameInfo game = new GameInfo.Builder().gid("multi").gname("Multi").gameMode(4).multiModeInfo(modes).build();
        // The message carries a game with a single mode, id 7; the dialog built for it shows that
        // mode as the first row.
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.MSG_SHOW_GAME_MODE_SELECT, game);
        ExampleHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView modeList = findList(dialog.getWindow().getDecorView());
        // The mode list is measured and laid out by hand so its first row exists as a child that
        // can be clicked.
        modeList.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        modeList.layout(0, 0, 800, 1200);
        modeList.getChildAt(0).performClick();
        ExampleHost.idle();
        // The pick is stored per game, so the saved mode for "multi" becomes 7 and the dialog
        // closes.
        assertEquals(7, GameModeSP.getGameSelectedMode("multi"));
        assertFalse(dialog.isShowing());

        // the downloaded games page
        MsgDispatcher.getInstance().sendMessage(AppbaseMsgDef.OPEN_GAME_SOURCE_PAGE);
        ExampleHost.idle();
        assertTrue(String.valueOf(current()), current() instanceof GameSourceWindow);

        // in a PK round the server pushes the streak; a win reaching a milestone (2 + this win = 3) shows the streak window
        server.addGame("pk1", "http://127.0.0.1/pk1");
        GameInfo pk = new GameInfo.Builder().gid("pk1").gname("Pk").gameMode(1).playerCount(2).build();
        GameMatchContext matchContext = new GameMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        matchContext.setGameInfo(pk);
        // A PK match is started first so the streak push and the streak dialog message have a
        // round to belong to.
        ServiceManagerProxy.getService(IGameCenterService.class).matchGame(pk, matchContext, null);
        ExampleHost.idle();
        // The server pushes a streak of 2; idle lets it reach the client before the result message
        // is sent.
        server.setWinStreak(ExampleHost.UID, 2);
        ExampleHost.idle();
        // The result names the user as the only winner of a two-player round, which makes this a
        // win that extends the streak.
        GameResultBean win = GameResultBean.newBuilder().gameID("pk1").sessionId("r1")
                .users(Arrays.asList(String.valueOf(ExampleHost.UID), "20002"))
                .winners(Collections.singletonList(String.valueOf(ExampleHost.UID))).build();
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.SHOW_WINNING_STREAK_DIALOG, 3, 0, win);
        ExampleHost.idle();
        assertTrue(String.valueOf(current()), current() instanceof StreakWinWindow);
        // share type 3 shows the count of wins
        assertNotNull(PkResultTest.find(current(), TextView.class, v -> "3".contentEquals(v.getText())));

        // a game icon notify becomes the game's current icon key
        JSONObject notify = new JSONObject().put("gameId", "multi").put("priority", 1).put("key", "event-a")
                .put("endTs", System.currentTimeMillis() + 3_600_000L).put("sendTime", System.currentTimeMillis())
                .put("limit", -1);
        MsgDispatcher.getInstance().sendMessage(BaseMsgDef.ON_RECEIVE_GAME_ICON_NOTIFY, notify);
        ExampleHost.idle();
        // The synchronous query returns the key stored for "multi", so the test reads the key
        // without waiting.
        assertEquals("event-a", MsgDispatcher.getInstance().sendMessageSync(BaseMsgDef.QUERY_CURRENT_GAME_ICON_ID, "multi"));
    }

    /** An old account joins a game that has an exit-recommendation rule: its recommended games are asked for. */
    @Test
    public void oldAccountAsksForRecommendedGames() throws Exception {
        // The A/B switch is set to B for this test only; the finally block resets it so later
        // tests do not inherit it.
        NewABDefine.RECOM_GAME_ZZD.setTest(NAB.B);
        try {
            ExampleHost.boot();
            GameServer server = GameServer.getInstance();
            // The threshold of 1 together with recomOnExit gives the game an exit-recommendation
            // rule.
            server.addGame("indie7", "http://127.0.0.1/indie7").recomThreshold = 1;
            server.game("indie7").recomOnExit = true;
            // the game it recommends isn't downloaded, and its package can't be had
            server.addGame("r8", "http://127.0.0.1/r8");
            // The package URL cannot be fetched, so any download of r8 fails.
            GameInfo r8 = new GameInfo.Builder().gid("r8").gname("R8").gameMode(1).modulerVer("1").modulerUrl("not a url/r8.pkg").build();
            ((GameInfoService) ServiceManagerProxy.getService(IGameInfoService.class)).updateHomeGameInfo(List.of(r8), false);
            // the rules are fetched again at the next login, at least 5 s after the last fetch
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_LOGIN_ACCOUNT_CHANGED));
            ExampleHost.idle();
            GameInfo indie = PlayGameTest.installedGame(new GameInfo.Builder().gid("indie7").gname("Indie").gameMode(6));
            GamePlayContext ctx = new GamePlayContext(GameContextDef.JoinFrom.FROM_HOME);
            ctx.setGameInfo(indie);
            ServiceManagerProxy.getService(IGameCenterService.class).joinGame(indie, ctx);
            // Joining the game is what triggers the recommended-games request, so the test waits
            // for that key before checking it.
            PlayGameTest.await(() -> server.received.contains("GetRecommendGamesReq"));
            assertTrue(server.received.toString(), server.received.contains("GetRecommendGamesReq"));

            // played once before, the next round slides in its float view: play downloads r8; once that fails, play is back
            IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
            // The first round must be playing before it can be left; leaving it makes the next
            // round a repeat play.
            PlayGameTest.await(center::isPlaying);
            center.leaveCurrentGame(null);
            PlayGameTest.await(() -> !center.isPlaying());
            PlayGameTest.play(indie, new GamePlayContext(GameContextDef.JoinFrom.FROM_HOME));
            // The float view appears only in the second round, so the test waits until it can be
            // found in the current window.
            PlayGameTest.await(() -> PkResultTest.find(current(), RecommendGameFloatView.class, v -> true) != null);
            View play = PkResultTest.find(current(), RecommendGameFloatView.class, v -> true).findViewById(R.id.playView);
            // Right after the click the play view is gone while r8 downloads; it comes back once
            // the download fails.
            play.performClick();
            assertEquals(View.GONE, play.getVisibility());
            PlayGameTest.await(() -> play.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, play.getVisibility());
        } finally {
            NewABDefine.RECOM_GAME_ZZD.setTest(null);
        }
    }

    /**
     * Depth-first search that checks v itself, then each child in order, and returns the first
     * RecyclerView found. It returns null when the tree has none.
     */
    public static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findList(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
