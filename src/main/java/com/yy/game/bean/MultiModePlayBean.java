package com.yy.game.bean;

/**
 * 当前用户一个游戏某个模式的胜场和总局数 (可观察)
 */
public class MultiModePlayBean extends GamePlayCountBean {
}
