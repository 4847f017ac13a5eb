/*
 * GameGroupHandler compares getGroupId with each request's group id to choose global rather than
 * per-group message handling.
 */
package com.yy.game.module.jscallappmodule.gamegroup.interfaces;

import com.yy.game.module.appcallgamemodle.AppCallGameRouter;
import com.yy.hiyo.game.base.bean.GameInfo;

/**
 * 群组能力所在的游戏: 游戏信息, 游戏的世界群 id, 向游戏推送通知的通道
 */
public interface GameGroupContext {
    GameInfo getGameInfo();

    String getGroupId();

    AppCallGameRouter getGameNotifier();
}
