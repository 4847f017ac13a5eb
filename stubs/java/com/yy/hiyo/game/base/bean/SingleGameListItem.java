// Stand-in for the host app's single game list item, parsed from JSON (com.yy.hiyo.game.base.bean.SingleGameListItem).
package com.yy.hiyo.game.base.bean;

import com.yy.hiyo.game.base.GameDataBean;

public class SingleGameListItem {
    public GameDataBean dataItem;
    public transient GamePlayInfo playInfo;
    private transient GameInfo gameInfo;

    public String getGameId() {
        return dataItem != null ? dataItem.getId() : null;
    }

    public synchronized GameInfo generateGameInfo() {
        if (gameInfo == null && dataItem != null) {
            gameInfo = GameDataBean.toGameInfo(dataItem, GameInfoSource.SINGLE, -1);
        }
        return gameInfo;
    }

    @Override
    public String toString() {
        return "SingleGameListItem{" + getGameId() + "}";
    }
}
