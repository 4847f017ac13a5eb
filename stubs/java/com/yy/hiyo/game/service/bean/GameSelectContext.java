// Stand-in for the host app's context of a game select page (com.yy.hiyo.game.service.bean.GameSelectContext).
package com.yy.hiyo.game.service.bean;

public class GameSelectContext extends AbstractGameContext {
    private String gameId;
    private String gameSelectMode;

    public GameSelectContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameSelectMode() {
        return gameSelectMode;
    }

    public void setGameSelectMode(String gameSelectMode) {
        this.gameSelectMode = gameSelectMode;
    }
}
