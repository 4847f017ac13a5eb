package com.yy.game.gamemodule.teamgame.teammatch.provider;

import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamMatchListener;
import com.yy.game.gamemodule.teamgame.teammatch.module.TeamMatchModule;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

/** Team match of a game with one mode: the game's own team template. */
public class SingleModeProvider extends TeamMatchModule {
    public SingleModeProvider(Environment environment, TeamMatchListener listener) {
        super(environment, listener);
    }

    @Override
    protected int getTemplate(GameTeamMatchContext context) {
        return context.getGameInfo().getTeamTemplate();
    }
}
