/*
 * Carries the game's answer to whether quitting now keeps its saved progress.
 */
package com.yy.game.gamemodule.simplegame.single.model;

/**
 * 游戏告知当前退出是否会保存进度
 */
public class SingleGameRecordState {
    public boolean isSaveRecord;
}
