/*
 * Contract between the Cocos game view and its host. It carries notifications for errors, layout,
 * readiness, start, exit, show and hide, plus lookups of the play context and the AR surface.
 */
package com.yy.game.cocos2d.callback;

import android.view.MotionEvent;
import android.view.View;

import com.yy.appbase.common.CommonCallback;
import com.yy.hiyo.game.base.CocoViewBean;
import com.yy.hiyo.game.service.bean.GamePlayContext;

/**
 * CocosGameView 把引擎的生命周期和事件报给承载它的游戏视图
 */
public interface GameViewCallback {

    /** 容器准备好后执行 callback, CocosGameView 才开始启动引擎 */
    void prepare(CommonCallback callback);

    GamePlayContext getGameContext();

    void onError(int code, String message);

    void onLayoutChange(CocoViewBean bean);

    void onRuntimeReady();

    void onGameStarted();

    void onGameReady();

    void onGameExited();

    void onExitFailed(int code, String message);

    void onShown();

    void onHidden();

    /** AR 游戏由外部提供的渲染视图 */
    View getArSurfaceView();

    /**
     * Alias of getGameContext, so hosts implement only that method.
     */
    default GamePlayContext getPlayContext() {
        return getGameContext();
    }

    /**
     * This default does nothing, as do tryDownloadFile and onGameExitError below, so hosts
     * override only what they handle.
     */
    default void reportScriptException(int exceptionType, String location, String message, String stack, String extra) {
    }

    default void tryDownloadFile(String url, int taskId) {
    }

    /** 返回 true 时引擎继续处理这次触摸 */
    default boolean preHandleTouchEvent(MotionEvent event) {
        return true;
    }

    default void onGameExitError() {
    }
}
