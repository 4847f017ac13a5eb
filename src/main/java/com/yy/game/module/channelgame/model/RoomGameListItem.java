/*
 * Holds one row of the room game list in public mutable fields with no logic or constructor.
 * RoomGame and FlagInfo are nested plain holders, and any field that is never set stays null,
 * false or 0.
 */
package com.yy.game.module.channelgame.model;

import com.yy.hiyo.game.base.GameDataBean;

/**
 * 语音房游戏列表的一项: 频道玩法(roomGame)或普通游戏(gameDataBean), 可带角标
 */
public class RoomGameListItem {
    public RoomGame roomGame;
    public GameDataBean gameDataBean;
    public FlagInfo flagInfo;

    /** 频道玩法, 如 ktv、micup */
    public static class RoomGame {
        public String gid;
        public String gname;
        public String iconUrl;
        public String imIconUrl;
        public boolean quickJoin;
        public int minPlayerCount;
        public String gameRule;
        public String gameRuleBgUrl;
        public String gamePrepareBgUrl;
        public boolean hide;
        public boolean moduleGray;
        public String chanGameDesc;
    }

    /** 角标 */
    public static class FlagInfo {
        private int flag;

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }
    }
}
