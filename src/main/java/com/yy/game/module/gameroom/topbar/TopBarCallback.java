/*
 * Events a GameRoomTopBar reports; BaseTopBarController implements them by forwarding each to its
 * TopBarHost.
 */
package com.yy.game.module.gameroom.topbar;

/**
 * 顶栏视图向控制器报告的事件
 */
public interface TopBarCallback {
    void dispatchShow();

    void dispatchHide();

    void dispatchCountdown(long millisInFuture);

    void dispatchExit();

    void dispatchMic();

    void dispatchAvatar(long uid);
}
