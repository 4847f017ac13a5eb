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
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindowManager;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.gamemodule.simplegame.single.list.widget.SingleGameFloatingView;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.singlegame.SingleGamePref;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.GameSelectContext;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.InMemoryShareService;
import com.yy.webgame.runtime.GameLauncher;
import android.view.View;
import android.view.ViewGroup;
import gameserver.GameServer;
import java.util.Map;
import org.robolectric.shadows.ShadowLog;
import com.yy.game.R;
import com.yy.game.gamemodule.simplegame.single.gameresult.ui.SingleGameResultWindow;
import com.yy.game.gamemodule.pkgame.PkResultTest;
import com.yy.game.gamemodule.simplegame.single.list.SingleGameListAdapter;
import com.yy.game.gamemodule.simplegame.single.list.SingleGameListWindow;
import com.yy.game.msg.GameMsgDef;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.appbase.kvomodule.KvoModuleManager;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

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
            + "{\"dataItem\":{\"id\":\"s1\",\"title\":\"Jump\",\"gameMode\":3,\"modulerVer\":\"1\",\"modulerMd5\":\"m1\",\"defLang\":\"en\"}},"
            + "{\"dataItem\":{\"id\":\"s2\",\"title\":\"Stack\",\"gameMode\":3}}]}}";
    private static final String MIDDLE = "{\"code\":0,\"data\":{\"ranklimit\":100,\"gameMiddleInfos\":["
            + "{\"gameId\":\"s1\",\"gameName\":\"Jump\",\"historyBest\":10},{\"gameId\":\"s2\",\"historyBest\":300,\"havePlayed\":true}]}}";
    private static final String EXCITATION = "{\"code\":0,\"data\":{\"overPeoples\":5}}";
    private static final String BARRAGE = "{\"code\":0,\"data\":{\"bullets\":[{\"uid\":20002,\"bulletType\":5}]}}";
    private static final String RESULT = "{\"code\":0,\"data\":{\"score\":420,\"bestHistory\":420,\"bestHistoryScore\":true}}";

    @Test
    public void listWindowThenResultWindowThenClose() throws Exception {
        FragmentActivity activity = ExampleHost.boot();
        RuntimeContext.sIsAppStartFinished = true;
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer http = serve(requests);
        try {
            DefaultWindowManager wm = ServiceManagerProxy.getEnvironment().getWindowManager();
            IGameInfoService games = ServiceManagerProxy.getService(IGameInfoService.class);
            // the user has played s2, so the list puts it first
            ((GameInfoModule) KvoModuleManager.getModule(GameInfoModule.class)).addToFavorGame(
                    new GameInfo.Builder().gid("s2").gname("Stack").gameMode(3).build());

            // a returning player: the list's guide was shown on an earlier visit
            SingleGamePref.setBoolean("has_showed_guide", true);
            Message open = Message.obtain();
            open.what = BaseMsgDef.MSG_OPEN_SINGLE_GAME_LIST_WINDOW;
            open.getData().putString("game_id", "s2");
            // the players' barrages run over the list, each for a few seconds
            int[] barrages = {0};
            View content = activity.findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                ViewGroup view = content.findViewById(R.id.single_game_barrage_view);
                barrages[0] = Math.max(barrages[0], view == null ? 0 : view.getChildCount());
            });
            MsgDispatcher.getInstance().sendMessage(open);
            await(() -> games.getGameInfoByGid("s2") != null && wm.getCurrentWindow() instanceof SingleGameListWindow);
            assertTrue(requests.get(0).startsWith("POST /single/list count=0"));
            assertEquals("Stack", games.getGameInfoByGid("s2").getGname());
            assertEquals("s2", ((SingleGameListWindow) wm.getCurrentWindow()).getGameId());
            ViewPager pages = PkResultTest.find(wm.getCurrentWindow(), ViewPager.class, v -> true);
            assertEquals("s2", ((SingleGameListAdapter) pages.getAdapter()).getItemAt(0).gameId);
            await(() -> barrages[0] > 0);
            assertEquals(1, barrages[0]);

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

    /** Serves the single-game HTTP API from the answers above; records "METHOD path body". */
    public static HttpServer serve(List<String> requests) throws Exception {
        return ExampleHost.apiServer(requests, path -> path.equals("/single/list") ? LIST : path.equals("/single/middlePage") ? MIDDLE
                : path.equals("/single/result") ? RESULT : path.equals("/single/excitation") ? EXCITATION : path.equals("/single/barrage") ? BARRAGE : "{\"code\":404}");
    }

    /** The host opens the single-game page asking to start s1: the game is played, its floating toast shows, its result shows. */
    private GameLauncher selectAndPlay(List<String> requests) throws Exception {
        PlayGameTest.installedGame(new GameInfo.Builder().gid("s1").gname("Jump").gameMode(3));
        GameServer.getInstance().addGame("s1", "http://127.0.0.1/s1");
        GameSelectContext select = new GameSelectContext(GameContextDef.JoinFrom.FROM_HOME);
        select.setGameId("s1");
        select.setGameSelectMode("selectOpenGame");
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        GameLauncher before = GameLauncher.running();
        center.toSelectPage(select, 3);
        await(() -> center.isPlaying() && GameLauncher.running() != before
                && ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow() instanceof SimpleGameWindow);
        assertEquals("s1", center.getCurPlayingGame().getGid());
        return GameLauncher.running();
    }

    private static void gameCalls(GameLauncher game, CocosProxyType event, String json) {
        game.callApp("gameCallApp", Map.of("context", "room1", "seqId", 1L, "event", event.getEvent(), "params", List.of(json)), 0);
        ExampleHost.idle();
    }

    @Test
    public void selectPlayToastResultRankAndBack() throws Exception {
        ExampleHost.boot();
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer http = serve(requests);
        try {
            DefaultWindowManager wm = ServiceManagerProxy.getEnvironment().getWindowManager();
            GameLauncher game = selectAndPlay(requests);
            ViewGroup content = ServiceManagerProxy.getEnvironment().getActivity().findViewById(android.R.id.content);

            gameCalls(game, CocosProxyType.showSingleGameToastView, "{\"score\":30}");
            await(() -> find(content, SingleGameFloatingView.class) != null);
            assertTrue(requests.stream().anyMatch(r -> r.startsWith("POST /single/excitation") && r.contains("gameId=s1")));

            game.callApp("gameLife", Map.of("gid", "s1", "stage", 7, "result", "{\"result\":{\"jifen\":[\"420\"]}}"), 0);
            await(() -> wm.getCurrentWindow() instanceof SingleGameResultWindow);
            AbstractWindow result = wm.getCurrentWindow();
            assertTrue(result instanceof SingleGameResultWindow);
            assertEquals(null, find(content, SingleGameFloatingView.class));
            TextView score = result.findViewById(R.id.result_score);
            await(() -> "420".contentEquals(score.getText()));
            assertEquals("420", score.getText().toString());

            ShadowLog.clear();
            result.findViewById(R.id.result_rank_daily_board_entry_bg).performClick();
            ExampleHost.idle();
            assertTrue(ShadowLog.getLogsForTag("IWebService").stream().anyMatch(l -> l.msg.contains("/single/rank?gameId=s1")));

            long middle = requests.stream().filter(r -> r.contains("/single/middlePage")).count();
            result.findViewById(R.id.img_btn_back).performClick();
            await(() -> requests.stream().filter(r -> r.contains("/single/middlePage")).count() > middle);
            assertTrue(requests.stream().filter(r -> r.contains("/single/middlePage")).count() > middle);
            assertFalse(ServiceManagerProxy.getService(IGameCenterService.class).isPlaying());
            assertFalse(wm.getCurrentWindow() instanceof SingleGameResultWindow);
        } finally {
            http.stop(0);
        }
    }

    /** The game asks for a relive share: the share panel opens, a channel is chosen, the game hears it may relive. */
    @Test
    public void reliveShare() throws Exception {
        ExampleHost.boot();
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer http = serve(requests);
        try {
            GameLauncher game = selectAndPlay(requests);
            InMemoryShareService share = (InMemoryShareService) ServiceManagerProxy.getService(IIntlShareService.class);
            gameCalls(game, CocosProxyType.singleGameReliveShare, "{\"gameId\":\"s1\"}");
            await(() -> ShadowLog.getLogsForTag("SingleGameListController").stream().anyMatch(l -> l.msg.contains("share game id: s1")));
            share.clickPanelItem(InMemoryShareService.CHANNEL_SYSTEM);
            // the share app comes up and goes: the host goes to the background, then back
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_FOREGROUND_CHANGE, false));
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_FOREGROUND_CHANGE, true));
            ExampleHost.idle();
            assertTrue(ServiceManagerProxy.getService(IGameCenterService.class).isPlaying());
            assertTrue(game.received.stream().anyMatch(m -> "appNotifyGame".equals(m[0])
                    && Integer.valueOf(CocosProxyType.singleGameReliveShare.getEvent()).equals(((Map<?, ?>) m[1]).get("event"))
                    && String.valueOf(((Map<?, ?>) m[1]).get("data")).contains("\"result\":1")));

        } finally {
            http.stop(0);
        }
    }

    /** A single game the server doesn't know: the server's refusal ends the game with an error. */
    @Test
    public void unknownSingleGameIsLeft() throws Exception {
        ExampleHost.boot();
        PlayGameTest.Events events = new PlayGameTest.Events();
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("s9").gname("Gone").gameMode(3));
        events.join(game, new GamePlayContext(GameContextDef.JoinFrom.FROM_HOME), "exit");
        assertEquals(8, events.exitType);
        assertFalse(ServiceManagerProxy.getService(IGameCenterService.class).isPlaying());
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
