/*
 * Plain holder for the list response. isradio is a boxed Boolean, so it stays null when it is not
 * set.
 */
package com.yy.game.module.channelgame.model;

import java.util.List;

/**
 * 语音房游戏列表接口的数据
 */
public class RoomGameListRsp {
    public String version;
    public List<RoomGameListItem> list;
    public List<RoomGameListItem> popupList;
    public List<RoomGameCategory> roomCatGames;
    public Boolean isradio;
}
