package com.yy.game.gamemodule.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.json.JsonParser;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.bean.EmojiBean;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.module.gameroom.barrageview.BarrageMessageView;
import com.yy.game.wight.GameEmotionAnimView;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.game.module.matchgame.ui.Match2v2Pager;
import com.yy.game.module.matchgame.ui.MatchGameWindow;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.Game2V2MatchContext;
import com.yy.hiyo.game.service.bean.GameContextDef;

import gameserver.GameServer;
import ikxd.through.KxdThrough;
import ikxd.through.SendMessageNotify;
import ikxd.through.ThroughType;
import ikxd.through.Uri;
import okio.ByteString;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: PK 2v2 match (TwoVsTwoMatchController): four players in the server's pool make one room of two teams. */
@RunWith(RobolectricTestRunner.class)
public class Pk2v2MatchTest {
    /**
     * Only the fourth player in the pool closes the room. The three before it leave me waiting.
     */
    @Test
    public void fourPlayersMakeTwoTeams() {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        // The 4 agrees with playerCount(4) below and with the four-player room asserted at the
        // end.
        server.addGame("pk2v2", "http://127.0.0.1/pk2v2").templates.put(0, 4);
        GameInfo game = new GameInfo.Builder().gid("pk2v2").gname("Pk2v2").gameMode(7).playerCount(4).build();
        Game2V2MatchContext ctx = new Game2V2MatchContext(GameContextDef.JoinFrom.FROM_IM);

        ServiceManagerProxy.getService(IGameCenterService.class).matchGame(game, ctx, null);
        ExampleHost.idle();
        assertTrue(String.valueOf(PkMatchTest.current()), PkMatchTest.current() instanceof MatchGameWindow);
        // no guide due from the IM: no match tips
        assertEquals(View.GONE, ((Match2v2Pager) ((MatchGameWindow) PkMatchTest.current()).getMatchTeamCallback()).matchTipsLayout.getVisibility());
        // Matching from the IM joins the pool at once. Compare the FROM_HOME test, which holds off
        // while the tips show.
        assertTrue(server.isWaiting("pk2v2", ExampleHost.UID));

        // With me these make three players, still one short, so the next check must still find me
        // waiting.
        server.addToMatchPool("pk2v2", 20002L);
        server.addToMatchPool("pk2v2", 20003L);
        ExampleHost.idle();
        assertTrue(server.isWaiting("pk2v2", ExampleHost.UID));
        // The fourth player fills the room. Room membership and the context's room id are only
        // checked after this.
        server.addToMatchPool("pk2v2", 20004L);
        ExampleHost.idle();
        GameServer.Room room = server.roomOf(ExampleHost.UID);
        assertNotNull(room);
        assertEquals(4, room.players.size());
        assertEquals(room.id, ctx.getRoomId());
        MatchGameWindow window = (MatchGameWindow) PkMatchTest.current();
        // The match window stays attached for a while after pairing. 2400 ms of main-looper time
        // is enough for it to leave.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(window.getParent());
    }

    @Test
    public void firstMatchFromHomeShowsTipsThenMatches() {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        server.addGame("pk2v2", "http://127.0.0.1/pk2v2").templates.put(0, 4);
        GameInfo game = new GameInfo.Builder().gid("pk2v2").gname("Pk2v2").gameMode(7).playerCount(4).build();

        ServiceManagerProxy.getService(IGameCenterService.class).matchGame(game, new Game2V2MatchContext(GameContextDef.JoinFrom.FROM_HOME), null);
        ExampleHost.idle();
        Match2v2Pager pager = (Match2v2Pager) ((MatchGameWindow) PkMatchTest.current()).getMatchTeamCallback();
        assertEquals(View.VISIBLE, pager.matchTipsLayout.getVisibility());
        // While the tips are visible no match request has reached the server.
        assertFalse(server.isWaiting("pk2v2", ExampleHost.UID));
        // Two seconds of looper time both hide the tips and send the match request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, pager.matchTipsLayout.getVisibility());
        assertTrue(server.isWaiting("pk2v2", ExampleHost.UID));
    }

    /**
     * Wraps data as UTF-8 JSON in a broadcast to the room id, sent as from 20003, one of the three
     * other players. The tests send 1 with an emoji bean and 5 with a barrage.
     */
    private static KxdThrough broadcast(long dataType, String roomId, Object data) {
        return new KxdThrough.Builder().uri(Uri.kUriSendMessageNotify).send_message_notify(new SendMessageNotify.Builder()
                .type(ThroughType.ThroughTypeBroadcast).data_type(dataType).data(ByteString.encodeUtf8(JsonParser.toJson(data)))
                .broadcast_id(roomId).sender_id(20003L).build()).build();
    }

    /** The room's emoji and barrage views fly each item off at once here: record what they add. */
    private static List<View> added(ViewGroup group) {
        // Records only children added after this call. setOnHierarchyChangeListener holds a single
        // listener, so any earlier one on the group is replaced.
        List<View> added = new ArrayList<>();
        group.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    @Test
    public void roomShowsMyEmojiAndTheOthersEmojiAndBarrage() throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        server.addGame("pk2v2", "http://127.0.0.1/pk2v2").templates.put(0, 4);
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("pk2v2").gname("Pk2v2").gameMode(7).playerCount(4)
                .screenDire(1).rootTemplate(1));
        ServiceManagerProxy.getService(IGameCenterService.class).matchGame(game, new Game2V2MatchContext(GameContextDef.JoinFrom.FROM_IM), null);
        ExampleHost.idle();
        // Three others, 20002 to 20004, plus me make the four-player room.
        for (long uid = 20002L; uid <= 20004L; uid++) {
            server.addToMatchPool("pk2v2", uid);
        }
        ExampleHost.idle();
        // Lets the match window leave so the game room can open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        PlayGameTest.await(() -> !PkGameRoomTest.onScreen(v -> v instanceof GameEmotionAnimView).isEmpty());
        GameEmotionAnimView emotions = (GameEmotionAnimView) PkGameRoomTest.onScreen(v -> v instanceof GameEmotionAnimView).get(0);
        // Recording starts before the tap, so played counts only animations started from here on.
        List<View> played = added(emotions);

        View emoji = PkGameRoomTest.onScreen(v -> v.getTag() instanceof EmojiBean).get(0);
        emoji.performClick();
        // 300 ms of looper time lets my own emoji start animating without a server round trip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, played.size());

        String roomId = server.roomOf(ExampleHost.UID).id;
        // The same emoji, coming back as another player's broadcast, must start a second
        // animation.
        server.push(ExampleHost.UID, "ikxd_through_d", broadcast(1L, roomId, emoji.getTag()));
        PlayGameTest.await(() -> played.size() == 2);
        assertEquals(2, played.size());
        BarrageInfo.User user = new BarrageInfo.User();
        user.uid = 20003L;
        BarrageInfo.Barrage danmu = new BarrageInfo.Barrage();
        danmu.txt = "nice";
        // The listener has to be on the barrage container before the push, or the flown item is
        // missed.
        List<View> flown = added(PkGameRoomTest.onScreen(v -> v instanceof BarrageMessageView).get(0).findViewById(R.id.view_barrage_show));
        server.push(ExampleHost.UID, "ikxd_through_d", broadcast(5L, roomId, new BarrageInfo(user, danmu)));
        PlayGameTest.await(() -> !flown.isEmpty());
        assertEquals("nice", ((TextView) flown.get(0)).getText().toString());
    }
}
