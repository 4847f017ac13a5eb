package com.yy.game.gamemodule;

/**
 * 游戏视图层的错误上报, 与 {@link GameLogger} 同一套上报
 */
public class GameReporter extends GameLogger {
}
