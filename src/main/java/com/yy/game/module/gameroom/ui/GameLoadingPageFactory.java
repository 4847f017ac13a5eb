/*
 * Picks the loading page for a game. It asks the game center service for the game currently being
 * played and returns the cloud game page for a cloud game. Otherwise it returns the standard page.
 * The type argument is only logged.
 */
package com.yy.game.module.gameroom.ui;

import android.content.Context;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.game.gamemodule.cloudgame.CloudGameLoadingPage;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;

/**
 * 按类型创建游戏加载页; 云游戏用云游戏的加载页
 */
public class GameLoadingPageFactory {
    public static final GameLoadingPageFactory instance = new GameLoadingPageFactory();

    /**
     * Builds a new page on every call; the currently playing game decides which class, and type
     * does not.
     */
    public GameLoadingPage create(int type, Context context) {
        MLog.info("GameLoadingPageFactory", "create loading page type:%d", type);
        GameInfo playing = ServiceManagerProxy.getService(IGameCenterService.class).getCurPlayingGame();
        if (playing != null && playing.isCloudGame()) {
            return new CloudGameLoadingPage(context);
        }
        return new GameLoadingPage(context);
    }
}
