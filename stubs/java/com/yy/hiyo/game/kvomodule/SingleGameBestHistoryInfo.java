// Stand-in for the host app's best score of a single game (com.yy.hiyo.game.kvomodule.SingleGameBestHistoryInfo).
package com.yy.hiyo.game.kvomodule;

public class SingleGameBestHistoryInfo {
    public String gameId;
    public int bestHistory;

    public SingleGameBestHistoryInfo() {
    }

    public SingleGameBestHistoryInfo(String gameId, int bestHistory) {
        this.gameId = gameId;
        this.bestHistory = bestHistory;
    }
}
