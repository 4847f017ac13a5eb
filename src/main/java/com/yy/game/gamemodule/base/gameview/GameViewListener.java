/*
 * Event codes 0 to 6 that a game host reports through onEvent, plus access to the current play
 * context.
 */
package com.yy.game.gamemodule.base.gameview;

import com.yy.hiyo.game.service.bean.GamePlayContext;

/**
 * 游戏容器的状态事件:
 * 0 请求开始, 1 容器就绪, 2 显示, 3 隐藏, 4 移除, 5 回到前台, 6 进入后台
 */
public interface GameViewListener {
    int EVENT_START = 0;
    int EVENT_READY = 1;
    int EVENT_SHOWN = 2;
    int EVENT_HIDDEN = 3;
    int EVENT_DETACHED = 4;
    int EVENT_RESUME = 5;
    int EVENT_PAUSE = 6;

    void onEvent(int event);

    GamePlayContext getGamePlayContext();
}
