/*
 * Drives the team-match window end to end against the in-process test server. It configures one
 * quick phrase for game "teamb", starts a team match, then checks barrages coming from a teammate
 * and barrages the host sends, first by phrase and then by typing. A hierarchy listener on the
 * window's barrage view records the text of each item as it is added, so the flown list is the
 * ordered record of what appeared. server.received is cleared after the incoming barrage, so the
 * later counts of SEND entries cover only what this client sent.
 */
package com.yy.game.gamemodule.teamgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.TeamGameMatchMsgsConfig;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.gamemodule.teamgame.teammatch.ui.widget.BarrageInputView;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

import common.Header;
import gameserver.GameServer;
import ikxd.through.KxdThrough;
import ikxd.through.SendMessageReq;
import ikxd.through.ThroughType;
import ikxd.through.Uri;
import okio.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.yy.base.utils.ResourceUtils;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TeamBarrageTest {
    /**
     * Entry the test server records in received for each relayed send request; it is counted below
     * to tell how many barrages actually left the client.
     */
    private static final String SEND = "KxdThrough/kUriSendMessageReq";

    /**
     * Collects every view under root whose text matches, using the platform's text search; the
     * phrase tap below needs at least one match, or get(0) throws.
     */
    private static List<View> shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    @Test
    public void barragesSentAndReceivedInTeamWindow() throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        // Registers a single phrase for game id teamb before the match starts, so the chat panel
        // has a "Hurry up" entry to tap.
        UnifyConfig.INSTANCE.setConfigData(BssCode.TEAM_GAME_MATCH_MSGS, new TeamGameMatchMsgsConfig(
                Map.of("teamb", new TeamGameMatchMsgsConfig.TeamMatchMsgs(List.of("Hurry up"))), null));
        GameInfo game = TeamGameTest.teamGame("teamb");
        GameTeamMatchContext ctx = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        ctx.setGameInfo(game);
        ServiceManagerProxy.getService(IGameCenterService.class).teamMatchGame(game, ctx);
        ExampleHost.idle();
        AbstractWindow window = ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
        // what flew over the window's barrage view (items leave it when their flight ends)
        List<String> flown = new ArrayList<>();
        ((ViewGroup) window.findViewById(R.id.view_barrage_show)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Each added barrage item is a container; only the text of its TextView children
                // is recorded, and other children are ignored.
                for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                    if (((ViewGroup) child).getChildAt(i) instanceof TextView) {
                        flown.add(((TextView) ((ViewGroup) child).getChildAt(i)).getText().toString());
                    }
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        GameServer.Team team = server.teamOf(ExampleHost.UID);
        // Uid 20002 joins the host's team, so its broadcast below has a team to reach.
        server.joinTeam(team.id, 20002L);
        ExampleHost.idle();

        // a teammate's barrage, relayed by the server, flies over our window
        BarrageInfo mate = new BarrageInfo(new BarrageInfo.User(20002L, "", "mate", 1), new BarrageInfo.Barrage("gl hf", 1, "ff0000"));
        // Posts, as the teammate, a broadcast through-message addressed to the team id and
        // carrying the barrage's JSON as UTF-8 bytes.
        server.handle(20002L, KxdThrough.class, new KxdThrough.Builder().header(new Header.Builder().sname("ikxd_through_d").build())
                .uri(Uri.kUriSendMessageReq).send_message_req(new SendMessageReq.Builder().type(ThroughType.ThroughTypeBroadcast)
                        .data_type(3L).broadcast_id(team.id).data(ByteString.encodeUtf8(mate.toJson())).build()).build().encode());
        // Polls until the listener has seen an item, then expects exactly that one entry.
        PlayGameTest.await(() -> !flown.isEmpty());
        assertEquals(List.of("gl hf"), flown);
        // Seven seconds of main looper time let the incoming barrage finish before the host's own
        // sends start.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        server.received.clear();

        // a quick barrage: the chat button opens the panel of the game's phrases, a phrase goes to the team
        window.findViewById(R.id.iv_chat_btn).performClick();
        ExampleHost.idle();
        // Taps the first view showing the configured phrase, which sends it at once and starts the
        // two-second gap.
        shown(window, "Hurry up").get(0).performClick();
        // another at once is refused: two seconds between barrages
        BarrageInputView input = window.findViewById(R.id.view_barrage_input);
        input.getEditText().setText("too soon");
        // The send action fires with no looper time passed since the phrase, so it falls inside
        // the gap.
        input.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEND);
        PlayGameTest.await(() -> flown.size() == 2);
        // Only the phrase reached the server, giving one SEND entry; the refused text never flew,
        // and the latest toast is the too-fast message.
        assertEquals(1, server.received.stream().filter(SEND::equals).count());
        assertEquals(List.of("gl hf", "Hurry up"), flown);
        assertEquals(ResourceUtils.getString(R.string.barrage_send_too_fast), ShadowToast.getTextOfLatestToast());

        // a typed one (after the two seconds between barrages)
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        input.getEditText().setText("wait for me");
        input.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEND);
        PlayGameTest.await(() -> flown.size() == 3);
        assertEquals(2, server.received.stream().filter(SEND::equals).count());
        assertEquals(List.of("gl hf", "Hurry up", "wait for me"), flown);
    }
}
