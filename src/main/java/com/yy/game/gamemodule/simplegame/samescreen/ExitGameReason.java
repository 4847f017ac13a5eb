/*
 * Holds the reason codes for leaving a same-screen game; the private constructor prevents
 * instances.
 */
package com.yy.game.gamemodule.simplegame.samescreen;

/**
 * 退出同屏游戏的原因码
 */
public final class ExitGameReason {
    /** 用户主动退出 */
    public static final int ACTIVE = 1002;

    private ExitGameReason() {
    }
}
