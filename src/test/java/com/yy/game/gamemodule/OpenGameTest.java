/*
 * Tests for contexts that hand the game's calls back to the host. An OpenGameContext supplies a
 * view container, a room bridge and host call handlers through its player callback. A
 * GameComponentContext is tied to a room id and a bridge. A game whose package folder was deleted
 * must fail to load. A web game asks for a file, and a local HTTP server serves it. The room proxy
 * records every bridge call in roomCalls for the test to check. Because the previous test's engine
 * may still be reported as running, join waits for a different engine before returning it.
 */
package com.yy.game.gamemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.game.ExampleHost;
import com.yy.game.download.GameDownloadUtils;
import com.yy.game.module.jscallappmodule.GameCallAppTest;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.module.ISupportHandler;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameMessageHandler;
import com.yy.hiyo.game.service.bean.GameComponentContext;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.OpenGameContext;
import com.yy.hiyo.game.service.bean.SameScreenPlayContext;
import com.yy.hiyo.game.service.callback.ILeaveGameCallback;
import com.yy.hiyo.game.service.callback.IOpenPlayerCallback;
import com.yy.hiyo.game.service.callback.IRoomGameBridge;
import com.yy.webgame.runtime.GameLauncher;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenGameTest {
    /**
     * Copy-on-write, so the await loops can read the list while the bridge proxy adds to it.
     */
    private final List<String> roomCalls = new CopyOnWriteArrayList<>();

    /** The host's voice room: records "method arg" and answers a request that takes a callback with {"method": request}. */
    private final IRoomGameBridge room = (IRoomGameBridge) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IRoomGameBridge.class}, (proxy, method, args) -> {
                // Object methods such as toString or hashCode go to the list. toString is called
                // with null args, so without this branch args[0] would throw.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(roomCalls, args);
                }
                // Records the method name and its first argument, e.g. openUserCard called with 7
                // becomes "openUserCard 7".
                roomCalls.add(method.getName() + " " + args[0]);
                // When the last argument is a callback, it answers at once by wrapping the first
                // argument under the method name, e.g. getRoomUserInfo with {"uids":[7]} answers
                // {"getRoomUserInfo":{"uids":[7]}}.
                if (args[args.length - 1] instanceof IComGameCallAppCallBack) {
                    ((IComGameCallAppCallBack) args[args.length - 1]).callGame("{\"" + method.getName() + "\":" + args[0] + "}");
                }
                return null;
            });

    /** A call the host page itself serves for its open game. */
    private static final IGameCallAppHandler HOST_HANDLER = new IGameCallAppHandler() {
        public String getType() { return ""; }
        public String getTypeCallback() { return ""; }
        public CocosProxyType getEvent() { return CocosProxyType.joinVoiceRoom; }
        public CocosProxyType getEventCallback() { return CocosProxyType.joinVoiceRoom; }
        // Wraps the request under "joined", e.g. {"room":3} answers {"joined":{"room":3}}.
        public <E> void callApp(E reqJson, IComGameCallAppCallBack callback) {
            callback.callGame("{\"joined\":" + reqJson + "}");
        }
    };

    @Test
    public void openGameCallsReachRoomAndHostHandlers() throws Exception {
        FragmentActivity activity = ExampleHost.boot();
        GameInfo info = PlayGameTest.installedGame(new GameInfo.Builder().gid("open1").gameMode(2));
        YYFrameLayout container = new YYFrameLayout(activity);
        List<Object> funcs = new ArrayList<>();
        OpenGameContext context = new OpenGameContext(GameContextDef.JoinFrom.FROM_HOME);
        context.setGameInfo(info);
        // Collects each function the game registers through the context; the test expects exactly
        // one.
        context.gameFuncRegister = funcs::add;
        context.iOpenPlayerCallback = new IOpenPlayerCallback() {
            public ViewGroup getGameViewContainer() { return container; }
            public IGameMessageHandler getGameMessageHandler() { return null; }
            public IRoomGameBridge getRoomGameBridge() { return room; }
            // The support handler offers only HOST_HANDLER. needSupportRoomHandler returning true
            // makes the room bridge take part as well.
            public ISupportHandler getSupportHandler() { return () -> new IGameCallAppHandler[]{HOST_HANDLER}; }
            public boolean needSupportRoomHandler() { return true; }
        };
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        GameLauncher game = join(center, info, context);

        // Sequence 1 asks for room user info; the answer comes back through the room proxy under
        // the getRoomUserInfoCallBack event.
        Map<?, ?> users = GameCallAppTest.call(game, 1, CocosProxyType.getRoomUserInfo, "{\"uids\":[7]}");
        assertEquals(CocosProxyType.getRoomUserInfoCallBack.getEvent(), users.get("event"));
        assertEquals("{\"getRoomUserInfo\":{\"uids\":[7]}}", users.get("data"));
        // Sequence 2 uses joinVoiceRoom, the event HOST_HANDLER declares, so its answer carries
        // HOST_HANDLER's "joined" wrapper.
        Map<?, ?> joined = GameCallAppTest.call(game, 2, CocosProxyType.joinVoiceRoom, "{\"room\":3}");
        assertEquals("{\"joined\":{\"room\":3}}", joined.get("data"));
        assertEquals(1, funcs.size());
        // The game's view was added to the container the callback returned.
        assertTrue(container.getChildCount() > 0);
    }

    @Test
    public void componentGameOpensCardsInItsRoomAndLeavesWithIt() throws Exception {
        FragmentActivity activity = ExampleHost.boot();
        GameInfo info = PlayGameTest.installedGame(new GameInfo.Builder().gid("comp1").gameMode(2));
        YYFrameLayout container = new YYFrameLayout(activity);
        GameComponentContext context = new GameComponentContext(GameContextDef.JoinFrom.FROM_HAGO_GROUP);
        context.setGameInfo(info);
        // A component game gets its url, room id "ch2", view container, a function register that
        // ignores its input, and the recording room bridge from the context.
        context.setGameUrl("http://127.0.0.1/comp1");
        context.setRoomId("ch2");
        context.gameViewCallback = () -> container;
        context.gameFuncRegister = func -> { };
        context.roomGameBridge = room;
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        // Sends a showUserCard call straight to the engine, with context "ch2" matching the room
        // id and uid 7 in its params.
        join(center, info, context).callApp("gameCallApp", Map.of("context", "ch2", "seqId", 1L,
                "event", CocosProxyType.showUserCard.getEvent(), "params", List.of("{\"uid\":7}")), 0);
        GameCallAppTest.await(() -> roomCalls.contains("openUserCard 7"));
        // The card request is the only call that reached the room bridge.
        assertEquals(List.of("openUserCard 7"), roomCalls);

        List<String> left = new ArrayList<>();
        // Leaving reports the left game's gid through onGameLeaved; the test waits for it and then
        // expects nothing to be playing.
        center.leaveCurrentGame(new ILeaveGameCallback() {
            public void onRoomLeaved(boolean hasRoom) { }
            public void onGameLeaved(GameInfo game, GamePlayContext ctx) { left.add(game.getGid()); }
        });
        GameCallAppTest.await(() -> !left.isEmpty());
        assertEquals(List.of("comp1"), left);
        assertFalse(center.isPlaying());
    }

    /**
     * Kept in a field rather than a local for the reason Events' own comment gives.
     */
    private PlayGameTest.Events events;

    @Test
    public void gameWithRemovedPackageFailsToLoad() throws Exception {
        ExampleHost.boot();
        events = new PlayGameTest.Events();
        GameInfo info = PlayGameTest.installedGame(new GameInfo.Builder().gid("gone1").gameMode(2));
        // Reverse order puts each file before the folder holding it, so every folder is already
        // empty when it is deleted.
        try (Stream<Path> files = Files.walk(new File(GameDownloadUtils.getGameFolderPath(info)).toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        // Waits for "exit"; a load result of 1 followed by exit is the expected failure path.
        events.join(info, new SameScreenPlayContext(GameContextDef.JoinFrom.FROM_HOME), "exit");
        assertEquals(List.of("load:1", "exit"), events.list);
        assertFalse(ServiceManagerProxy.getService(IGameCenterService.class).isPlaying());
    }

    /** A running web game asks the app for a file: the game file function fetches it and the engine is told where it is. */
    @Test
    public void webGameFileRequestIsFetchedForTheGame() throws Exception {
        ExampleHost.boot();
        // Port 0 lets the system pick a free port, read back from the server's address below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] body = "level-2".getBytes(StandardCharsets.UTF_8);
            // Only /web3/level2.json is found. Any other path gets 404, and the length -1 means no
            // body is sent.
            boolean found = ex.getRequestURI().getPath().equals("/web3/level2.json");
            ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/web3/";
            GameServer.getInstance().addGame("web3", base + "web3.zip");
            GameInfo info = PlayGameTest.installedGame(new GameInfo.Builder().gid("web3").gname("Web").gameMode(9)
                    .gameType(GameInfo.TYPE_WEB).modulerUrl(base + "web3.zip"));
            GamePlayContext context = new GamePlayContext(GameContextDef.JoinFrom.FROM_HOME);
            context.setGameInfo(info);
            IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
            // A web-type game is joined and its engine is used to raise script events.
            GameLauncher game = join(center, info, context);

            // The script asks for a file under tag 7. The file helper waits for a "file." message
            // with that tag, whose second element is the path of the fetched copy.
            game.script().onTryDownloadFile(base + "level2.json", 7);
            Object[] got = file(game, 7);
            assertEquals("file.success", got[0]);
            assertEquals("level-2", new String(Files.readAllBytes(new File((String) got[1]).toPath()), StandardCharsets.UTF_8));
            // missing.json hits the 404 branch, so tag 8 gets "file.fail".
            game.script().onTryDownloadFile(base + "missing.json", 8);
            assertEquals("file.fail", file(game, 8)[0]);
        } finally {
            // Stops the server even when an assertion above fails.
            http.stop(0);
        }
    }

    /** Joins and waits for this game's engine (an earlier test's may still be the running one). */
    private static GameLauncher join(IGameCenterService center, GameInfo info, GamePlayContext context) throws InterruptedException {
        // The engine seen before joining, so the wait below ignores an engine left over from an
        // earlier test.
        GameLauncher before = GameLauncher.running();
        assertEquals(0, center.joinGame(info, context));
        GameCallAppTest.await(() -> GameLauncher.running() != null && GameLauncher.running() != before && center.isPlaying());
        return GameLauncher.running();
    }

    /**
     * Waits for the first received message whose name starts with "file." and whose third element
     * is the boxed tag, then reads it again to return it.
     */
    private static Object[] file(GameLauncher game, int tag) throws InterruptedException {
        java.util.function.Supplier<Object[]> find = () -> game.received.stream()
                .filter(m -> String.valueOf(m[0]).startsWith("file.") && Integer.valueOf(tag).equals(m[2])).findFirst().orElse(null);
        GameCallAppTest.await(() -> find.get() != null);
        return find.get();
    }
}
