package com.yy.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.MsgDispatcher;
import com.yy.game.ExampleHost;
import com.yy.hiyo.game.base.MsgGameDefProvider;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInfoSource;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.kvomodule.SingleGameBestHistoryInfo;
import com.yy.hiyo.game.service.IGameInfoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer http;

    private void startServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(ex.getRequestURI().getPath() + "?" + (body.isEmpty() ? ex.getRequestURI().getQuery() : body));
            byte[] answer = answers.getOrDefault(ex.getRequestURI().getPath(), "{\"code\":1}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        http.start();
        EnvSettings.instance().setApiHost("http://127.0.0.1:" + http.getAddress().getPort());
    }

    @After
    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ExampleHost.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void gameListFromServerReachesServiceAndModule() throws Exception {
        ExampleHost.boot();
        startServer();
        answers.put("/gameMeta/go/getListByMode", "{\"code\":0,\"data\":{\"list\":["
                + "{\"gameBean\":{\"id\":\"tank\",\"name\":\"Tanks\",\"modulerVer\":\"3\",\"modulerUrl\":\"http://127.0.0.1/tank_3.pkg\",\"gameMode\":2}},"
                + "{\"gameBean\":{\"id\":\"pong\",\"name\":\"Pong\",\"modulerVer\":\"1\",\"gameMode\":2}}]}}");
        IGameInfoService service = ServiceManagerProxy.getService(IGameInfoService.class);
        GameInfoModule module = KvoModuleManager.getModule(GameInfoModule.class);
        List<GameInfoSource> changes = new CopyOnWriteArrayList<>();
        service.addGameInfoListener((source, infos) -> changes.add(source), false);
        assertNull(service.getGameInfoByGid("tank"));

        MsgDispatcher.getInstance().sendMessage(MsgGameDefProvider.QUERY_SAMESCREEN_GAMES);
        await(() -> !changes.isEmpty());

        assertEquals(List.of("/gameMeta/go/getListByMode?gameMode=2"), requests);
        assertEquals(List.of(GameInfoSource.SAMESCEEN), changes);
        GameInfo tank = service.getGameInfoByGid("tank");
        assertEquals("Tanks", tank.getGname());
        assertEquals("3", tank.getModulerVer());
        assertEquals("http://127.0.0.1/tank_3.pkg", tank.getModulerUrl());
        assertEquals("Pong", service.getGameInfoByGid("pong").getGname());
        // the kvo module follows the service's list; a play of the game is recorded there
        await(() -> module.getGame("tank") != null);
        assertSame(tank, module.getGame("tank"));
        module.startPlayGame(tank);
        assertTrue(module.isPlayingGame());
        module.stopPlayGame(tank);
        assertFalse(module.isPlayingGame());
        assertEquals("tank", module.getAllPlayInfos().get(0).getGameId());

        // the same answer again changes nothing
        MsgDispatcher.getInstance().sendMessage(MsgGameDefProvider.QUERY_SAMESCREEN_GAMES);
        await(() -> requests.size() == 2);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            ExampleHost.idle();
        }
        assertEquals(1, changes.size());
    }

    @Test
    public void bestScoresComeFromServerThenFromCache() throws Exception {
        ExampleHost.boot();
        startServer();
        answers.put("/single/bestHistory", "{\"code\":0,\"data\":[{\"gameId\":\"jump\",\"bestHistory\":120}]}");
        GameInfoModule module = KvoModuleManager.getModule(GameInfoModule.class);
        List<Integer> answered = new CopyOnWriteArrayList<>();
        INetRespCallback<List<SingleGameBestHistoryInfo>> callback = new INetRespCallback<List<SingleGameBestHistoryInfo>>() {
            @Override
            public void onError(Call call, Exception e, int code) {
                answered.add(-1);
            }

            @Override
            public void onResponse(String body, BaseResponseBean<List<SingleGameBestHistoryInfo>> bean, int code) {
                answered.add(bean.code);
            }
        };

        assertTrue(module.requestSingleGameBestScore(List.of("jump"), true, callback).isEmpty());
        await(() -> !answered.isEmpty());
        assertEquals(List.of("/single/bestHistory?gidList=jump"), requests);

        List<SingleGameBestHistoryInfo> cached = module.requestSingleGameBestScore(List.of("jump"), true, callback);
        assertEquals(120, cached.get(0).bestHistory);
        assertEquals(1, requests.size());

        // a game missing from the cache asks the server for the whole list
        module.requestSingleGameBestScore(List.of("jump", "run"), true, callback);
        await(() -> requests.size() == 2);
        assertEquals("/single/bestHistory?gidList=jump%2Crun", requests.get(1));
    }
}
