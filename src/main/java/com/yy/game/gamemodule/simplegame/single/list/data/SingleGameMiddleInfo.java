/*
 * Holds one game's state on the middle page. create copies static data from a list item, and
 * updateMiddleInfo later merges the server's play record. Transient fields are skipped by Java
 * serialization and by Gson's default settings, so they hold only runtime data: connection state,
 * ext info and a temporary background.
 */
package com.yy.game.gamemodule.simplegame.single.list.data;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.yy.hiyo.game.base.SingleGameExtInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.SingleGameListItem;

/**
 * 单机游戏中间页上一个游戏的信息: 列表项的游戏信息, 加上服务端给的战绩
 */
public class SingleGameMiddleInfo {
    public String gameId;
    public String gameName;
    public String circleIconUrl;
    public String describeText;
    public String bgUrl;
    /**
     * Stays black until a merged info supplies a colour.
     */
    public int bgColor = Color.BLACK;
    public boolean havePlayed;
    public int historyBest;
    public int todayBest;
    public int biggerRank;
    public int ranklimit;
    public boolean isBetaTest;
    public boolean isFull;
    public boolean fixing;
    public transient boolean isDisconnect;
    public transient SingleGameExtInfo extInfo;
    public transient String tempBgUrl;
    public transient Bitmap tempBitmap;

    /**
     * item must not be null. Name, icon and flags stay unset when generateGameInfo returns null,
     * and extInfo stays null when there is no dataItem.
     */
    public static SingleGameMiddleInfo create(SingleGameListItem item) {
        SingleGameMiddleInfo info = new SingleGameMiddleInfo();
        info.gameId = item.getGameId();
        GameInfo gameInfo = item.generateGameInfo();
        if (gameInfo != null) {
            info.gameName = gameInfo.getGname();
            info.circleIconUrl = gameInfo.getIconUrl();
            info.isBetaTest = gameInfo.isBetaTest();
            info.isFull = gameInfo.isFull();
            info.fixing = gameInfo.isFixing();
        }
        if (item.dataItem != null) {
            info.extInfo = item.dataItem.singleGameExt;
        }
        return info;
    }

    /**
     * 合入服务端给的中间页信息
     */
    public void updateMiddleInfo(SingleGameMiddleInfo info) {
        if (info == null) {
            return;
        }
        // Text fields change only when the incoming value is non-null, so a partial reply keeps
        // the existing text. Numbers and booleans always overwrite; an incoming historyBest of 0
        // replaces 120.
        if (info.describeText != null) {
            describeText = info.describeText;
        }
        if (info.bgUrl != null) {
            bgUrl = info.bgUrl;
        }
        bgColor = info.bgColor;
        havePlayed = info.havePlayed;
        historyBest = info.historyBest;
        todayBest = info.todayBest;
        biggerRank = info.biggerRank;
        ranklimit = info.ranklimit;
    }

    /**
     * 背景已预加载进图片缓存, 不再持有这张图
     */
    public void recycleTempBitmap() {
        // Only the reference is cleared; this method does not call recycle on the bitmap.
        tempBitmap = null;
    }

    @Override
    public String toString() {
        return "SingleGameMiddleInfo{gameId=" + gameId + ", gameName=" + gameName + ", havePlayed=" + havePlayed
                + ", historyBest=" + historyBest + ", todayBest=" + todayBest + "}";
    }
}
