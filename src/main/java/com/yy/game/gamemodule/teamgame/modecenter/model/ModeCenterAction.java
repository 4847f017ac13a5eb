/*
 * Value passed to ModeCenterListener.onModeAction: an action type fixed at construction, plus an
 * optional team id, share channel and match context.
 */
package com.yy.game.gamemodule.teamgame.modecenter.model;

import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

/** 选中模式的组队窗口打开后要做的事 */
public class ModeCenterAction {
    private final int actionType;
    private String teamId;
    private int shareChannel;
    private GameTeamMatchContext matchContext;

    /** actionType: 1 分享到频道, 2 离开队伍, 3 开始匹配, 4 带匹配上下文重新打开 */
    public ModeCenterAction(int actionType) {
        // The type cannot change after construction; ModeCenterController creates type 3.
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public GameTeamMatchContext getMatchContext() {
        return matchContext;
    }

    public void setMatchContext(GameTeamMatchContext matchContext) {
        this.matchContext = matchContext;
    }
}
