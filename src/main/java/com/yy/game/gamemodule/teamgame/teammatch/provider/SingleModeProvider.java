/*
 * Supplies the starting template from the game's own team template.
 */
package com.yy.game.gamemodule.teamgame.teammatch.provider;

import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamMatchListener;
import com.yy.game.gamemodule.teamgame.teammatch.module.TeamMatchModule;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

/** 单模式游戏的组队匹配: 用游戏自己的队伍模板 */
public class SingleModeProvider extends TeamMatchModule {
    public SingleModeProvider(Environment environment, TeamMatchListener listener) {
        super(environment, listener);
    }

    @Override
    protected int getTemplate(GameTeamMatchContext context) {
        // The game is used without a null check; TeamMatchModule calls this only when the context
        // has a game.
        return context.getGameInfo().getTeamTemplate();
    }
}
