/*
 * Contract for a game host, window or component, that supplies the containers the engine view and
 * top bar go into. It also carries the hooks for show, hide, detach, dialogs, loading-page
 * teardown and retry. The two optional container getters default to null, so an implementer
 * overrides only the ones it actually has.
 */
package com.yy.game.gamemodule.base.gameview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.yy.appbase.common.CommonCallback;
import com.yy.framework.core.ui.PanelLayer;
import com.yy.hiyo.game.base.bean.IGameDialogCallback;

/**
 * 承载游戏的容器(游戏窗口或组件), 由 {@link BaseGameView} 驱动, 状态变化通过 {@link GameViewListener} 报回
 */
public interface GameViewCallback {
    void setListener(@Nullable GameViewListener listener);

    /**
     * 容器准备好后要执行的回调(展示加载页并通知 {@link GameViewListener} 事件 1)
     */
    @Nullable
    CommonCallback getCommonCallback();

    /**
     * 游戏引擎视图所在的容器
     */
    ViewGroup getBaseContainer();

    /**
     * 顶栏所在的容器, 没有则为 null
     */
    @Nullable
    default ViewGroup getBarContainer() {
        return null;
    }

    /**
     * 接入方指定的游戏容器, 没有则用默认容器
     */
    @Nullable
    default ViewGroup getCustomContainer() {
        return null;
    }

    Context getGameContext();

    void onGameShown();

    void onGameHidden();

    void onGameDetached();

    void dismissDialog();

    void showDialog(String title, String content, String btn, IGameDialogCallback gameDialogCallback);

    void destroyLoadingPage();

    /**
     * May return null, so callers must check before placing anything on the panel.
     */
    @Nullable
    PanelLayer getPanel();

    void retryGame();
}
