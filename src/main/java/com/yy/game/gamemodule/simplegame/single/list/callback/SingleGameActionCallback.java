/*
 * Lists the actions of the middle-page list view. Share and daily-rank clicks have default
 * behaviour.
 */
package com.yy.game.gamemodule.simplegame.single.list.callback;

import com.yy.framework.core.MsgDispatcher;
import com.yy.game.msg.GameMsgDef;

/**
 * 中间页列表视图上的操作
 */
public interface SingleGameActionCallback {
    void onPlayGame(String gameId);

    void onBackClick();

    void onGameItemClick(String gameId);

    /**
     * By default, share behaves the same as an item click.
     */
    default void onShareClick(String gameId) {
        onGameItemClick(gameId);
    }

    /**
     * 每日排行入口: 打开当前游戏的排行榜
     */
    default void onDailyEntranceClick(String gameId) {
        // Sends MSG_TO_SINGLE_GAME_RANK_LIST through the global dispatcher, with false as its
        // object.
        MsgDispatcher.getInstance().sendMessage(GameMsgDef.MSG_TO_SINGLE_GAME_RANK_LIST, false);
    }
}
