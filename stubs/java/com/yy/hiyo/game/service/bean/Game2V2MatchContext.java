// Stand-in for the host app's context of a 2v2 PK match (com.yy.hiyo.game.service.bean.Game2V2MatchContext).
package com.yy.hiyo.game.service.bean;

import com.yy.appbase.kvo.UserInfoKS;

import java.util.HashMap;
import java.util.Map;

public class Game2V2MatchContext extends GameMatchContext {
    private String pkId = "";
    private UserInfoKS friendUserInfo;
    private Map<Long, UserInfoKS> mineTeamUserMap;
    private Map<Long, UserInfoKS> otherTeamUserMap;

    public Game2V2MatchContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public void copyFromGameMatchContext(GameMatchContext context) {
        setGameInfo(context.getGameInfo());
        setRoomId(context.getRoomId());
        setUrl(context.getUrl());
        setExt(context.getExt());
        setMyUserInfoKS(context.getMyUserInfoKS());
        setOtherUserInfoKs(context.getOtherUserInfoKs());
        setMatchInviteNotify(context.getMatchInviteNotify());
        setLastInviteId(context.getLastInviteId());
        setExtendData(new HashMap<>(context.getExtendData()));
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public UserInfoKS getFriendUserInfo() {
        return friendUserInfo;
    }

    public void setFriendUserInfo(UserInfoKS friendUserInfo) {
        this.friendUserInfo = friendUserInfo;
    }

    public Map<Long, UserInfoKS> getMineTeamUserMap() {
        return mineTeamUserMap;
    }

    public void setMineTeamUserMap(Map<Long, UserInfoKS> mineTeamUserMap) {
        this.mineTeamUserMap = mineTeamUserMap;
    }

    public Map<Long, UserInfoKS> getOtherTeamUserMap() {
        return otherTeamUserMap;
    }

    public void setOtherTeamUserMap(Map<Long, UserInfoKS> otherTeamUserMap) {
        this.otherTeamUserMap = otherTeamUserMap;
    }
}
