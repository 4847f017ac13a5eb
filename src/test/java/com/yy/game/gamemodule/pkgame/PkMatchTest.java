/*
 * Tests one-against-one PK matching through the game center service against the GameServer
 * singleton. The tests check that the match window opens and that the server holds the user in its
 * waiting pool. They also check that a back press or a server refusal frees the user, and that
 * pairing with an opponent fills the match context in place. match builds a home-joined match
 * context, starts the match and idles the main looper, so the window and the server request both
 * exist when it returns. ScreenWalkTest reuses match for its PK step. bootPk prepares a fuller
 * host, with user profiles and a game list served over HTTP.
 */
package com.yy.game.gamemodule.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.service.HostServices;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindowManager;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.module.matchgame.ui.MatchGameWindow;
import com.yy.hiyo.game.base.MsgGameDefProvider;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;

import gameserver.GameServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: PK 1v1 match through IGameCenterService.matchGame and the stand-in server's match pool. */
@RunWith(RobolectricTestRunner.class)
public class PkMatchTest {
    /**
     * The opponent's uid; its server nick "rival" is what the paired context must report.
     */
    static final long OPPONENT = 20002L;

    /** Boots the host with my profile, the others' (host profile, server nick) and the games {gid, mode, orientation}
     *  in the server and in the game list served from a local API host (returned: stop it after the test). */
    public static HttpServer bootPk(Map<Long, String> others, Object[]... games) throws Exception {
        ExampleHost.boot();
        // Each other user gets a profile in the host's user cache, through the cast to the host's
        // implementation. It also gets the same nick in its server record, so either source yields
        // the same name.
        others.forEach((uid, nick) -> {
            UserInfoBean bean = new UserInfoBean();
            bean.setUid(uid);
            bean.setNick(nick);
            ((HostServices.UserInfoService) ServiceManagerProxy.getService(IUserInfoService.class)).putUserInfo(bean);
            GameServer.getInstance().user(uid).nick = nick;
        });
        StringBuilder list = new StringBuilder();
        for (Object[] g : games) {
            GameServer.getInstance().addGame((String) g[0], "http://127.0.0.1/" + g[0]);
            list.append(list.length() == 0 ? "" : ",").append("{\"gameBean\":{\"id\":\"").append(g[0]).append("\",\"name\":\"G\",\"modulerVer\":\"1\",")
                    .append("\"defLang\":\"en\",\"gameMode\":").append(g[1]).append(",\"screenDire\":").append(g[2]).append("}}");
        }
        // The body is built once and sent for every path, so any list request the host makes gets
        // the same games.
        byte[] body = ("{\"code\":0,\"data\":{\"list\":[" + list + "]}}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back just below to point the API
        // host at it.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        EnvSettings.instance().setApiHost("http://127.0.0.1:" + http.getAddress().getPort());
        // The query must come after setApiHost so the host fetches the list from this server.
        MsgDispatcher.getInstance().sendMessage(MsgGameDefProvider.QUERY_SAMESCREEN_GAMES);
        IGameInfoService info = ServiceManagerProxy.getService(IGameInfoService.class);
        // Only the last game is awaited, on the assumption that the list arrives as one reply.
        // games must be non-empty, or this index throws.
        PlayGameTest.await(() -> info.getGameInfoByGid((String) games[games.length - 1][0]) != null);
        return http;
    }

    public static AbstractWindow current() {
        return ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
    }

    public static GameMatchContext match(GameInfo game) {
        GameMatchContext ctx = new GameMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        ServiceManagerProxy.getService(IGameCenterService.class).matchGame(game, ctx, null);
        ExampleHost.idle();
        return ctx;
    }

    @Test
    public void matchCancelThenMatchOpponent() {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        server.addGame("pk1", "http://127.0.0.1/pk1");
        server.user(OPPONENT).nick = "rival";
        GameInfo game = new GameInfo.Builder().gid("pk1").gname("Pk").gameMode(1).playerCount(2).build();

        // The first match must open the match page and put the user in the server's waiting pool.
        match(game);
        assertTrue(String.valueOf(current()), current() instanceof MatchGameWindow);
        assertTrue(server.isWaiting("pk1", ExampleHost.UID));
        ((DefaultWindowManager) ServiceManagerProxy.getEnvironment().getWindowManager()).onBackPressed();
        ExampleHost.idle();
        // The back press must both withdraw the user from the pool and close the match page.
        assertFalse(server.isWaiting("pk1", ExampleHost.UID));
        assertFalse(String.valueOf(current()), current() instanceof MatchGameWindow);

        // A second match after the cancel must be accepted again. Its context is kept because the
        // pairing fills it.
        GameMatchContext ctx = match(game);
        assertTrue(server.isWaiting("pk1", ExampleHost.UID));
        // Putting the opponent in the pool makes the server pair the two and push the result,
        // which the idle call delivers.
        server.addToMatchPool("pk1", OPPONENT);
        ExampleHost.idle();
        GameServer.Room room = server.roomOf(ExampleHost.UID);
        assertNotNull(room);
        // The pairing writes into ctx: the opponent's nick comes from the server record set above,
        // and the room id must equal the server room's id.
        assertEquals("rival", ctx.getOtherUserInfoKs().getNick());
        assertEquals(room.id, ctx.getRoomId());
        assertTrue(current() instanceof MatchGameWindow);

    }

    /** A match the server refuses (it does not know the game yet) leaves the user free to match again. */
    @Test
    public void refusedMatchThenNewMatch() {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        GameInfo game = new GameInfo.Builder().gid("pk1").gname("Pk").gameMode(1).playerCount(2).build();
        // pk1 is not yet on the server. The match request is still sent, as the received key
        // shows, but the user is not left waiting.
        match(game);
        assertTrue(server.received.contains("IKXDPkGameProto/kUriIKXDPkGameUserMatchReq"));
        assertFalse(server.isWaiting("pk1", ExampleHost.UID));
        server.addGame("pk1", "http://127.0.0.1/pk1");
        // The same GameInfo matches once the server knows the game, so the refusal left no
        // lingering match state.
        match(game);
        assertTrue(server.isWaiting("pk1", ExampleHost.UID));
    }

    /** A gold game's match shows its entry fee on the match page and stays a gold game when the server pairs it. */
    @Test
    public void goldMatchStaysGold() {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        server.addGame("gold1", "http://127.0.0.1/gold1");
        GameInfo game = new GameInfo.Builder().gid("gold1").gname("Gold").gameMode(1).playerCount(2).build();
        game.setGoldGame(true);
        GameMatchContext ctx = new GameMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        // The flag makes the match page show its coin entry, and the value 10 must appear as the
        // text "10".
        ctx.addExtendValue("coins_game_show_flag_ui", true);
        ctx.addExtendValue("goldGameEntry", 10);
        ServiceManagerProxy.getService(IGameCenterService.class).matchGame(game, ctx, null);
        ExampleHost.idle();
        assertEquals("10", ((TextView) current().findViewById(R.id.tv_coins_entry)).getText().toString());
        server.addToMatchPool("gold1", 20003L);
        ExampleHost.idle();
        // A default of false is passed, so the assertion passes only if the pairing stored
        // isGoldGame as true.
        assertEquals(Boolean.TRUE, ctx.getExtendValue("isGoldGame", false));
    }
}
