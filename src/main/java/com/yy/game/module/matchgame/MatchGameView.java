/*
 * Seat view for a team match that adds match animation, the right-hand teammate and the opponents
 * list to MatchTeamCallback.
 */
package com.yy.game.module.matchgame;

import com.yy.appbase.kvo.UserInfoKS;

import java.util.List;

/**
 * 2v2 匹配的座位区域: 队友和两个对手
 */
public interface MatchGameView extends MatchTeamCallback {
    void setMatchAnimating(boolean isAnimating);

    void setMyRightUser(UserInfoKS userInfo);

    void setOtherPlayers(List<UserInfoKS> userInfoList);
}
