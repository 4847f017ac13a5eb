/*
 * Holds the reason a single-player game reports when it ends abnormally.
 */
package com.yy.game.gamemodule.simplegame.single.model;

/**
 * 单机游戏异常结束时游戏带来的原因, 如 {"type":"socket_disconnect"}
 */
public class SingleGameExceptionBean {
    public String type;
}
