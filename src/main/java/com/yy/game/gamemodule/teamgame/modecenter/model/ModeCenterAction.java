package com.yy.game.gamemodule.teamgame.modecenter.model;

import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

/** What to do once the team window of the chosen mode is open. */
public class ModeCenterAction {
    private final int actionType;
    private String teamId;
    private int shareChannel;
    private GameTeamMatchContext matchContext;

    /** actionType: 1 share to a channel, 2 leave the team, 3 start matching, 4 reopen with a match context. */
    public ModeCenterAction(int actionType) {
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
