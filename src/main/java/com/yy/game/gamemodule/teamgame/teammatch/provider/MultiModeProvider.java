package com.yy.game.gamemodule.teamgame.teammatch.provider;

import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamMatchListener;
import com.yy.game.gamemodule.teamgame.teammatch.module.TeamMatchModule;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

/** Team match of a game with several modes: the mode chosen in the match context. */
public class MultiModeProvider extends TeamMatchModule {
    public MultiModeProvider(Environment environment, TeamMatchListener listener) {
        super(environment, listener);
    }

    @Override
    protected int getTemplate(GameTeamMatchContext context) {
        return context.getMultiModeCode();
    }
}
