// Stand-in for the host app's context of a team game play (com.yy.hiyo.game.service.bean.teamgame.TeamGamePlayContext).
package com.yy.hiyo.game.service.bean.teamgame;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;

import java.util.ArrayList;
import java.util.List;

public class TeamGamePlayContext extends GamePlayContext {
    private int modeId;
    private List<UserInfoKS> teamUserInfoList = new ArrayList<>();

    public TeamGamePlayContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public List<UserInfoKS> getTeamUserInfoList() {
        return teamUserInfoList;
    }

    public void setTeamUserInfoList(List<UserInfoKS> teamUserInfoList) {
        this.teamUserInfoList = teamUserInfoList;
    }
}
