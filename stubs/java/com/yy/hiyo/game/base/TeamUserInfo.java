// Stand-in for the host app's member of a game team (com.yy.hiyo.game.base.TeamUserInfo).
package com.yy.hiyo.game.base;

import com.yy.appbase.kvo.UserInfoKS;

public class TeamUserInfo {
    private long uid;
    private boolean captain;
    private int seatNumber;
    private UserInfoKS userInfoKS;

    public static TeamUserInfo createFromUserInfo(UserInfoKS info) {
        TeamUserInfo user = new TeamUserInfo();
        user.userInfoKS = info;
        user.uid = info != null ? info.getUid() : 0;
        return user;
    }

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public void setCaptain(boolean captain) { this.captain = captain; }
    public void setSeatNumber(int seatNumber) { this.seatNumber = seatNumber; }
    public UserInfoKS getUserInfoKS() { return userInfoKS; }

    @Override
    public String toString() {
        return "TeamUserInfo{uid=" + uid + ", captain=" + captain + ", seat=" + seatNumber + "}";
    }
}
