/*
 * Robolectric tests that play a PK game to a win for the local user and check which result page
 * the GameResultWindow holds for each game mode and screen direction, and what the result page's
 * like and say-hello buttons send. boot starts the host and API host with the test's game rows and
 * adds a like endpoint. playToResult matches, fills the match pool with OTHERS, then drives the
 * game's gameLife stages 6 and 7. assertPage checks the page and backs out until nothing is
 * playing, so several games can run one after another in one test. stop resets the common config,
 * because two tests turn the gallery page on.
 */
package com.yy.game.gamemodule.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.abtest.serverab.IServerABService;
import com.yy.appbase.service.HostServices;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.IMsgHandler;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultView;
import com.yy.game.gamemodule.pkgame.gameresult.ui.DoubleTeamLandResultPager;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResult2V2Page;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultDefaultView;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultDoublePager;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultLandPager;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultLandPager2;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultWindow;
import com.yy.game.gamemodule.pkgame.gameresult.ui.withgallery.GameResultPagerWithGallery;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.config.GameCommonConfig;
import com.yy.hiyo.game.base.config.GameCommonConfigData;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.Game2V2MatchContext;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.InMemoryImService;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.webgame.runtime.GameLauncher;

import gameserver.GameServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the page a PK result gets by the game's mode and orientation; "like" (add friend) from a result page. */
@RunWith(RobolectricTestRunner.class)
public class PkResultPagesTest {
    /**
     * Opponent uids taken in order. In 1v1 only index 0 plays, as the loser. In 2v2 index 1 is on
     * my winning side and indexes 0 and 2 are the losers.
     */
    private static final long[] OTHERS = {20002L, 20003L, 20004L};
    /**
     * Raw bodies of requests posted to /like/gameResult, in arrival order. The HTTP server's
     * handler adds them, and the tests poll the list.
     */
    private final List<String> likes = new ArrayList<>();
    private HttpServer http;

    @After
    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        // Puts a freshly built GameCommonConfigData back into GAME_COMMON_CONFIG, so the gallery
        // flag a test sets does not carry into the next test.
        UnifyConfig.INSTANCE.setConfigData(BssCode.GAME_COMMON_CONFIG, new GameCommonConfig(new GameCommonConfigData()));
    }

    /** Boots the host; the API host serves the game list (gid, mode, orientation) and takes likes. */
    private void boot(Object[][] games) throws Exception {
        // Gives each opponent the nickname "p" plus its uid, for example 20002 maps to "p20002".
        // Each game row is {gid, mode, direction}.
        http = PkMatchTest.bootPk(LongStream.of(OTHERS).boxed().collect(Collectors.toMap(u -> u, u -> "p" + u)), games);
        for (Object[] g : games) {
            // Sets template 0 of each game on the game server to 4 for mode 7 and 2 otherwise.
            // This matches the player count playToResult installs the game with.
            GameServer.getInstance().game((String) g[0]).templates.put(0, (int) g[1] == 7 ? 4 : 2);
        }
        // Records each like body and answers with code 0. The content length is sent before the
        // body is written, so out.length must be the exact byte count.
        http.createContext("/like/gameResult", ex -> {
            likes.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = "{\"code\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
    }

    /** Matches the game, plays it and ends it with my side winning; returns the window shown then. */
    private static AbstractWindow playToResult(String gid, int mode, int dire) throws Exception {
        // Mode 7 is played four-handed and every other mode two-handed. The same rule decides how
        // many OTHERS join below.
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid(gid).gname("G").gameMode(mode)
                .playerCount(mode == 7 ? 4 : 2).screenDire(dire));
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        // A 2v2 match goes straight through the game center with a Game2V2MatchContext from IM,
        // then idles. Other modes use PkMatchTest.match.
        if (mode == 7) {
            center.matchGame(game, new Game2V2MatchContext(GameContextDef.JoinFrom.FROM_IM), null);
            ExampleHost.idle();
        } else {
            PkMatchTest.match(game);
        }
        // Adds 3 opponents for mode 7 and 1 otherwise, taken from the front of OTHERS after my own
        // match request has been queued.
        int others = mode == 7 ? 3 : 1;
        for (int i = 0; i < others; i++) {
            GameServer.getInstance().addToMatchPool(gid, OTHERS[i]);
        }
        // Polls until a launcher runs and the center reports playing. Only then can the game's
        // script be driven through callApp.
        PlayGameTest.await(() -> GameLauncher.running() != null && center.isPlaying());
        GameLauncher engine = GameLauncher.running();
        // Stage 6 with an empty result is sent and idled before the end stage 7, the same order
        // PkResultTest's awaitGame and end use.
        engine.callApp("gameLife", Map.of("gid", gid, "stage", 6, "result", ""), 0);
        ExampleHost.idle();
        // Uids go into the result JSON as quoted strings. In 1v1 the result reads users
        // ["<me>","20002"], winners ["<me>"], losers ["20002"]. In 2v2, winners are me and 20003,
        // and losers are 20002 and 20004.
        String me = "\"" + ExampleHost.UID + "\"";
        String winners = mode == 7 ? me + ",\"" + OTHERS[1] + "\"" : me;
        String losers = mode == 7 ? "\"" + OTHERS[0] + "\",\"" + OTHERS[2] + "\"" : "\"" + OTHERS[0] + "\"";
        engine.callApp("gameLife", Map.of("gid", gid, "stage", 7, "result", "{\"result\":{\"resulttype\":\"not_draw\",\"users\":["
                + winners + "," + losers + "],\"winners\":[" + winners + "],\"losers\":[" + losers + "]}}"), 0);
        // The result window opens asynchronously after stage 7, so the test waits for it before
        // returning it.
        PlayGameTest.await(() -> PkMatchTest.current() instanceof GameResultWindow);
        return PkMatchTest.current();
    }

    /** Plays a game to its result, checks the page on the result window, then leaves the result. */
    private static void assertPage(String gid, int mode, int dire, Class<? extends GameResultView> page) throws Exception {
        AbstractWindow window = playToResult(gid, mode, dire);
        assertTrue(gid + ": " + window, window instanceof GameResultWindow);
        // Searches the window's whole view tree for any view of the expected page class.
        assertNotNull(gid + " shows " + page.getSimpleName(), PkResultTest.find(window, View.class, page::isInstance));
        // Backing out of the result is awaited until the window has gone and the center has
        // stopped playing, so the next assertPage starts a fresh match.
        ServiceManagerProxy.getEnvironment().getWindowManager().onBackPressed();
        PlayGameTest.await(() -> !(PkMatchTest.current() instanceof GameResultWindow) && !ServiceManagerProxy.getService(IGameCenterService.class).isPlaying());
        assertFalse(PkMatchTest.current() instanceof GameResultWindow);
    }

    @Test
    public void eachKindOfResultGetsItsPage() throws Exception {
        // Each row is {gid, mode, direction} and repeats the values passed to assertPage below.
        // Each game is played in this order.
        Object[][] games = {{"land1", 1, 2}, {"double", 5, 1}, {"doubleLand", 5, 2}, {"pk2v2", 7, 1}, {"pk2v2Land", 7, 2},
                {"plain", 1, 0}, {"gallery", 1, 1}};
        boot(games);
        // Mode 1 with direction 2 gives the land pager and with direction 0 the default view.
        // Modes 5 and 7 each give one page for direction 1 and another for direction 2.
        assertPage("land1", 1, 2, GameResultLandPager.class);
        assertPage("double", 5, 1, GameResultDoublePager.class);
        assertPage("doubleLand", 5, 2, DoubleTeamLandResultPager.class);
        assertPage("pk2v2", 7, 1, GameResult2V2Page.class);
        assertPage("pk2v2Land", 7, 2, GameResultLandPager2.class);
        assertPage("plain", 1, 0, GameResultDefaultView.class);

        // portrait 1v1 gets the gallery page when the server config allows it and the user is in the AB group
        GameCommonConfigData config = new GameCommonConfigData();
        // The gallery page needs both this config flag and the AB value "2" for social_game_match,
        // which is set on the next line.
        config.gameResultPageWithGallery = true;
        UnifyConfig.INSTANCE.setConfigData(BssCode.GAME_COMMON_CONFIG, new GameCommonConfig(config));
        ((HostServices.ServerABService) ServiceManagerProxy.getService(IServerABService.class)).setServerAB("social_game_match", "2");
        // Played last, because the gallery config and AB value set just above stay in force for
        // the rest of this test.
        assertPage("gallery", 1, 1, GameResultPagerWithGallery.class);
    }

    @Test
    public void likeOnTheResultPageAddsTheOpponent() throws Exception {
        boot(new Object[][] {{"land1", 1, 2}});
        AbstractWindow window = playToResult("land1", 1, 2);
        // The like button is looked up inside layout_other, the opponent's half of the page, not
        // inside my own half.
        View like = window.findViewById(R.id.layout_other).findViewById(R.id.iv_btn_like);
        like.performClick();
        // The like is posted over HTTP off the main thread, so the test polls until the endpoint
        // has recorded it.
        PlayGameTest.await(() -> !likes.isEmpty());
        assertEquals(1, likes.size());
        String roomId = GameServer.getInstance().roomOf(ExampleHost.UID).id;
        // The body names the opponent as tuid, ltype 1 and the game server's room id for my uid.
        assertTrue(likes.get(0), likes.get(0).contains("tuid=" + OTHERS[0]) && likes.get(0).contains("ltype=1")
                && likes.get(0).contains("id=" + roomId));
        // a second tap within a second is dropped
        like.performClick();
        // Waits 300 ms of real time and drains the looper, so a second request would have arrived
        // if one had been sent.
        Thread.sleep(300);
        ExampleHost.idle();
        assertEquals(1, likes.size());
    }

    @Test
    public void sayHelloOnTheGalleryPageSendsTheHelloAndOpensTheChat() throws Exception {
        boot(new Object[][] {{"gallery", 1, 1}});
        // The IM service is the in-memory one, which keeps every message sent, for the checks
        // below.
        InMemoryImService im = (InMemoryImService) ServiceManagerProxy.getService(ImService.class);
        List<Long> chats = new ArrayList<>();
        // Records the target uid of each IM_ROOM_SHOW through the synchronous path. The assertion
        // on chats right after one idle shows that the chat is opened through handleMessageSync.
        MsgDispatcher.getInstance().registerHandler(BaseMsgDef.IM_ROOM_SHOW, new IMsgHandler() {
            @Override
            public void handleMessage(Message msg) {
            }

            @Override
            public Object handleMessageSync(Message msg) {
                chats.add(msg.getData().getLong("target_uid"));
                return null;
            }
        });
        // The gallery page is the one with the say-hello button, so this test turns it on the same
        // way as eachKindOfResultGetsItsPage.
        GameCommonConfigData config = new GameCommonConfigData();
        config.gameResultPageWithGallery = true;
        UnifyConfig.INSTANCE.setConfigData(BssCode.GAME_COMMON_CONFIG, new GameCommonConfig(config));
        ((HostServices.ServerABService) ServiceManagerProxy.getService(IServerABService.class)).setServerAB("social_game_match", "2");
        AbstractWindow window = playToResult("gallery", 1, 1);
        window.findViewById(R.id.mLayoutBtnSayHello).performClick();
        ExampleHost.idle();
        List<ImMsgReqParam> sent = im.getSentMessages();
        // Exactly one IM message, with the text "hello", goes to the single opponent. The chat
        // opened for that same uid, and the result window has been left.
        assertEquals(1, sent.size());
        assertEquals(OTHERS[0], sent.get(0).toUid);
        assertEquals("hello", sent.get(0).msg);
        assertEquals(List.of(OTHERS[0]), chats);
        assertFalse(PkMatchTest.current() instanceof GameResultWindow);
    }
}
