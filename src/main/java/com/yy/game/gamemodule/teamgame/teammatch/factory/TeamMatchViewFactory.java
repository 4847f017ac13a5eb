/*
 * Singleton that picks the team-match window class for a game. Screen direction 2 gets
 * LandscapeTeamMatchWindow and any other value gets WereWolfWindow; both windows use all layers
 * and take the game id.
 */
package com.yy.game.gamemodule.teamgame.teammatch.factory;

import android.content.Context;

import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.gamemodule.teamgame.teammatch.module.TeamMatchWindowController;
import com.yy.game.gamemodule.teamgame.teammatch.ui.LandscapeTeamMatchWindow;
import com.yy.game.gamemodule.teamgame.teammatch.ui.TeamMatchBaseWindow;
import com.yy.game.gamemodule.teamgame.teammatch.ui.WereWolfWindow;
import com.yy.hiyo.game.base.bean.GameInfo;

/** 按游戏创建组队匹配窗口: 横屏游戏用横屏窗口 */
public class TeamMatchViewFactory {
    private static final TeamMatchViewFactory INSTANCE = new TeamMatchViewFactory();

    public static TeamMatchViewFactory getInstance() {
        return INSTANCE;
    }

    public TeamMatchBaseWindow createWindow(GameInfo gameInfo, Context context, TeamMatchWindowController controller) {
        // gameInfo must be non-null; its screen direction alone decides the window class.
        if (gameInfo.getScreenDire() == 2) {
            return new LandscapeTeamMatchWindow(context, controller, AbstractWindow.WindowLayerType.USE_ALL_LAYER, gameInfo.getGid());
        }
        return new WereWolfWindow(context, controller, AbstractWindow.WindowLayerType.USE_ALL_LAYER, gameInfo.getGid());
    }
}
