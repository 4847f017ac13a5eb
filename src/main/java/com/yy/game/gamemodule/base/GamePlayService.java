/*
 * Holds the services for the game a player is running: the Cocos message proxy given at
 * construction and one Managers object. Managers owns a room foreground-state map and a list of
 * network metrics monitors. setPlayContext marks the start of a new game: it logs the game id and
 * empties both collections. The inner classes are non-static, so each belongs to this service,
 * whose code reads their private fields directly.
 */
package com.yy.game.gamemodule.base;

import com.yy.base.logger.MLog;
import com.yy.game.cocos2d.NetMetricsMonitor;
import com.yy.game.porxy.CocosMessageProxy;
import com.yy.hiyo.game.service.bean.GamePlayContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一个 GamePlayer 正在玩的这局游戏用到的服务: 与游戏通信的消息中心、房间前后台状态、网络指标
 */
public class GamePlayService {
    private static final String TAG = "GamePlayService";

    private final CocosMessageProxy cocosProxy;
    /**
     * Created once and reused for every game; setPlayContext empties its contents rather than
     * replacing it.
     */
    private final Managers managers = new Managers();

    public GamePlayService(CocosMessageProxy cocosProxy) {
        this.cocosProxy = cocosProxy;
    }

    public CocosMessageProxy getCocosProxy() {
        return cocosProxy;
    }

    /**
     * 开始加载一局新游戏: 清掉上一局的房间状态和指标
     */
    public void setPlayContext(GamePlayContext context) {
        // The context is only logged, not stored.
        MLog.info(TAG, "play %s", context != null && context.getGameInfo() != null ? context.getGameInfo().getGid() : "");
        managers.roomStateManager.foreground.clear();
        managers.metricsManager.monitors.clear();
    }

    public Managers getManagers() {
        return managers;
    }

    public class Managers {
        private final RoomStateManager roomStateManager = new RoomStateManager();
        private final MetricsManager metricsManager = new MetricsManager();

        public RoomStateManager getRoomStateManager() {
            return roomStateManager;
        }

        public MetricsManager getMetricsManager() {
            return metricsManager;
        }
    }

    /**
     * 记下每个房间 App 是否在前台
     */
    public class RoomStateManager {
        /**
         * ConcurrentHashMap rejects null keys, which is why onStateChanged maps a null room id to
         * an empty string.
         */
        private final Map<String, Boolean> foreground = new ConcurrentHashMap<>();

        public void onForeground(String roomId) {
            onStateChanged(roomId, true);
        }

        public void onBackground(String roomId) {
            onStateChanged(roomId, false);
        }

        private void onStateChanged(String roomId, boolean isForeground) {
            // Example: onForeground(null) stores "" -> true, and a later onBackground(null)
            // overwrites it with false.
            String key = roomId == null ? "" : roomId;
            foreground.put(key, isForeground);
            MLog.info(TAG, "room %s foreground: %b", key, isForeground);
        }
    }

    /**
     * 这局游戏的网络连接指标
     */
    public class MetricsManager {
        /**
         * Copy-on-write, so a thread iterating the monitors sees a snapshot while another adds.
         * Null monitors are dropped; duplicates are kept.
         */
        private final List<NetMetricsMonitor> monitors = new CopyOnWriteArrayList<>();

        public void addMonitor(NetMetricsMonitor monitor) {
            if (monitor != null) {
                monitors.add(monitor);
            }
        }
    }
}
