package com.yy.game.module.gameroom.ui;

import android.content.Context;

import com.yy.base.logger.MLog;

/**
 * 按类型创建游戏加载页
 */
public class GameLoadingPageFactory {
    public static final GameLoadingPageFactory instance = new GameLoadingPageFactory();

    public GameLoadingPage create(int type, Context context) {
        MLog.info("GameLoadingPageFactory", "create loading page type:%d", type);
        return new GameLoadingPage(context);
    }
}
