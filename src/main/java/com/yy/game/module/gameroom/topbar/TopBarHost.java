/*
 * Receiver for top bar events. Every method has a default, so a host overrides only what it needs.
 * Exit, mic and avatar taps delegate to the onBackClicked, onMicClicked and onUserClicked hooks by
 * default, so either layer can be overridden.
 */
package com.yy.game.module.gameroom.topbar;

/**
 * 顶栏的宿主: 接收顶栏的点击和显示事件
 */
public interface TopBarHost {
    default void onShow() {
    }

    default void onHide() {
    }

    default void onCountdown(long millisInFuture) {
    }

    default void onExitClick() {
        onBackClicked();
    }

    default void onMicClick() {
        onMicClicked();
    }

    default void onAvatarClick(long uid) {
        onUserClicked(uid);
    }

    /**
     * The hook methods do nothing by default.
     */
    default void onBackClicked() {
    }

    default void onMicClicked() {
    }

    default void onUserClicked(long uid) {
    }
}
