/*
 * Holds one open-scene code, 0 until set.
 */
package com.yy.game.bean;

/**
 * 回复游戏查询的打开场景 (进入游戏的来源)
 */
public class OpenSceneBean {
    private int openScene;

    public int getOpenScene() {
        return openScene;
    }

    public void setOpenScene(int openScene) {
        this.openScene = openScene;
    }
}
