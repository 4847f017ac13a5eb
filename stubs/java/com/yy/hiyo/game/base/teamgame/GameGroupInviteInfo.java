// Stand-in for the host app's invite request carried into a team match from a game group (com.yy.hiyo.game.base.teamgame.GameGroupInviteInfo).
package com.yy.hiyo.game.base.teamgame;

public class GameGroupInviteInfo {
    public int inviteType;
    public int platform;
    public InviteFriendData mInviteFriendData;

    @Override
    public String toString() {
        return "GameGroupInviteInfo{inviteType=" + inviteType + ", platform=" + platform + "}";
    }
}
