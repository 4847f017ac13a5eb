/*
 * Wins and games played in one mode, keyed by template. The setters store values as given, with no
 * range check.
 */
package com.yy.game.bean;

/**
 * 一个游戏模式的游玩记录
 */
public class ModePlayedInfo {
    private int template;
    private int winCount;
    private int totalCount;

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public int getWinCount() {
        return winCount;
    }

    public void setWinCount(int winCount) {
        this.winCount = winCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
