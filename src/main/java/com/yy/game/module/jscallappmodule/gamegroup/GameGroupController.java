/*
 * Connects the game now being played to GameGroupHandler. Static setters store the game id, module
 * version and play context before bindGame runs. bindGame registers the type message handler with
 * the cocos proxy and, when both id and version are non-empty, updates GameUrlEncodeCache off the
 * main thread. destroy unregisters that same handler and clears the group handler and game info.
 * reset clears only the static state.
 */
package com.yy.game.module.jscallappmodule.gamegroup;

import com.yy.appbase.core.DefaultController;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.Environment;
import com.yy.game.module.appcallgamemodle.AppCallGameRouter;
import com.yy.game.module.jscallappmodule.WebGameCallAppCallback;
import com.yy.game.module.jscallappmodule.gamegroup.interfaces.GameGroupContext;
import com.yy.game.module.jscallappmodule.gamegroup.module.GameUrlEncodeCache;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.ICocosProxyService;
import com.yy.hiyo.game.service.IGameMessageHandler;
import com.yy.hiyo.game.service.bean.GamePlayContext;

import org.json.JSONObject;

import java.util.Map;

/**
 * 正在玩的游戏的群组能力: 接收游戏的群组请求 (类型消息 hg.gameGroup), 交给 GameGroupHandler, 结果按 hg.gameGroup.callback 回给游戏
 */
public class GameGroupController extends DefaultController implements GameGroupContext {
    private static final String TAG = "GGTAG_GameGroupController";

    /**
     * These statics are shared by every instance and survive bindGame and destroy until reset or a
     * setter runs. An empty string means the value was never set.
     */
    private static String sGameId = "";
    private static String sModulerVer = "";
    /**
     * Source of the room id returned by getGroupId; it stays null until setPlayContext runs.
     */
    private static GamePlayContext sPlayContext;

    public static void reset() {
        sGameId = "";
        sModulerVer = "";
        sPlayContext = null;
    }

    public static void setGameId(String gameId) {
        sGameId = gameId;
    }

    public static void setModulerVer(String modulerVer) {
        sModulerVer = modulerVer;
    }

    public static void setPlayContext(GamePlayContext playContext) {
        sPlayContext = playContext;
    }

    private final ICocosProxyService cocosProxyService;
    private final AppCallGameRouter gameNotifier;
    private final GameGroupHandler groupHandler = new GameGroupHandler(this);
    private GameInfo gameInfo;

    /**
     * A single instance is kept per controller, so removeGameTypeMessageHandler in destroy
     * receives the same object that bindGame added.
     */
    private final IGameMessageHandler messageHandler = new IGameMessageHandler() {
        @Override
        public String[] supportTypes() {
            return new String[]{groupHandler.getType()};
        }

        @Override
        public void onMessageHandler(String type, Map<String, Object> msgObj, int callbackId) {
            WebGameCallAppCallback callback = new WebGameCallAppCallback(callbackId, cocosProxyService);
            callback.setTypeCallback(groupHandler.getTypeCallback());
            Object data = msgObj != null ? msgObj.get("data") : null;
            // A string under "data" is used as it is. Otherwise the whole message map is
            // serialized, and a null map gives an empty string.
            String reqJson = data instanceof String ? (String) data : msgObj != null ? new JSONObject(msgObj).toString() : "";
            groupHandler.callApp(reqJson, callback);
        }
    };

    public GameGroupController(Environment env, ICocosProxyService cocosProxyService, AppCallGameRouter gameNotifier) {
        super(env);
        this.cocosProxyService = cocosProxyService;
        this.gameNotifier = gameNotifier;
    }

    public void bindGame(GameInfo info) {
        gameInfo = info;
        MLog.info(TAG, "bindGame gid:%s, ver:%s", sGameId, sModulerVer);
        cocosProxyService.addGameTypeMessageHandler(messageHandler);
        // The values are copied now, so a reset or setter call before the background task runs
        // does not change the queued update.
        final String gameId = sGameId;
        final String version = sModulerVer;
        if (!gameId.isEmpty() && !version.isEmpty()) {
            YYTaskExecutor.execute(() -> GameUrlEncodeCache.INSTANCE.updateGameVersion(gameId, version));
        }
    }

    public void destroy() {
        MLog.info(TAG, "destroy gid:%s", sGameId);
        cocosProxyService.removeGameTypeMessageHandler(messageHandler);
        groupHandler.clear();
        gameInfo = null;
    }

    @Override
    public GameInfo getGameInfo() {
        return gameInfo;
    }

    @Override
    public String getGroupId() {
        // Returns an empty id when there is no play context or its room id is null.
        return sPlayContext != null && sPlayContext.getRoomId() != null ? sPlayContext.getRoomId() : "";
    }

    @Override
    public AppCallGameRouter getGameNotifier() {
        return gameNotifier;
    }
}
