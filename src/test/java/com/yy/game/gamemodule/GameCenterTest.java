/*
 * Robolectric tests that drive the game center service, booted through ExampleHost, and check its
 * restart and join-filter rules by watching the running GameLauncher and the center's own queries.
 * For a single game, restartGame joins the game when nothing plays yet. When the game is already
 * playing, it sends a play-again event to the running engine instead. A filter added with
 * addFilter is handed the pending join as a FilterRunnable, and the game only starts playing once
 * that runnable is run.
 */
package com.yy.game.gamemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.game.ExampleHost;
import com.yy.hiyo.game.base.FilterRunnable;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.SameScreenPlayContext;
import com.yy.hiyo.game.service.bean.singlegame.SingleGamePlayContext;
import com.yy.webgame.runtime.GameLauncher;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {
    /**
     * Counts the messages the engine received as "appCallGame" whose map payload has an "event"
     * equal to gamePlayAgain's event number. The boxed Integer only equals an Integer in the map,
     * so an event stored as a Long would not be counted.
     */
    private static long playAgainCalls(GameLauncher engine) {
        return engine.received.stream().filter(r -> "appCallGame".equals(r[0]) && r[1] instanceof Map
                && Integer.valueOf(CocosProxyType.gamePlayAgain.getEvent()).equals(((Map<?, ?>) r[1]).get("event"))).count();
    }

    @Test
    public void restartSingleGameWhilePlaying() throws Exception {
        ExampleHost.boot();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        // Mode 3 in a SingleGamePlayContext is a case restartGame accepts, unlike the mode 2
        // same-screen game in PlayGameTest.joinRules, where it returns 1.
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("s1").gameMode(3));
        // Registers gid s1 and a url with the shared GameServer before the first restart joins the
        // game.
        GameServer.getInstance().addGame("s1", "http://127.0.0.1/s1");
        SingleGamePlayContext context = new SingleGamePlayContext(GameContextDef.JoinFrom.FROM_HOME);
        context.setGameInfo(game);

        // not playing yet: restart joins the game
        assertEquals(0, center.restartGame(game, context));
        // Joining finishes asynchronously, so the engine is only read once await sees one running.
        PlayGameTest.await(() -> GameLauncher.running() != null);
        GameLauncher engine = GameLauncher.running();
        assertEquals(0, playAgainCalls(engine));
        assertSame(context, center.getCurPlayingGameContext());

        // playing: restart asks the running game to play again
        assertEquals(0, center.restartGame(game, context));
        // Runs the host's pending work so the play-again message has reached the engine before it
        // is counted.
        ExampleHost.idle();
        assertEquals(1, playAgainCalls(engine));
        // The same engine instance still runs, so the second restart reused the game rather than
        // relaunching it.
        assertSame(engine, GameLauncher.running());
    }

    @Test
    public void currentGameQueriesAndJoinFilter() throws Exception {
        ExampleHost.boot();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("q1").gameMode(2));
        GameInfo other = PlayGameTest.installedGame(new GameInfo.Builder().gid("q2").gameMode(2));
        List<FilterRunnable> held = new ArrayList<>();
        // The filter stores each runnable and never runs it, so a join that goes through filter 4
        // stays pending until the test releases it.
        center.addFilter(4, runnable -> held.add(runnable));
        SameScreenPlayContext context = new SameScreenPlayContext(GameContextDef.JoinFrom.FROM_HOME);
        context.setGameInfo(game);

        // a join filter holds the join; nothing plays until it lets it go on
        assertEquals(0, center.joinGame(game, context));
        assertFalse(center.isPlaying());
        assertNull(center.getCurPlayingGameContext());
        assertEquals(1, held.size());
        assertSame(game, held.get(0).getGameInfo());
        // Running the held runnable releases the join, and the game then starts asynchronously.
        held.get(0).run();
        PlayGameTest.await(center::isPlaying);

        GamePlayContext playing = center.getCurPlayingGameContext();
        assertSame(context, playing);
        assertTrue(center.isPlaying(game));
        assertFalse(center.isPlaying(other));
        // A same-screen join from home leaves both matching flags false.
        assertFalse(center.isMatching());
        assertFalse(center.isTeamMatching());
    }
}
