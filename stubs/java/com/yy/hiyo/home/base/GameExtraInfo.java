// Stand-in for the host app's extra launch info for a game opened from home (com.yy.hiyo.home.base.GameExtraInfo).
package com.yy.hiyo.home.base;

public class GameExtraInfo {
    public String roomId = "";
    public boolean createNewIfNoRoom;
    public String extend = "";
    public boolean matchAi;
    public int matchAiSex;
    public long targetUid;

    public String getRoomId() {
        return roomId;
    }

    public boolean isCreateNewIfNoRoom() {
        return createNewIfNoRoom;
    }

    public String getExtend() {
        return extend;
    }

    public boolean isMatchAi() {
        return matchAi;
    }

    public int getMatchAiSex() {
        return matchAiSex;
    }

    public long getTargetUid() {
        return targetUid;
    }
}
