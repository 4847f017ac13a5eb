/*
 * Routes app-side channel events to game-side proxies through one shared controller instance. Game
 * proxies are kept by sdk key and room message proxies by room id. appReceiveData gives data to a
 * matching game proxy first, then to a bound room proxy that accepts the header as data-channel
 * traffic. bindRoom turns on GameProxyModel notifications, and unbindRoom turns them off once no
 * room is bound; uniqueSeq hands out strictly increasing sequence numbers.
 */
package com.yy.game.gameproxy.appcallgame;

import com.yy.appbase.core.DefaultController;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.game.cocos2d.GameProxyModel;
import com.yy.game.porxy.CocosMessageProxy;
import com.yy.game.porxy.proxy.GameProxy2;
import com.yy.hiyo.game.service.IAppCallGameProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class AppCallGameController extends DefaultController implements IAppCallGameProxy {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AppCallGameController instance;
    public static volatile String roomIdCache = "";
    public static volatile String currentRoomId = null;

    private Map<String, GameProxy2> gameProxies = new HashMap<>();
    private final Map<String, CocosMessageProxy> roomProxies = new ConcurrentHashMap<>();

    /**
     * The environment is used only by the call that creates the instance; later calls ignore it.
     */
    public static AppCallGameController getInstance(Environment env) {
        if (instance == null) {
            synchronized (AppCallGameController.class) {
                if (instance == null) {
                    instance = new AppCallGameController(env);
                }
            }
        }

        return instance;
    }

    /**
     * Returns null until getInstance has run once.
     */
    public static AppCallGameController peekInstance() {
        return instance;
    }

    public AppCallGameController(Environment environment) {
        super(environment);
    }

    //通道状态变更
    public void appChannelStateChanged(String channelKey, long index, int state) {
        // Sends the state change to every registered game proxy, each called with its own key.
        for (String s : gameProxies.keySet()) {
            gameProxies.get(s).getCallHandler().appChannelStateChanged(s, index, state);
        }
    }

    //数据透传
    public void appReceiveData(String channelKey, byte[] jsonBytes, byte[] protobufBytes) {
        // A game proxy under the key wins; a room proxy is used only if its isDataChannel accepts
        // the header.
        if (gameProxies.containsKey(channelKey)) {
            gameProxies.get(channelKey).getCallHandler().appReceiveData(channelKey, jsonBytes, protobufBytes);
        } else if (roomProxies.containsKey(channelKey) && roomProxies.get(channelKey).isDataChannel(jsonBytes)) {
            // The room proxy receives the key as "context", the JSON bytes as "header" and the
            // protobuf bytes as "body".
            Map<String, Object> data = new HashMap<>();
            data.put("context", channelKey);
            data.put("header", jsonBytes);
            data.put("body", protobufBytes);
            roomProxies.get(channelKey).appCallGameWithType("appReceiveData", data, 0);
        } else {
            MLog.info("AppCallGameProxy", "appReceiveData 透传roomid异常%s 当前无此roomId", channelKey);
        }
    }

    private long lastSeq = System.currentTimeMillis();

    /**
     * Uses the clock when it has moved past the last value and otherwise adds one; e.g. two calls
     * in the same millisecond 5000 return 5000 and 5001.
     */
    public synchronized long uniqueSeq() {
        long seq = System.currentTimeMillis();
        if (seq > lastSeq) {
            lastSeq = seq;
        } else {
            lastSeq++;
        }

        return lastSeq;
    }

    /**
     * A null proxy is ignored, and a key that is already present is replaced.
     */
    public void registerProxy(String sdkKey, GameProxy2 gameProxy) {
        if (gameProxy != null) {
            gameProxies.put(sdkKey, gameProxy);
        }
    }

    /**
     * 游戏开始加载时绑定所在房间的消息中心, 房间的透传数据 (GameProxyModel 收到的) 交给这局游戏; 游戏退出后解绑
     */
    public void bindRoom(String roomId, CocosMessageProxy proxy) {
        if (roomId != null && proxy != null) {
            roomProxies.put(roomId, proxy);
            GameProxyModel.instance.registerGameProxyNotify();
        }
    }

    /**
     * The emptiness check runs even for a null roomId, so GameProxyModel notifications stop
     * whenever no rooms remain.
     */
    public void unbindRoom(String roomId) {
        if (roomId != null) {
            roomProxies.remove(roomId);
        }
        if (roomProxies.isEmpty()) {
            GameProxyModel.instance.unregisterGameProxyNotify();
        }
    }

    public void unregisterProxy(String sdkKey) {
        if (gameProxies.containsKey(sdkKey)) {
            gameProxies.remove(sdkKey);
        }
    }
}
