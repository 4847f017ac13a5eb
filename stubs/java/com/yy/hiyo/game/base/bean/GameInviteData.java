// Stand-in for the host app's record of one PK invite (com.yy.hiyo.game.base.bean.GameInviteData).
package com.yy.hiyo.game.base.bean;

public class GameInviteData {
    public final GameInfo mGameInfo;
    public final long mFromUid;
    public final long mToUid;
    public final String mPkId;
    public final int mInviteType;
    public final long mInviteTime;
    public int mState;
    public final boolean mGoldGame;

    public GameInviteData(GameInfo gameInfo, long fromUid, long toUid, String pkId, int inviteType, long inviteTime, int state, boolean goldGame) {
        mGameInfo = gameInfo;
        mFromUid = fromUid;
        mToUid = toUid;
        mPkId = pkId;
        mInviteType = inviteType;
        mInviteTime = inviteTime;
        mState = state;
        mGoldGame = goldGame;
    }
}
