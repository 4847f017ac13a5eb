package com.yy.game.gamemodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.gamemodule.activity.mpl.MplRankGameResultWindow;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.singlegame.SingleGamePlayContext;
import com.yy.webgame.runtime.GameLauncher;

import gameserver.GameServer;
import gameserver.MplHandlers;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 18, MPL rank result: a finished MPL single game shows MplRankGameResultWindow with the ranks from the server. */
@RunWith(RobolectricTestRunner.class)
public class MplResultTest {
    private static AbstractWindow current() {
        return ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
    }

    /** Plays an MPL single game (as the single-game page starts one) until it ends with its result; returns its room. */
    private static String playMplGame(boolean seedScores) throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        server.addGame("s1", "http://127.0.0.1/s1");
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("s1").gname("Jump").gameMode(3));
        ServiceManagerProxy.getService(IGameInfoService.class).updateSingleGameInfo(List.of(game));
        SingleGamePlayContext context = new SingleGamePlayContext.Builder(GameContextDef.JoinFrom.FROM_DEFAULT).roomId("").build();
        context.addExtendValue("mpl_id", "mpl1");
        context.addExtendValue("mpl_playType", 2);
        context.addExtendValue("mpl_game_id", "s1");
        context.addExtendValue("mpl_award_type", 3);
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        center.joinGame(game, context);
        PlayGameTest.await(() -> center.isPlaying() && GameLauncher.running() != null);
        // The room the server placed this user in; the scores below are seeded there.
        String room = server.roomOf(ExampleHost.UID).id;
        if (seedScores) {
            server.user(ExampleHost.UID).nick = "me";
            server.user(20002L).nick = "ahead";
            server.user(20003L).nick = "behind";
            // Seeded so the user ranks second: 900 ahead, 420 for the user, 100 behind.
            MplHandlers.score(room, 20002L, 900);
            MplHandlers.score(room, ExampleHost.UID, 420);
            MplHandlers.score(room, 20003L, 100);
        }
        // Ends the game with a result whose score of 420 matches the user's seeded score.
        GameLauncher.running().callApp("gameLife", Map.of("gid", "s1", "stage", 7, "result", "{\"result\":{\"jifen\":[\"420\"]}}"), 0);
        PlayGameTest.await(() -> current() instanceof MplRankGameResultWindow);
        assertTrue(String.valueOf(current()), current() instanceof MplRankGameResultWindow);
        // The result window replaces the game, so nothing is playing any more.
        assertFalse(center.isPlaying());
        return room;
    }

    /**
     * Reads the rank, nick and score cells (children 0, 2 and 3) of a result row, e.g. "1 ahead
     * 900".
     */
    private static String row(int id) {
        ViewGroup item = current().findViewById(id);
        return ((TextView) item.getChildAt(0)).getText() + " " + ((TextView) item.getChildAt(2)).getText() + " "
                + ((TextView) item.getChildAt(3)).getText();
    }

    @Test
    public void finishedMplGameShowsRanks() throws Exception {
        playMplGame(true);
        // Ranks fill in after the window opens, so wait for the user's rank before checking rows.
        PlayGameTest.await(() -> row(R.id.item_my_record).startsWith("2"));
        assertEquals("1 ahead 900", row(R.id.item_new_goal));
        assertEquals("2 me 420", row(R.id.item_my_record));
        assertEquals("3 behind 100", row(R.id.item_chasing));

        current().findViewById(R.id.iv_back).performClick();
        ExampleHost.idle();
        assertFalse(current() instanceof MplRankGameResultWindow);
    }

    /** "Play again" on the MPL result goes through the single-game page back into the MPL game. */
    @Test
    public void playAgainPlaysTheMplGameAgain() throws Exception {
        playMplGame(true);
        // Every API path gets the same one-game list holding s1, so the single-game page can find
        // the game again.
        HttpServer http = ExampleHost.apiServer(new CopyOnWriteArrayList<>(), path -> "{\"code\":0,\"data\":{\"list\":[{\"dataItem\":"
                + "{\"id\":\"s1\",\"title\":\"Jump\",\"gameMode\":3,\"modulerVer\":\"1\",\"modulerMd5\":\"m1\",\"defLang\":\"en\"}}]}}");
        try {
            current().findViewById(R.id.btn_join).performClick();
            IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
            PlayGameTest.await(() -> center.isPlaying());
            assertEquals("s1", center.getCurPlayingGame().getGid());
        } finally {
            // Stop the server even when an assertion fails.
            http.stop(0);
        }
    }

    @Test
    public void noResultsRetriesThenAsksToCheckNetwork() throws Exception {
        playMplGame(false);
        List<String> received = GameServer.getInstance().received;
        String retry = RuntimeEnvironment.getApplication().getString(R.string.check_network_and_retry);
        // Up to three await rounds, about 15 s in all, for the retry toast.
        for (int i = 0; i < 3 && !retry.equals(ShadowToast.getTextOfLatestToast()); i++) {
            PlayGameTest.await(() -> retry.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(retry, ShadowToast.getTextOfLatestToast());
        // The toast follows four ResultPageReq requests in all.
        assertEquals(4, Collections.frequency(received, "ResultPageReq"));
        // Without results, the user's rank cell shows "-".
        assertEquals("- ", row(R.id.item_my_record).substring(0, 2));
    }
}
