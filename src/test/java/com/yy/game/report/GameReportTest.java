/*
 * Checks, through the statistics lines the game module writes to the Android log, that playing a
 * game reports its open, its pack load and its close with the time played, and that a match
 * request reports its result code. Both tests boot the example host and clear ShadowLog just
 * before the action under test, so older lines can't satisfy a search. The helpers logs and find
 * read the captured messages by tag. The first test moves the main looper's clock five seconds
 * between join and leave, and the close record's game_dr must show that time. The second test
 * matches a game the fake server marks as maintained, then a normal one, and compares the code
 * each match request logs.
 */
package com.yy.game.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.SameScreenPlayContext;

import gameserver.GameServer;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 18: game time report (GameReportController, created on GAME_MODLE_INIT) and match metrics (GameMetricHelper). */
@RunWith(RobolectricTestRunner.class)
public class GameReportTest {
    /**
     * Keeps only the message text of each captured entry and drops its level and throwable; a tag
     * with no lines gives an empty list.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Returns the first message under tag that contains every part as a substring, in any order,
     * or null if none does. For example, the parts "gid=same1" and "function_id=game_open," both
     * match inside one open line.
     */
    private static String find(String tag, String... parts) {
        return logs(tag).stream().filter(m -> java.util.Arrays.stream(parts).allMatch(m::contains)).findFirst().orElse(null);
    }

    @Test
    public void playedGameReportsItsTime() throws Exception {
        ExampleHost.boot();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("same1").gameMode(2));
        SameScreenPlayContext context = new SameScreenPlayContext(GameContextDef.JoinFrom.FROM_HOME);
        context.setGameInfo(game);
        // Cleared after boot so that only lines written by this join and leave are searched.
        ShadowLog.clear();
        assertEquals(0, center.joinGame(game, context));
        // The pack-load line shows the join has gone far enough for isPlaying and the open line to
        // be checked, so the test waits for it first.
        PlayGameTest.await(() -> find("HiidoStatis", "function_id=load_game_pack") != null);
        assertTrue(center.isPlaying());
        // The comma after game_open requires the field to end there, so a longer function id that
        // only starts with game_open can't match.
        assertTrue(logs("HiidoStatis").toString(), find("HiidoStatis", "20029429", "function_id=game_open,", "gid=same1", "gid_ver=1") != null);
        assertTrue(find("HiidoStatis", "function_id=load_game_pack", "gid=same1") != null);

        // Advances the main looper's clock by five seconds and runs what falls due, so the game
        // counts as played for at least 5000 ms; the game_dr check below depends on this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        center.leaveCurrentGame(null);
        PlayGameTest.await(() -> !center.isPlaying());
        String close = find("HiidoStatis", "20029429", "function_id=game_close", "gid=same1");
        // String.valueOf turns a missing close line into "null", so the assertion fails with a
        // message instead of the matcher throwing NullPointerException.
        Matcher played = Pattern.compile("game_dr=(\\d+)").matcher(String.valueOf(close));
        assertTrue(String.valueOf(close), played.find());
        // game_dr is compared in milliseconds: the five seconds idled above give at least 5000.
        assertTrue(close, Long.parseLong(played.group(1)) >= 5000);
    }

    @Test
    public void pkMatchReportsItsMetrics() throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        server.addGame("pk1", "http://127.0.0.1/pk1");
        // maintain is set on the game addGame returns, and pk2's match below is expected to log
        // code 0000_10005, where pk1's logs 0000_0.
        server.addGame("pk2", "http://127.0.0.1/pk2").maintain = true;
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        ShadowLog.clear();

        center.matchGame(new GameInfo.Builder().gid("pk2").gname("Pk2").gameMode(1).playerCount(2).build(),
                new GameMatchContext(GameContextDef.JoinFrom.FROM_HOME), null);
        ExampleHost.idle();
        assertTrue(logs("GameMetricHelper").toString(), find("GameMetricHelper", "uri: pkGame/kUriIKXDPkGameUserMatchReq", "code: 0000_10005") != null);

        // Cleared again because both matches log the same uri, so pk2's line could otherwise
        // satisfy the search for pk1's result.
        ShadowLog.clear();
        center.matchGame(new GameInfo.Builder().gid("pk1").gname("Pk").gameMode(1).playerCount(2).build(),
                new GameMatchContext(GameContextDef.JoinFrom.FROM_HOME), null);
        ExampleHost.idle();
        assertTrue(logs("GameMetricHelper").toString(), find("GameMetricHelper", "uri: pkGame/kUriIKXDPkGameUserMatchReq", "code: 0000_0") != null);
    }
}
