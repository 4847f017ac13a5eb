/*
 * Tests a room game whose calls are passed to the host's room through a bridge. The test joins
 * directly through the game center with a component context that carries a container view, a no-op
 * function register and a proxy bridge. Each numbered call is expected to reach the bridge method
 * of the same name, or onCommonGameReq, in send order. Calls that take a callback are answered
 * with the method name wrapped around the request. A final gameForceExit must end play.
 */
package com.yy.game.module.jscallappmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameComponentContext;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.callback.IRoomGameBridge;
import com.yy.webgame.runtime.GameLauncher;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomHandlersTest {
    /** What the voice room (the host's side of the bridge) was asked: "method reqJson". */
    private final List<String> roomCalls = new CopyOnWriteArrayList<>();

    /** The host's voice room: records each request and answers those that take a callback with {"method": request}. */
    private final IRoomGameBridge room = (IRoomGameBridge) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{IRoomGameBridge.class}, (proxy, method, args) -> {
                // Object methods such as toString or hashCode get null args when they take none,
                // so they go to the list instead of being recorded.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(roomCalls, args);
                }
                // When the first of several args is a CocosProxyType, the request is the second
                // arg, otherwise the first. Example: onCommonGameReq(type, "{}", callback) records
                // "{}".
                String req = String.valueOf(args[args.length > 1 && args[0] instanceof CocosProxyType ? 1 : 0]);
                roomCalls.add(method.getName() + " " + req);
                // The request is inserted raw, so it must be JSON text: getRoomUserInfo with
                // {"uids":[7]} answers {"getRoomUserInfo":{"uids":[7]}}.
                if (args[args.length - 1] instanceof IComGameCallAppCallBack) {
                    ((IComGameCallAppCallBack) args[args.length - 1]).callGame("{\"" + method.getName() + "\":" + req + "}");
                }
                return null;
            });

    @Test
    public void roomGameCallsRoom() throws Exception {
        // boot returns the activity, which the container view needs.
        FragmentActivity activity = ExampleHost.boot();
        GameInfo info = PlayGameTest.installedGame(new GameInfo.Builder().gid("room1").gameMode(7));
        GameComponentContext context = new GameComponentContext(GameContextDef.JoinFrom.FROM_HAGO_GROUP);
        context.setGameInfo(info);
        context.setGameUrl("http://127.0.0.1/room1");
        context.setRoomId("ch1");
        YYFrameLayout container = new YYFrameLayout(activity);
        // The game view is hosted in this container.
        context.gameViewCallback = () -> container;
        context.gameFuncRegister = func -> { };
        context.roomGameBridge = room;
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        // joinGame is expected to return 0, and the game starts asynchronously afterwards.
        assertEquals(0, center.joinGame(info, context));
        GameCallAppTest.await(() -> GameLauncher.running() != null && center.isPlaying());
        GameLauncher game = GameLauncher.running();

        Map<?, ?> users = GameCallAppTest.call(game, 1, CocosProxyType.getRoomUserInfo, "{\"uids\":[7]}");
        assertEquals(CocosProxyType.getRoomUserInfoCallBack.getEvent(), users.get("event"));
        assertEquals("{\"getRoomUserInfo\":{\"uids\":[7]}}", users.get("data"));
        Map<?, ?> seat = GameCallAppTest.call(game, 2, CocosProxyType.operateAppSeat, "{\"seat\":2}");
        assertEquals(CocosProxyType.onOperateAppSeatCallback.getEvent(), seat.get("event"));
        Map<?, ?> follow = GameCallAppTest.call(game, 3, CocosProxyType.follow, "{\"uid\":7}");
        assertEquals(CocosProxyType.onFollowCallback.getEvent(), follow.get("event"));
        // getChannelConfig has no bridge method of its own; it arrives as onCommonGameReq, which
        // the list below records as "onCommonGameReq {}".
        Map<?, ?> config = GameCallAppTest.call(game, 4, CocosProxyType.getChannelConfig, "{}");
        assertEquals(CocosProxyType.onGetChannelConfigCallback.getEvent(), config.get("event"));
        // changeSeatStyle is sent with no wait and no answer is checked, only its entry in the
        // list.
        game.callApp("gameCallApp", Map.of("context", "ch1", "seqId", 5L, "event", CocosProxyType.changeSeatStyle.getEvent(),
                "params", List.of("{\"style\":1}")), 0);
        // Compared as a whole list, so order and count of bridge calls both matter.
        assertEquals(List.of("getRoomUserInfo {\"uids\":[7]}", "operateAppSeat {\"seat\":2}", "follow {\"uid\":7}",
                "onCommonGameReq {}", "changeSeatStyle {\"style\":1}"), roomCalls);

        // gameForceExit with exit code 1004 and exit type 2 must end play.
        game.callApp("gameCallApp", Map.of("context", "ch1", "seqId", 6L, "event", CocosProxyType.gameForceExit.getEvent(),
                "params", List.of("{\"exitCode\":1004,\"exitType\":2}")), 0);
        GameCallAppTest.await(() -> !center.isPlaying());
        assertFalse(center.isPlaying());
        // Either no engine is running or a different one replaced it.
        assertTrue(GameLauncher.running() == null || GameLauncher.running() != game);
    }
}
