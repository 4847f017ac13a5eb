/*
 * Renames the 2v2 callbacks for the match controller, forwarding each inherited 2v2 event to a
 * method declared here.
 */
package com.yy.game.bean;

import com.yy.hiyo.game.base.bean.GameMatchNotifyRes;

/**
 * 2v2 匹配控制器收到的匹配通知
 */
public interface GameMatchNotifyListener extends GameMatch2v2Listener {

    void onMatchNotify(GameMatchNotifyRes notifyRes);

    void onMatch2v2Success(GameMatch2v2NotifyRes notifyRes);

    void onFriendCancelMatch(String pkId);

    @Override
    default void on2v2MatchSuccess(GameMatch2v2NotifyRes notifyRes) {
        onMatch2v2Success(notifyRes);
    }

    /**
     * A teammate leaving reaches onFriendCancelMatch with the same pk id.
     */
    @Override
    default void onTeammateLeave(String pkId) {
        onFriendCancelMatch(pkId);
    }
}
