/*
 * Adds to GameProxy2 what feature modules need from the running game: its info, Cocos view, play
 * context, activity, panel layer and extension layer, plus a leave hook. getGameContainer returns
 * the extension layer by default.
 */
package com.yy.game.gamemodule;

import android.app.Activity;
import android.view.ViewGroup;

import com.yy.framework.core.ui.PanelLayer;
import com.yy.game.cocos2d.CocosGameView2;
import com.yy.game.gameproxy.GameProxy2;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GamePlayContext;

/**
 * 正在玩的游戏提供给游戏能力模块(录音、视频、游戏调 App、广告)的信息和操作
 */
public interface GameModuleCallback extends GameProxy2 {
    GameInfo getGameInfoForUi();

    CocosGameView2 getCocosLayer();

    GamePlayContext getPlayContext();

    Activity getActivityRef();

    PanelLayer getPanelLayer();

    /**
     * 退出游戏, 退出完成后执行 onLeave; keepRunning 为 true 时窗口隐藏后游戏继续在后台运行
     */
    void setLeaveCallback(Runnable onLeave, boolean keepRunning);

    ViewGroup getExtLayer2();

    /**
     * 游戏之上可以放置 App 视图的容器
     */
    default ViewGroup getGameContainer() {
        return getExtLayer2();
    }
}
