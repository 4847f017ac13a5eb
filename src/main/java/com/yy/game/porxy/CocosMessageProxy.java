/*
 * Routes messages both ways over one IGameMessageInterface, and setMessageInterface registers this
 * proxy as that interface's listener. Incoming messages go through onReceiveMessage, which
 * dispatches by type, or onReceiveMessageSync, which returns the first non-null answer. Every
 * outgoing call ends in the private send, which drops the message when no interface is attached.
 * The registries are concurrent collections, so handlers can be added or removed during dispatch.
 * The inner GameRoom holds the bound room id, which the short forms of callGameFunction and
 * appNotifyGame use as context; many getters just return this proxy or its room.
 */
package com.yy.game.porxy;

import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.service.cocosproxy.IAppNotifyGameFunction;
import com.yy.appbase.service.cocosproxy.IGameCallAppFunction;
import com.yy.base.logger.MLog;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Environment;
import com.yy.game.cocos2d.GameProxyModel;
import com.yy.game.gameproxy.appcallgame.AppCallGameController;
import com.yy.hiyo.game.base.GameLifeBean;
import com.yy.hiyo.game.base.gamemode.IGameMessageInterface;
import com.yy.hiyo.game.base.protocol.IGameLifeCallBack;
import com.yy.hiyo.game.service.ICocosProxyService;
import com.yy.hiyo.game.service.IGameMessageHandler;
import com.yy.hiyo.game.service.IGameMessageSyncHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一局游戏里 App 与游戏引擎之间的消息中心. 经引擎的消息通道 (IGameMessageInterface):
 * 游戏调 App 的 "gameCallApp" {context, seqId, event, params} 分发给按事件登记的 IGameCallAppFunction,
 * "gameLife" {gid, stage, result} 交给生命周期监听, "gameSendData" {context, header, body} 经长连接代理发给服务器,
 * 其他类型交给最先登记的支持该类型的消息处理者;
 * App 调游戏发 "appCallGame" {context, seqId, event, data}, 通知游戏发 "appNotifyGame" {context, event, data}.
 */
public class CocosMessageProxy implements ICocosProxyService, IGameMessageInterface.IGameMessageNotify {
    private static final String TAG = "CocosMessageProxy";
    public static final String MSG_GAME_CALL_APP = "gameCallApp";
    public static final String MSG_GAME_LIFE = "gameLife";
    public static final String MSG_GAME_SEND_DATA = "gameSendData";
    public static final String MSG_APP_CALL_GAME = "appCallGame";
    public static final String MSG_APP_NOTIFY_GAME = "appNotifyGame";
    public static final String MSG_REGISTER_NOTIFY = "registerAppNotify";
    public static final String MSG_UNREGISTER_NOTIFY = "unRegisterAppNotify";

    private IGameMessageInterface messageInterface;
    /**
     * Keyed by the CocosProxyType event id; registering a second function for the same event
     * replaces the first.
     */
    private final Map<Integer, IGameCallAppFunction> functions = new ConcurrentHashMap<>();
    /**
     * Registration order decides which handler gets an async message: onReceiveMessage stops at
     * the first one that supports the type.
     */
    private final List<IGameMessageHandler> handlers = new CopyOnWriteArrayList<>();
    /**
     * Tried in registration order by onReceiveMessageSync until one returns non-null.
     */
    private final List<IGameMessageSyncHandler> syncHandlers = new CopyOnWriteArrayList<>();
    /**
     * Each registered callback receives every gameLife message.
     */
    private final List<IGameLifeCallBack> lifeCallbacks = new CopyOnWriteArrayList<>();
    private final GameRoom room = new GameRoom();
    private final List<IAppNotifyGameFunction> notifyFunctions = new CopyOnWriteArrayList<>();
    /** 游戏自己的透传通道用过的连接号 (头部 [command,connectId,...]) */
    private final Set<String> dataChannels = ConcurrentHashMap.newKeySet();

    /**
     * The environment is not kept; the proxy does nothing until setMessageInterface attaches an
     * engine channel.
     */
    public CocosMessageProxy(Environment environment) {
    }

    /**
     * Moves the listener registration from the old interface to the new one, so only one channel
     * feeds this proxy; passing null detaches it, and send then drops outgoing messages with a
     * warning.
     */
    public void setMessageInterface(IGameMessageInterface messageInterface) {
        if (this.messageInterface != null) {
            this.messageInterface.unRegisterGameMessageNotify(this);
        }
        this.messageInterface = messageInterface;
        if (messageInterface != null) {
            messageInterface.registerGameMessageNotify(this);
        }
    }

    public void addGameLifeCallback(IGameLifeCallBack callback) {
        // The contains check keeps one callback from getting each gameLife message twice.
        if (!lifeCallbacks.contains(callback)) {
            lifeCallbacks.add(callback);
        }
    }

    public void removeGameLifeCallback(IGameLifeCallBack callback) {
        lifeCallbacks.remove(callback);
    }

    /**
     * 游戏发 "registerAppNotify"/"unRegisterAppNotify" {context, extendId, event} 订阅 App 的通知时交给它
     */
    public void addGameNotifyFunction(IAppNotifyGameFunction function) {
        // Null functions and functions already present are ignored.
        if (function != null && !notifyFunctions.contains(function)) {
            notifyFunctions.add(function);
        }
    }

    /**
     * This and the following accessors that return CocosMessageProxy all give this same instance,
     * so any of them reaches the same registries.
     */
    public CocosMessageProxy getCocosProxyService() {
        return this;
    }

    public CocosMessageProxy getCocosProxy() {
        return this;
    }

    public CocosMessageProxy getGameCaller() {
        return this;
    }

    public CocosMessageProxy getMessageCenter() {
        return this;
    }

    public CocosMessageProxy getGameCallback() {
        return this;
    }

    public CocosMessageProxy getAppCaller() {
        return this;
    }

    public CocosMessageProxy getGameHandler() {
        return this;
    }

    public CocosMessageProxy getRoomModule() {
        return this;
    }

    public CocosMessageProxy getProxyManager() {
        return this;
    }

    /**
     * getGameRoom, getRoomHandler, getRoomProxy and getMessageSender all return the one GameRoom
     * created with this proxy.
     */
    public GameRoom getGameRoom() {
        return room;
    }

    public GameRoom getRoomHandler() {
        return room;
    }

    public GameRoom getRoomProxy() {
        return room;
    }

    public CocosMessageProxy getCocosProxyController() {
        return this;
    }

    public CocosMessageProxy getGameProxyService() {
        return this;
    }

    public GameRoom getMessageSender() {
        return room;
    }

    /// ==================== 游戏 -> App ====================

    @Override
    public void onReceiveMessage(String type, Map<String, Object> msgObj, int tag) {
        if (MSG_GAME_CALL_APP.equals(type)) {
            // A missing event gives 0; a non-numeric string makes parseInt throw
            // NumberFormatException out of this callback.
            int event = toInt(msgObj.get("event"));
            IGameCallAppFunction function = functions.get(event);
            if (function == null) {
                MLog.warn(TAG, "no function for event %d", event);
                return;
            }
            Object params = msgObj.get("params");
            // A List is turned into text element by element with String.valueOf (so a null element
            // becomes "null"), a String array is taken as is, and any other shape leaves args
            // empty.
            Vector<String> args = new Vector<>();
            if (params instanceof List) {
                for (Object p : (List<?>) params) {
                    args.add(String.valueOf(p));
                }
            } else if (params instanceof String[]) {
                args.addAll(Arrays.asList((String[]) params));
            }
            // A missing context becomes the text "null" and a missing seqId becomes 0.
            function.call(String.valueOf(msgObj.get("context")), toLong(msgObj.get("seqId")), event, args);
        } else if (MSG_REGISTER_NOTIFY.equals(type) || MSG_UNREGISTER_NOTIFY.equals(type)) {
            String context = String.valueOf(msgObj.get("context"));
            long extendId = toLong(msgObj.get("extendId"));
            int event = toInt(msgObj.get("event"));
            // All notify functions get the same (context, extendId, event); with none registered
            // the subscription is dropped without a log.
            for (IAppNotifyGameFunction function : notifyFunctions) {
                if (MSG_REGISTER_NOTIFY.equals(type)) {
                    function.registerNotify(context, extendId, event);
                } else {
                    function.unRegisterNotify(context, extendId, event);
                }
            }
        } else if (MSG_GAME_LIFE.equals(type)) {
            // A missing gid becomes the text "null".
            String gid = String.valueOf(msgObj.get("gid"));
            Object result = msgObj.get("result");
            // A missing result is passed as an empty string, so GameLifeBean never gets null here;
            // a missing stage gives 0.
            GameLifeBean bean = new GameLifeBean(toInt(msgObj.get("stage")), result == null ? "" : String.valueOf(result));
            for (IGameLifeCallBack callback : lifeCallbacks) {
                callback.onGameLife(gid, bean);
            }
        } else if (MSG_GAME_SEND_DATA.equals(type)) {
            // The header's connect id is remembered before forwarding, so isDataChannel later
            // recognises data on that channel; a null header throws NullPointerException in
            // channelId.
            dataChannels.add(channelId((byte[]) msgObj.get("header")));
            // The room id comes from AppCallGameController, not from this proxy's GameRoom.
            GameProxyModel.instance.proxySend(String.valueOf(msgObj.get("context")), (byte[]) msgObj.get("header"),
                    (byte[]) msgObj.get("body"), AppCallGameController.currentRoomId);
        } else {
            // Other types go to the first handler whose supportTypes contains the type; if none
            // matches, the message is dropped without a log.
            for (IGameMessageHandler handler : handlers) {
                if (supports(handler.supportTypes(), type)) {
                    handler.onMessageHandler(type, msgObj, tag);
                    return; // 一次调用只回一次
                }
            }
        }
    }

    @Override
    public Object onReceiveMessageSync(String type, Map<String, Object> msgObj, int tag) {
        // Unlike the async path, a super handler is tried for every type, and a null answer lets
        // the next handler try: with [A super returning null, B supporting "x" returning "ok"],
        // type "x" yields "ok".
        for (IGameMessageSyncHandler handler : syncHandlers) {
            if (handler.isSuperHandler() || supports(handler.supportTypes(), type)) {
                Object result = handler.onMessageHandlerSync(type, msgObj, tag);
                if (result != null) {
                    return result;
                }
            }
        }
        // An empty string, not null, is returned when no handler answered.
        return "";
    }

    @Override
    public void addGameCallAppFunction(CocosProxyType type, IGameCallAppFunction function) {
        functions.put(type.getEvent(), function);
    }

    @Override
    public void removeGameCallAppFunction(CocosProxyType type) {
        functions.remove(type.getEvent());
    }

    @Override
    public boolean isSupportFunction(int eventId) {
        // True only while a function is registered for the id; removeGameCallAppFunction makes it
        // false again.
        return functions.containsKey(eventId);
    }

    @Override
    public void addGameTypeMessageHandler(IGameMessageHandler handler) {
        // Null handlers and handlers already present are ignored, so one handler cannot be called
        // twice for a message.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public void removeGameTypeMessageHandler(IGameMessageHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public void addGameTypeMessageSyncHandler(IGameMessageSyncHandler handler) {
        if (handler != null && !syncHandlers.contains(handler)) {
            syncHandlers.add(handler);
        }
    }

    @Override
    public void removeGameTypeMessageSyncHandler(IGameMessageSyncHandler handler) {
        syncHandlers.remove(handler);
    }

    /// ==================== App -> 游戏 ====================

    @Override
    public void callGameFunction(String context, long seqId, CocosProxyType type, Object data) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("seqId", seqId);
        params.put("event", type.getEvent());
        // data goes through toData, so strings and maps are sent as they are and other objects as
        // JSON.
        params.put("data", toData(data));
        send(MSG_APP_CALL_GAME, params, 0);
    }

    public void callGameFunction(CocosProxyType type, String data) {
        // Uses the bound room id as context and seqId 0; before bindRoom or after onRoomExit the
        // context is empty.
        callGameFunction(room.roomId, 0, type, data);
    }

    @Override
    public void appNotifyGame(String gameId, int event, Object data) {
        Map<String, Object> params = new HashMap<>();
        params.put("context", gameId);
        params.put("event", event);
        params.put("data", toData(data));
        send(MSG_APP_NOTIFY_GAME, params, 0);
    }

    @Override
    public void appNotifyGame(Object data, int notifyType) {
        // notifyType becomes the event, and the bound room id becomes the context.
        appNotifyGame(room.roomId, notifyType, data);
    }

    @Override
    public void appCallGameWithType(String type, Map<String, Object> data, int callbackId) {
        // The caller names the message type; callbackId goes out as the tag, which lets the game
        // match the reply.
        send(type, data, callbackId);
    }

    /**
     * 按类型给游戏发一条消息, requestId 是游戏请求的回调号
     */
    public void sendMessageToGame(String type, Map<String, Object> data, int requestId) {
        send(type, data, requestId);
    }

    private void send(String type, Map<String, Object> params, int tag) {
        // Read once into a local, so a concurrent setMessageInterface(null) between the check and
        // the call cannot cause a NullPointerException.
        IGameMessageInterface target = messageInterface;
        if (target == null) {
            MLog.warn(TAG, "game not attached, drop %s %s", type, params);
            return;
        }
        target.sendMessage(type, params, tag);
    }

    private static Object toData(Object data) {
        // A bean, for example, is serialized with JsonParser.toJson, while null, String and Map
        // pass through unchanged.
        return data == null || data instanceof String || data instanceof Map ? data : JsonParser.toJson(data);
    }

    /** 房间透传来的数据是否属于游戏自己的透传通道 (游戏 WebSocket 的帧由 WebSocketProxy 交给游戏) */
    public boolean isDataChannel(byte[] header) {
        // Gives false for any id no gameSendData header has carried.
        return dataChannels.contains(channelId(header));
    }

    private static String channelId(byte[] header) {
        // Header text "[12,abc,3]" loses its "[" to become "12,abc,3]", then splits on ',' or ']'
        // into ["12","abc","3"], giving "abc"; the bytes are decoded with the platform default
        // charset.
        String[] parts = new String(header).trim().replace("[", "").split("[,\\]]");
        // A header with one field, such as "[7]", splits into ["7"] and gives an empty id.
        return parts.length > 1 ? parts[1].trim() : "";
    }

    private static boolean supports(String[] types, String type) {
        // Null supportTypes means the handler matches no type.
        return types != null && Arrays.asList(types).contains(type);
    }

    private static int toInt(Object value) {
        // Numbers are truncated by intValue (3.9 gives 3) and null gives 0; other values are
        // parsed as text, so a non-numeric string throws NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }

    private static long toLong(Object value) {
        // Same rules as toInt, with long range.
        return value instanceof Number ? ((Number) value).longValue() : value == null ? 0 : Long.parseLong(String.valueOf(value));
    }

    /**
     * 游戏所在的房间: 游戏开始后绑定, App 让游戏强制退出或离开房间时通知游戏, 房间退出后解绑
     */
    public class GameRoom {
        /**
         * Empty while no room is bound.
         */
        private String roomId = "";

        public void bindRoom(String roomId) {
            MLog.info(TAG, "bindRoom %s", roomId);
            // Null is stored as empty, so roomId is never null and onRoomExit can call equals on
            // it.
            this.roomId = roomId == null ? "" : roomId;
        }

        public void forceExit(String roomId) {
            MLog.info(TAG, "forceExit %s", roomId);
            // Uses the id passed in, not the bound one; the data is an empty JSON object.
            appNotifyGame(roomId, CocosProxyType.gameForceExit.getEvent(), "{}");
        }

        public void leaveRoom(String roomId) {
            MLog.info(TAG, "leaveRoom %s", roomId);
            appNotifyGame(roomId, CocosProxyType.playerHasLeftGame.getEvent(), "{}");
        }

        /**
         * 给房间里的游戏发一条只带房间号的通知 (如用户中途退出)
         */
        public void send(String roomId, String type) {
            // Only context is set, with no event or data, and the outer send drops the message
            // when no engine interface is attached.
            Map<String, Object> params = new HashMap<>();
            params.put("context", roomId);
            CocosMessageProxy.this.send(type, params, 0);
        }

        public void onRoomExit(String roomId) {
            MLog.info(TAG, "onRoomExit %s", roomId);
            // Clears only when the exiting room is the bound one, so a late exit of an earlier
            // room does not unbind the current game; a null argument leaves the binding.
            if (this.roomId.equals(roomId)) {
                this.roomId = "";
            }
        }
    }
}
