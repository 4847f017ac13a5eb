package com.yy.game.bean;

/**
 * 合作游戏的排名(服务端 http 返回): 游戏 id 和排名文案
 */
public class GameCooperationRank {
    public String gid;
    public String rankValue;

    @Override
    public String toString() {
        return "GameCooperationRank{gid=" + gid + ", rankValue=" + rankValue + "}";
    }
}
