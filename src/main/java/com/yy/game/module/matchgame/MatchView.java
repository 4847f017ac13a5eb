package com.yy.game.module.matchgame;

/**
 * 2v2 匹配界面
 */
public interface MatchView extends IMatchView {
}
