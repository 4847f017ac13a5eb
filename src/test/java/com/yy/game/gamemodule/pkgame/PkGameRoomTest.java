package com.yy.game.gamemodule.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.module.gameroom.barrageview.BarrageMessageView;
import com.yy.game.module.gameroom.topbar.GameRoomTopBar;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.game.bean.EmojiBean;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

/** Job 7: the PK game room's top bar, expression bar and barrage, as a matched user sees and taps them. */
@RunWith(RobolectricTestRunner.class)
public class PkGameRoomTest {
    /**
     * Started only by the test that needs it, and stopped after every test.
     */
    private HttpServer http;

    @After
    public void stop() {
        // Null when the test fails before creating the server.
        if (http != null) {
            http.stop(0);
        }
    }

    /**
     * Depth-first and pre-order, and the root itself is tested too. Results come in layout order,
     * so get(0) is the first match.
     */
    private static List<View> find(View v, Predicate<View> p, List<View> out) {
        if (p.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), p, out);
            }
        }
        return out;
    }

    /**
     * Searches only the current window. Dialogs have their own decor view and must be searched
     * separately.
     */
    static List<View> onScreen(Predicate<View> p) {
        return find(PkMatchTest.current(), p, new ArrayList<>());
    }

    /**
     * Each text ends with '|', so contains("me|") matches a text that ends in "me". Example: seats
     * "me" and "rival" give "me|rival|".
     */
    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        for (View v : find(root, t -> t instanceof TextView, new ArrayList<>())) {
            sb.append(((TextView) v).getText()).append('|');
        }
        return sb.toString();
    }

    /**
     * Counts only send-message requests, so other traffic recorded by the server leaves the count
     * unchanged.
     */
    private static long sent(GameServer server) {
        return server.received.stream().filter("KxdThrough/kUriSendMessageReq"::equals).count();
    }

    @Test
    public void topBarEmojiAndBarrageInPkRoom() throws Exception {
        ExampleHost.boot();
        AtomicBoolean served = new AtomicBoolean();
        // Both the outer and inner code are 0. The two quick messages, "gg" and "nice", are what
        // the dialog must list.
        byte[] quick = "{\"code\":0,\"data\":{\"code\":0,\"msgs\":[\"gg\",\"nice\"]}}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the OS pick a free port, which is read back when the API host is set.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/bullet/screen", ex -> {
            ex.sendResponseHeaders(200, quick.length);
            ex.getResponseBody().write(quick);
            ex.close();
            // Set after the response is closed, so awaiting served means the reply has been fully
            // written.
            served.set(true);
        });
        http.start();
        EnvSettings.instance().setApiHost("http://127.0.0.1:" + http.getAddress().getPort());
        GameServer server = GameServer.getInstance();
        server.addGame("pk1", "http://127.0.0.1/pk1");
        // The server's nick, not the host profile, is what the top bar must show for the opponent.
        server.user(PkMatchTest.OPPONENT).nick = "rival";
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("pk1").gname("Pk").gameMode(1).playerCount(2)
                .screenDire(1).rootTemplate(1).quickNews(true));
        PkMatchTest.match(game);
        server.addToMatchPool("pk1", PkMatchTest.OPPONENT);
        ExampleHost.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PlayGameTest.await(() -> !onScreen(v -> v instanceof GameRoomTopBar).isEmpty());

        // the top bar seats me and the opponent
        String seats = texts(onScreen(v -> v instanceof GameRoomTopBar).get(0));
        assertTrue(seats, seats.contains("me|") && seats.contains("rival|"));

        // an expression tap goes to the opponent through the server
        List<View> emojis = onScreen(v -> v.getTag() instanceof EmojiBean);
        assertTrue(emojis.size() > 1);
        emojis.get(0).performClick();
        ExampleHost.idle();
        PlayGameTest.await(() -> sent(server) == 1);

        PlayGameTest.await(served::get);
        // About half a second of wall time, idling the main looper after each sleep, so the
        // quick-message reply can be handled and posted back.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ExampleHost.idle();
        }
        // the barrage entrance opens the quick messages; picking one sends it and shows it
        BarrageMessageView barrage = (BarrageMessageView) onScreen(v -> v instanceof BarrageMessageView).get(0);
        View entrance = barrage.findViewById(R.id.message_entrance);
        assertEquals(View.VISIBLE, entrance.getVisibility());
        entrance.performClick();
        ExampleHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View gg = find(dialog.getWindow().getDecorView(), v -> v instanceof TextView && "gg".contentEquals(((TextView) v).getText()),
                new ArrayList<>()).get(0);
        gg.performClick();
        // The pick shows in the barrage before the main looper is idled, so it does not wait for
        // the server.
        assertTrue(texts(barrage), texts(barrage).contains("gg|"));
        ExampleHost.idle();
        PlayGameTest.await(() -> sent(server) == 2);
        assertTrue(!dialog.isShowing());

        // the top bar's exit leaves the room
        View bar = onScreen(v -> v instanceof GameRoomTopBar).get(0);
        // The exit control is found by its "×" text.
        find(bar, v -> v instanceof TextView && "\u00d7".contentEquals(((TextView) v).getText()), new ArrayList<>()).get(0).performClick();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        PlayGameTest.await(() -> !center.isPlaying() && onScreen(v -> v instanceof GameRoomTopBar).isEmpty());
    }
}
