/*
 * Adapter from SingleGameRequestListener to controller-side names: an updated list goes to
 * onListLoaded, no update goes to onRefresh, and a failure goes to onLoadFailed, with arguments
 * passed through unchanged.
 */
package com.yy.game.gamemodule.simplegame.single.list.request;

import com.yy.hiyo.game.base.bean.SingleGameListItem;

import java.util.List;

/**
 * 控制器一侧的列表请求回调: 列表有更新时 onListLoaded, 没有更新时只刷新战绩
 */
public interface SingleGameRequestCallback extends SingleGameRequestListener {
    void onListLoaded(List<SingleGameListItem> gameList);

    void onLoadFailed(Exception e);

    void onRefresh();

    @Override
    default void onListUpdated(List<SingleGameListItem> list) {
        onListLoaded(list);
    }

    @Override
    default void onNoUpdate() {
        onRefresh();
    }

    @Override
    default void onFailure(Exception e) {
        onLoadFailed(e);
    }
}
