/*
 * Lists the three kinds of simple game; the window checks for SAMESCREEN to decide on its guide.
 */
package com.yy.game.gamemodule.simplegame;

/**
 * 简单游戏的种类: 单机、同屏、独立游戏
 */
public enum SimpleGameType {
    SINGLE,
    SAMESCREEN,
    INDIE
}
