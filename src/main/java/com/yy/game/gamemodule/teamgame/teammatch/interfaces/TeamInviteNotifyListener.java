/*
 * Callback carrying the invited friend's uid, the team id and the game info.
 */
package com.yy.game.gamemodule.teamgame.teammatch.interfaces;

import com.yy.hiyo.game.base.bean.GameInfo;

/** 邀请了一位好友加入队伍 */
public interface TeamInviteNotifyListener {
    void onInviteFriend(long uid, String teamId, GameInfo info);
}
