// Stand-in for the host app's context of a 2v2 PK game play (com.yy.hiyo.game.service.bean.Game2v2PlayContext).
package com.yy.hiyo.game.service.bean;

import com.yy.appbase.kvo.UserInfoKS;

import java.util.Map;

public class Game2v2PlayContext extends GamePlayContext {
    private Map<Long, UserInfoKS> myUsersMap;
    private Map<Long, UserInfoKS> otherUsersMap;

    public Game2v2PlayContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public Map<Long, UserInfoKS> getMyUsersMap() {
        return myUsersMap;
    }

    public void setMyUsersMap(Map<Long, UserInfoKS> myUsersMap) {
        this.myUsersMap = myUsersMap;
    }

    public Map<Long, UserInfoKS> getOtherUsersMap() {
        return otherUsersMap;
    }

    public void setOtherUsersMap(Map<Long, UserInfoKS> otherUsersMap) {
        this.otherUsersMap = otherUsersMap;
    }
}
