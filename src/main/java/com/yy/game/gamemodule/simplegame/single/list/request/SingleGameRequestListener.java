/*
 * Result of a single-game list request: either a new list, no update, or a failure with its
 * exception.
 */
package com.yy.game.gamemodule.simplegame.single.list.request;

import com.yy.hiyo.game.base.bean.SingleGameListItem;

import java.util.List;

/**
 * 单机游戏列表请求的结果
 */
public interface SingleGameRequestListener {
    void onListUpdated(List<SingleGameListItem> list);

    void onNoUpdate();

    void onFailure(Exception e);
}
