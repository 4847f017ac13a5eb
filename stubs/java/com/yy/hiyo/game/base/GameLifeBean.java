// Stand-in for the host app's game lifecycle event reported by the engine (com.yy.hiyo.game.base.GameLifeBean).
package com.yy.hiyo.game.base;

public class GameLifeBean {
    private int stage;
    private String result;

    public GameLifeBean(int stage, String result) {
        this.stage = stage;
        this.result = result;
    }

    public int getStage() { return stage; }
    public String getResult() { return result; }
}
