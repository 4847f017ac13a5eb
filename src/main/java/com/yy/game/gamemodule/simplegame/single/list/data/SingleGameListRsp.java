/*
 * The list response: items plus the version string of the list.
 */
package com.yy.game.gamemodule.simplegame.single.list.data;

import com.yy.hiyo.game.base.bean.SingleGameListItem;

import java.util.List;

/**
 * 单机游戏列表应答
 */
public class SingleGameListRsp {
    public List<SingleGameListItem> list;
    public String version;
}
