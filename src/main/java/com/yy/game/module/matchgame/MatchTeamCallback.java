/*
 * Operations the match flow calls on the seat area: user info, match status, loading, invite, and
 * download progress.
 */
package com.yy.game.module.matchgame;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.base.bean.GameInfo;

/**
 * 匹配窗口里双方座位区域的操作
 */
public interface MatchTeamCallback {
    void setMyUserInfo(UserInfoKS userInfo);

    void setOtherUserInfo(UserInfoKS userInfo);

    void showMatchedState();

    void showLoading();

    void hideLoading();

    void setGameInfo(GameInfo gameInfo);

    void setMatchStatus(GameDef.MatchStatus matchStatus, String str);

    /**
     * Defaults to plain setMatchStatus, so an implementer overrides it only when an update should
     * behave differently from a first set.
     */
    default void updateMatchStatus(GameDef.MatchStatus matchStatus, String str) {
        setMatchStatus(matchStatus, str);
    }

    void release();

    void setCoinsMode(boolean paidGame, int coins);

    void setBannerRes(int resId);

    void onMatchEnd();

    void showInvite(GameInfo gameInfo, CharSequence des, long timeout);

    void hideInvite();

    void showDownloading(int progress);

    void showDownloadWaiting(int progress);
}
