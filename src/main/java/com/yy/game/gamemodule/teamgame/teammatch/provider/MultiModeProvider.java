/*
 * Supplies the starting template from the mode chosen in the match context.
 */
package com.yy.game.gamemodule.teamgame.teammatch.provider;

import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamMatchListener;
import com.yy.game.gamemodule.teamgame.teammatch.module.TeamMatchModule;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

/** 多模式游戏的组队匹配: 用匹配上下文里选中的模式 */
public class MultiModeProvider extends TeamMatchModule {
    public MultiModeProvider(Environment environment, TeamMatchListener listener) {
        super(environment, listener);
    }

    @Override
    protected int getTemplate(GameTeamMatchContext context) {
        // The multi-mode code is used as is; TeamMatchModule stores it as the selected mode id
        // when the context has a game.
        return context.getMultiModeCode();
    }
}
