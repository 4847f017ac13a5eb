/*
 * Creates GameControllerNew instances and caches them in two ways: one per game mode, and one per
 * GamePlayContext. Lookups create a controller on first use under the factory lock.
 * getControllerList snapshots both caches, and onGameExited drops a context's entry. Mode entries
 * are never removed here.
 */
package com.yy.game.gamemodule;

import android.util.SparseArray;

import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.base.GameController;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.hiyo.game.service.protocol.ITeamMatchLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按玩法创建并缓存游戏控制器; 开放游戏(mode 10、弹窗游戏)每个上下文一个控制器, 游戏退出后移除
 */
public class GameControllerFactory {
    private static final String TAG = "GameControllerFactory";

    /**
     * Supplies the three lifecycles that each new controller receives; the provider is asked again
     * for every creation.
     */
    public interface LifecycleProvider {
        IGameLifecycle getGameLifecycle();

        IMatchGameLifecycle getMatchGameLifecycle();

        ITeamMatchLifecycle getTeamMatchLifecycle();
    }

    private final LifecycleProvider provider;
    private final SparseArray<GameController> modeControllers = new SparseArray<>();
    /**
     * Keyed by GamePlayContext equals and hashCode; onGameExited removes from it without the
     * factory lock, which this concurrent map permits.
     */
    private final Map<GamePlayContext, GameController> contextControllers = new ConcurrentHashMap<>();

    public GameControllerFactory(LifecycleProvider provider) {
        this.provider = provider;
    }

    public synchronized GameController getControllerForMode(int gameMode, Environment env) {
        GameController controller = modeControllers.get(gameMode);
        if (controller == null) {
            controller = create(gameMode, env);
            modeControllers.put(gameMode, controller);
            MLog.info(TAG, "create controller for mode %d", gameMode);
        }
        return controller;
    }

    public synchronized GameController getControllerForContext(GamePlayContext context, Environment env) {
        GameController controller = contextControllers.get(context);
        if (controller == null) {
            // Uses the context's game mode but is not stored by mode, so two contexts of mode 3
            // get separate controllers, and neither is shared with getControllerForMode(3).
            controller = create(context.getGameInfo().getGameMode(), env);
            contextControllers.put(context, controller);
            MLog.info(TAG, "create controller for open game %s", context.getGameInfo().getGid());
        }
        return controller;
    }

    public synchronized ArrayList<GameController> getControllerList() {
        ArrayList<GameController> list = new ArrayList<>();
        // Mode controllers come first in key order, then context controllers in map order; the
        // list is a copy, so changing it leaves both caches alone.
        for (int i = 0; i < modeControllers.size(); i++) {
            list.add(modeControllers.valueAt(i));
        }
        list.addAll(contextControllers.values());
        return list;
    }

    public List<GameController> getControllers() {
        return getControllerList();
    }

    /**
     * 开放游戏退出后不再保留它的控制器
     */
    public void onGameExited(GamePlayContext context) {
        if (context != null && contextControllers.remove(context) != null) {
            MLog.info(TAG, "remove open game controller");
        }
    }

    private GameController create(int gameMode, Environment env) {
        return new GameControllerNew(env, gameMode, provider.getGameLifecycle(),
                provider.getMatchGameLifecycle(), provider.getTeamMatchLifecycle());
    }
}
