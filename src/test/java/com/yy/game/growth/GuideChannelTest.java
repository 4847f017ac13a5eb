/*
 * Plays a two-player PK round to its end against the local game server, with a channel
 * recommendation queued on the server and the home page set to the play page's game tab. It checks
 * that no dialog shows before the result arrives. Once the win result is reported, a dialog shows
 * over the GameResultWindow with the recommendation's text. Tapping its image closes it and
 * dispatches one channel entry carrying the recommended id and password token. Teardown stops the
 * HTTP server and clears the static home-page state so the next test starts clean.
 */
package com.yy.game.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.growth.AbsExperiment;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.home.PageType;
import com.yy.appbase.service.home.PlayTabType;
import com.yy.framework.core.IMsgHandler;
import com.yy.framework.core.MsgDispatcher;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.gamemodule.pkgame.PkMatchTest;
import com.yy.game.gamemodule.pkgame.PkResultTest;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultWindow;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.webgame.runtime.GameLauncher;

import gameserver.GameServer;
import gameserver.GrowthHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: after a PK game the server's recommended channel is offered over the result page; its tap enters it. */
@RunWith(RobolectricTestRunner.class)
public class GuideChannelTest {
    /**
     * Uid of the matched opponent. It is named "rival" when the PK host is booted and is listed as
     * the loser in the reported result.
     */
    private static final long OPPONENT = 20002L;
    private HttpServer http;

    /**
     * Runs even when the test fails. The server is stopped only if bootPk got as far as returning
     * it.
     */
    @After
    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        // AbsExperiment keeps the home page in static state, so it is reset with nulls here or it
        // would leak into later tests.
        AbsExperiment.onHomePageChanged(null, null, null);
    }

    @Test
    public void pkFinishOnTheGameTabOffersTheRecommendedChannel() throws Exception {
        http = PkMatchTest.bootPk(Map.of(OPPONENT, "rival"), new Object[] {"pk1", 1, 1});
        GameServer server = GameServer.getInstance();
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("pk1").gname("Pk").gameMode(1).playerCount(2).screenDire(1));

        // Queued on the server before the round ends. The client asks for it with
        // GetRecommendChannelAfterGameReq, which is checked below, and the id, password token,
        // text and colour come back in the dialog and in the entry.
        GrowthHandlers.recommendChannel("room7", "pw", "http://127.0.0.1/room7.png", "Join us", "#FF0000");
        // Puts the user on the play page's game tab, the case this test is about. stop() undoes
        // it.
        AbsExperiment.onHomePageChanged("home", PageType.PLAY, PlayTabType.GAME);
        List<EnterParam> entered = new ArrayList<>();
        // Captures ENTRY_CHANNEL instead of really entering a channel, so the EnterParam built
        // from the recommendation can be inspected. Only the asynchronous path records anything.
        MsgDispatcher.getInstance().registerHandler(AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL, new IMsgHandler() {
            @Override
            public void handleMessage(Message msg) {
                entered.add((EnterParam) msg.obj);
            }

            @Override
            public Object handleMessageSync(Message msg) {
                return null;
            }
        });

        // play a PK round to its end
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        center.matchGame(game, new GameMatchContext(GameContextDef.JoinFrom.FROM_HOME), null);
        // Idling lets the match request go out before the opponent is put in the pool at the next
        // step.
        ExampleHost.idle();
        server.addToMatchPool("pk1", OPPONENT);
        PlayGameTest.await(() -> GameLauncher.running() != null && center.isPlaying());
        GameLauncher engine = GameLauncher.running();
        // Stage 6 with an empty result must not yet bring up any dialog, as the next assertion
        // checks.
        engine.callApp("gameLife", Map.of("gid", "pk1", "stage", 6, "result", ""), 0);
        ExampleHost.idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Stage 7 carries the result JSON: a non-draw in which this host's user is the only winner
        // and the opponent the only loser.
        engine.callApp("gameLife", Map.of("gid", "pk1", "stage", 7, "result", "{\"result\":{\"resulttype\":\"not_draw\",\"users\":[\""
                + ExampleHost.UID + "\",\"" + OPPONENT + "\"],\"winners\":[\"" + ExampleHost.UID + "\"],\"losers\":[\"" + OPPONENT + "\"]}}"), 0);
        // The dialog appears asynchronously, so this polls until one exists and is showing.
        PlayGameTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.received.toString(), server.received.contains("GetRecommendChannelAfterGameReq"));
        // The dialog sits on top of the result window rather than replacing it.
        assertTrue(ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow() instanceof GameResultWindow);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(PkResultTest.find(dialog.getWindow().getDecorView(), TextView.class, v -> "Join us".contentEquals(v.getText())));
        // The predicate accepts any ImageView, so whichever one PkResultTest.find reaches first
        // gets the tap.
        PkResultTest.find(dialog.getWindow().getDecorView(), ImageView.class, v -> true).performClick();
        ExampleHost.idle();
        assertFalse(dialog.isShowing());
        // Exactly one entry, so a single tap must not enter the channel twice.
        assertEquals(1, entered.size());
        assertEquals("room7", entered.get(0).channelId);
        assertEquals("pw", entered.get(0).pwdToken);
    }
}
