/*
 * Adds 2v2 success and teammate-leave events to the 1v1 match callbacks.
 */
package com.yy.game.bean;

/**
 * 2v2 匹配的结果
 */
public interface GameMatch2v2Listener extends GameMatchListener {

    void on2v2MatchSuccess(GameMatch2v2NotifyRes notifyRes);

    /** 队友离开 (取消匹配) */
    void onTeammateLeave(String pkId);
}
