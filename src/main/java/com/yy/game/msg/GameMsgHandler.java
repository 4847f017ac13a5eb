package com.yy.game.msg;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.game.bean.GameResultBuilder;

/**
 * PK 游戏结束后交给结果页的数据: 结果、来源和双方(2v2 时四方)用户信息
 */
public class GameMsgHandler {
    private GameResultBuilder resultBuilder;
    private int from = -1;
    private UserInfoKS myInfo;
    private UserInfoKS friendInfo;
    private UserInfoKS otherInfo;
    private UserInfoKS extraInfo;

    public void setResultBuilder(GameResultBuilder resultBuilder) {
        this.resultBuilder = resultBuilder;
    }

    public GameResultBuilder getResultData() {
        return resultBuilder;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getGameFrom() {
        return from;
    }

    public void setUserInfos(UserInfoKS mine, UserInfoKS friend, UserInfoKS firstOpponent, UserInfoKS secondOpponent) {
        this.myInfo = mine;
        this.friendInfo = friend;
        this.otherInfo = firstOpponent;
        this.extraInfo = secondOpponent;
    }

    public UserInfoKS getMyInfo() {
        return myInfo;
    }

    public UserInfoKS getFriendInfo() {
        return friendInfo;
    }

    public UserInfoKS getOtherInfo() {
        return otherInfo;
    }

    public UserInfoKS getExtraInfo() {
        return extraInfo;
    }
}
