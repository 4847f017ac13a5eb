package com.yy.game.gamemodule.simplegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindowManager;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.gamemodule.simplegame.single.gameresult.ui.SingleGameResultWindow;
import com.yy.game.gamemodule.simplegame.single.list.SingleGameListWindow;
import com.yy.game.msg.GameMsgDef;
import com.yy.hiyo.game.service.IGameInfoService;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleGameTest {
    private static final String LIST = "{\"code\":0,\"data\":{\"version\":\"v1\",\"list\":["
            + "{\"dataItem\":{\"id\":\"s1\",\"title\":\"Jump\",\"gameMode\":3}},"
            + "{\"dataItem\":{\"id\":\"s2\",\"title\":\"Stack\",\"gameMode\":3}}]}}";
    private static final String MIDDLE = "{\"code\":0,\"data\":{\"ranklimit\":100,\"gameMiddleInfos\":["
            + "{\"gameId\":\"s1\",\"historyBest\":10},{\"gameId\":\"s2\",\"historyBest\":300,\"havePlayed\":true}]}}";
    private static final String RESULT = "{\"code\":0,\"data\":{\"score\":420,\"bestHistory\":420,\"bestHistoryScore\":true}}";

    @Test
    public void listWindowThenResultWindowThenClose() throws Exception {
        ExampleHost.boot();
        RuntimeContext.sIsAppStartFinished = true;
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestMethod() + " " + path + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = (path.equals("/single/list") ? LIST : path.equals("/single/middlePage") ? MIDDLE : path.equals("/single/result") ? RESULT : "{\"code\":404}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            EnvSettings.instance().setApiHost("http://127.0.0.1:" + http.getAddress().getPort());
            DefaultWindowManager wm = ServiceManagerProxy.getEnvironment().getWindowManager();
            IGameInfoService games = ServiceManagerProxy.getService(IGameInfoService.class);

            Message open = Message.obtain();
            open.what = BaseMsgDef.MSG_OPEN_SINGLE_GAME_LIST_WINDOW;
            open.getData().putString("game_id", "s2");
            MsgDispatcher.getInstance().sendMessage(open);
            await(() -> games.getGameInfoByGid("s2") != null && wm.getCurrentWindow() instanceof SingleGameListWindow);
            assertTrue(requests.get(0).startsWith("POST /single/list count=0"));
            assertEquals("Stack", games.getGameInfoByGid("s2").getGname());
            assertEquals("s2", ((SingleGameListWindow) wm.getCurrentWindow()).getGameId());

            Message result = Message.obtain();
            result.what = GameMsgDef.MSG_SHOW_SINGLE_GAME_RESULT_WINDOW;
            Bundle data = result.getData();
            data.putString("single_game_id", "s2");
            data.putString("single_game_room_id", "r1");
            data.putString("single_game_result", "{\"result\":{\"jifen\":[\"400\"]}}");
            MsgDispatcher.getInstance().sendMessageSync(result);
            AbstractWindow window = wm.getCurrentWindow();
            assertTrue(window instanceof SingleGameResultWindow);
            TextView score = window.findViewById(R.id.result_score);
            await(() -> "420".contentEquals(score.getText()));
            assertTrue(requests.stream().anyMatch(r -> r.startsWith("POST /single/result") && r.contains("gameId=s2")));

            window.findViewById(R.id.img_btn_back).performClick();
            ExampleHost.idle();
            assertFalse(wm.getCurrentWindow() instanceof SingleGameResultWindow);
        } finally {
            http.stop(0);
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
