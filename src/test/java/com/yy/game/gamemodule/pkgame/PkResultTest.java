/*
 * Robolectric tests for a 1v1 PK game "pk1" against a single OPPONENT, covering the window shown
 * when a round ends and what its buttons do: play again, leave, change opponent, leaving from the
 * game hall and the winning-streak window. boot starts the host and API host and installs pk1.
 * matchAndPlay queues my match and adds the opponent. awaitGame waits for a new running launcher
 * and sends stage 6. end sends stage 7 with the winner and loser and returns the window that
 * appears. find is a depth-first view search, also used by PkResultPagesTest.
 */
package com.yy.game.gamemodule.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindowManager;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultPagerNew;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultWindow;
import com.yy.game.module.matchgame.ui.MatchGameWindow;
import com.yy.game.module.streakwin.ui.StreakWinWindow;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInviteData;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.InMemoryImService;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.InMemoryShareService;
import com.yy.socialplatformbase.data.ShareData;
import com.yy.webgame.runtime.GameLauncher;

import gameserver.GameServer;
import gameserver.PkInviteHandlers;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: a PK game's end shows GameResultWindowController's page; play again, leave, change opponent; winning streak. */
@RunWith(RobolectricTestRunner.class)
public class PkResultTest {
    /**
     * Shares the opponent uid with PkMatchTest, so the profile map passed to bootPk and the match
     * pool use the same user.
     */
    static final long OPPONENT = PkMatchTest.OPPONENT;
    private InMemoryImService im;
    private HttpServer http;
    private GameInfo game;

    @After
    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** The host booted with its IM, both profiles, and the game list (from the API host) holding pk1. */
    private void boot() throws Exception {
        // The opponent's profile is named "rival". pk1 is given as mode 1, direction 1, the same
        // values installed just below.
        http = PkMatchTest.bootPk(Map.of(OPPONENT, "rival"), new Object[] {"pk1", 1, 1});
        im = (InMemoryImService) ServiceManagerProxy.getService(ImService.class);
        game = PlayGameTest.installedGame(new GameInfo.Builder().gid("pk1").gname("Pk").gameMode(1).playerCount(2).screenDire(1));
    }

    /** Matches pk1 with the opponent and waits until its game runs. */
    private GameLauncher matchAndPlay() throws Exception {
        PkMatchTest.match(game);
        // The opponent joins the pool only after my match request has been queued, so the server
        // pairs the two.
        GameServer.getInstance().addToMatchPool("pk1", OPPONENT);
        return awaitGame(null);
    }

    /**
     * before is the previous round's launcher, or null for a first round. Waiting for a different
     * instance stops a play-again round from being mistaken for the round that just ended.
     */
    private static GameLauncher awaitGame(GameLauncher before) throws Exception {
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        PlayGameTest.await(() -> GameLauncher.running() != null && GameLauncher.running() != before && center.isPlaying());
        GameLauncher engine = GameLauncher.running();
        assertNotSame(before, engine);
        engine.callApp("gameLife", Map.of("gid", "pk1", "stage", 6, "result", ""), 0);
        ExampleHost.idle();
        return engine;
    }

    /** The game's script reports the end of the round; winner is ME or OPPONENT. */
    private static AbstractWindow end(GameLauncher engine, long winner) throws Exception {
        // The loser is whichever of the two players is not the winner, for example winner OPPONENT
        // gives loser ExampleHost.UID.
        long loser = winner == ExampleHost.UID ? OPPONENT : ExampleHost.UID;
        engine.callApp("gameLife", Map.of("gid", "pk1", "stage", 7, "result", "{\"result\":{\"resulttype\":\"not_draw\",\"users\":[\""
                + ExampleHost.UID + "\",\"" + OPPONENT + "\"],\"winners\":[\"" + winner + "\"],\"losers\":[\"" + loser + "\"]}}"), 0);
        // A win that reaches a streak milestone shows StreakWinWindow before the result, so either
        // window ends the wait.
        PlayGameTest.await(() -> PkMatchTest.current() instanceof GameResultWindow || PkMatchTest.current() instanceof StreakWinWindow);
        return PkMatchTest.current();
    }

    /** The first view of a type under root that passes the check. */
    public static <T> T find(View root, Class<T> type, Predicate<T> check) {
        if (type.isInstance(root) && check.test(type.cast(root))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, check);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView text(View root, String text) {
        // contentEquals compares characters with any CharSequence, so styled text that reads the
        // same as the string still matches.
        return find(root, TextView.class, v -> text.contentEquals(v.getText()));
    }

    @Test
    public void pkEndShowsResultPageAndPlayAgainStartsTheNextRound() throws Exception {
        boot();
        GameLauncher engine = matchAndPlay();
        AbstractWindow window = end(engine, ExampleHost.UID);
        assertTrue(String.valueOf(window), window instanceof GameResultWindow);
        assertNotNull(find(window, GameResultPagerNew.class, v -> true));
        // the win banner shows: a shape with a size and a colour
        ImageView banner = window.findViewById(R.id.img_back);
        // A width above zero shows the banner was laid out. A non-zero alpha on the gradient's
        // colour shows it is drawn. The cast requires the drawable to be a GradientDrawable.
        assertTrue(banner.getWidth() > 0 && Color.alpha(((GradientDrawable) banner.getDrawable()).getColor().getDefaultColor()) > 0);
        // the top bar's mic (toggleMic) asks for the microphone
        assertTrue(text(window, "MIC").isShown());
        text(window, "MIC").performClick();
        // Reads the permission most recently requested on the host activity through its
        // Robolectric shadow.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(ServiceManagerProxy.getEnvironment().getActivity())
                .getLastRequestedPermission().requestedPermissions[0]);
        // today's tally in this game: my win, none for the opponent
        View mine = window.findViewById(R.id.layout_mine);
        // Polls because the tally may appear after the window. A "1" under my half and a "0" under
        // the opponent's half match this single win.
        PlayGameTest.await(() -> text(mine, "1") != null);
        assertNotNull(text(mine, "1"));
        assertNotNull(text(window.findViewById(R.id.layout_other), "0"));

        // Play again sends a PK invite request to the game server and an IM invite message from
        // me, but stays on the result window until the opponent answers.
        window.findViewById(R.id.btn_join).performClick();
        IGameInviteService inviteService = ServiceManagerProxy.getService(IGameInviteService.class);
        PlayGameTest.await(() -> !inviteService.getInviteList(ExampleHost.UID, OPPONENT).isEmpty());
        assertTrue(GameServer.getInstance().received.contains("IKXDPkGameProto/kUriIKXDPkGameImPkReq"));
        List<GameInviteData> invites = inviteService.getInviteList(ExampleHost.UID, OPPONENT);
        assertEquals(1, invites.size());
        assertEquals("pk1", invites.get(0).mGameInfo.getGid());
        PlayGameTest.await(() -> !im.getSentMessages().isEmpty());
        // The IM message body is a GameMessageModel in JSON, whose sender is the local user.
        assertEquals(ExampleHost.UID, new Gson().fromJson(im.getSentMessages().get(0).msg, GameMessageModel.class).getFromUserId());
        assertTrue(PkMatchTest.current() instanceof GameResultWindow);

        // The opponent accepts through the server's IM answer, which returns 0. A new launcher
        // then starts pk1 and replaces the result window.
        assertEquals(0, PkInviteHandlers.imAnswer(OPPONENT, invites.get(0).mPkId, true));
        awaitGame(engine);
        assertFalse(PkMatchTest.current() instanceof GameResultWindow);
        assertEquals("pk1", ServiceManagerProxy.getService(IGameCenterService.class).getCurPlayingGame().getGid());
    }

    @Test
    public void leaveClosesTheResultAndChangeOpponentMatchesAgain() throws Exception {
        boot();
        // This round is a loss. The result window still shows.
        AbstractWindow window = end(matchAndPlay(), OPPONENT);
        assertTrue(String.valueOf(window), window instanceof GameResultWindow);
        DefaultWindowManager wm = ServiceManagerProxy.getEnvironment().getWindowManager();
        // Leaving after a match not started from the game hall sends no ExitGameResultPageReq, in
        // contrast with leavingAResultFromTheGameHallTellsTheServer.
        wm.onBackPressed();
        ExampleHost.idle();
        assertFalse(String.valueOf(PkMatchTest.current()), PkMatchTest.current() instanceof GameResultWindow);
        assertFalse(GameServer.getInstance().received.contains("ExitGameResultPageReq"));

        window = end(matchAndPlay(), OPPONENT);
        assertTrue(window instanceof GameResultWindow);
        // Change opponent opens the match window and puts me back in the server's pool for pk1.
        // Backing out of that window takes me out of the pool again.
        window.findViewById(R.id.btn_match_other).performClick();
        ExampleHost.idle();
        assertTrue(String.valueOf(PkMatchTest.current()), PkMatchTest.current() instanceof MatchGameWindow);
        assertTrue(GameServer.getInstance().isWaiting("pk1", ExampleHost.UID));
        wm.onBackPressed();
        ExampleHost.idle();
        assertFalse(GameServer.getInstance().isWaiting("pk1", ExampleHost.UID));

        // a round whose result names only the loser still shows its result
        matchAndPlay().callApp("gameLife", Map.of("gid", "pk1", "stage", 7, "result", "{\"result\":{\"resulttype\":\"not_draw\",\"users\":[\""
                + ExampleHost.UID + "\",\"" + OPPONENT + "\"],\"losers\":[\"" + ExampleHost.UID + "\"]}}"), 0);
        // Waits only for the window. The round has no winners field, and reaching the result
        // window is the whole check.
        PlayGameTest.await(() -> PkMatchTest.current() instanceof GameResultWindow);
    }

    @Test
    public void leavingAResultFromTheGameHallTellsTheServer() throws Exception {
        boot();
        GameServer server = GameServer.getInstance();
        GameMatchContext ctx = new GameMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        // The from_game_hall extend value is the only difference from a normal match. With it,
        // leaving the result sends ExitGameResultPageReq.
        ctx.addExtendValue("from_game_hall", true);
        ServiceManagerProxy.getService(IGameCenterService.class).matchGame(game, ctx, null);
        ExampleHost.idle();
        server.addToMatchPool("pk1", OPPONENT);
        assertTrue(end(awaitGame(null), OPPONENT) instanceof GameResultWindow);
        ServiceManagerProxy.getEnvironment().getWindowManager().onBackPressed();
        ExampleHost.idle();
        assertFalse(PkMatchTest.current() instanceof GameResultWindow);
        assertTrue(server.received.toString(), server.received.contains("ExitGameResultPageReq"));
    }

    @Test
    public void winningStreakPushShowsStreakWindowShareThenResult() throws Exception {
        boot();
        GameServer server = GameServer.getInstance();
        // Starting from a streak of 2, this win makes 3, which shows StreakWinWindow reading "x3"
        // before the result.
        server.setWinStreak(ExampleHost.UID, 2);
        ExampleHost.idle();
        AbstractWindow window = end(matchAndPlay(), ExampleHost.UID);
        assertTrue(String.valueOf(window), window instanceof StreakWinWindow);
        assertNotNull(text(window, ResourceUtils.getString(R.string.winning_streak) + " x3"));

        // The share button hands one ShareData to the in-memory share service, with the streak of
        // 3 in its text.
        text(window, ResourceUtils.getString(R.string.share_default_title)).performClick();
        ExampleHost.idle();
        List<Pair<Integer, ShareData>> shared = ((InMemoryShareService) ServiceManagerProxy.getService(IIntlShareService.class)).getShared();
        assertEquals(1, shared.size());
        assertTrue(shared.get(0).second.text, shared.get(0).second.text.contains("streakWin=3"));

        // OK moves on to the result window, whose streak_count shows the same 3.
        text(window, ResourceUtils.getString(R.string.ok)).performClick();
        PlayGameTest.await(() -> PkMatchTest.current() instanceof GameResultWindow);
        window = PkMatchTest.current();
        assertTrue(String.valueOf(window), window instanceof GameResultWindow);
        assertEquals("3", ((TextView) window.findViewById(R.id.streak_count)).getText().toString());
        ServiceManagerProxy.getEnvironment().getWindowManager().onBackPressed();
        ExampleHost.idle();

        // a streak that is no milestone (2) goes straight to the result page
        server.setWinStreak(ExampleHost.UID, 1);
        window = end(matchAndPlay(), ExampleHost.UID);
        assertTrue(String.valueOf(window), window instanceof GameResultWindow);
        assertEquals("2", ((TextView) window.findViewById(R.id.streak_count)).getText().toString());
    }
}
