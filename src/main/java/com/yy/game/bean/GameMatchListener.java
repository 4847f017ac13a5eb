/*
 * Callback set for 1v1 matching. The onMatch* defaults forward to the corresponding onGameMatch*
 * methods, so an implementer only has to write those and onGameMatchOverTime.
 */
package com.yy.game.bean;

import com.yy.hiyo.game.base.bean.GameMatchNotifyRes;
import com.yy.hiyo.game.base.bean.MatchPoolAnswerNotifyRes;
import com.yy.hiyo.game.base.bean.MatchPoolInviteNotifyRes;

/**
 * 1v1 匹配的结果, GameDataModel 在收到匹配请求回包和匹配通知时回调
 */
public interface GameMatchListener {

    void onGameMatchSuccess(GameMatchNotifyRes notifyRes);

    /** @param errCode 4 失败, 5 维护, 6 满员, 7 匹配中止, 8~10 MPL 校验失败 */
    void onGameMatchFail(int errCode);

    void onGameMatchInvite(MatchPoolInviteNotifyRes inviteNotifyRes);

    void onGameMatchAnswer(MatchPoolAnswerNotifyRes answerNotifyRes);

    void onGameMatchOverTime();

    /**
     * Overriding one of these forwarders replaces its call to the onGameMatch* method; only the
     * override runs.
     */
    default void onMatchSuccess(GameMatchNotifyRes notifyRes) {
        onGameMatchSuccess(notifyRes);
    }

    default void onMatchFail(int reason) {
        onGameMatchFail(reason);
    }

    default void onMatchInviteNotify(MatchPoolInviteNotifyRes notifyRes) {
        onGameMatchInvite(notifyRes);
    }

    default void onMatchAnswerNotify(MatchPoolAnswerNotifyRes answerRes) {
        onGameMatchAnswer(answerRes);
    }

    /** 匹配心跳超时, GameDataModel 已取消并重新发起匹配 */
    default void onMatchRetry() {
    }
}
