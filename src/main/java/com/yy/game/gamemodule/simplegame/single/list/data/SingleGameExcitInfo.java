/*
 * Holds in-game encouragement data: friend uids overtaken, rank values, the number of players
 * overtaken, and an activity reward value.
 */
package com.yy.game.gamemodule.simplegame.single.list.data;

import java.util.List;

/**
 * 单机游戏中的激励信息: 超过的好友、排名、超过的人数
 */
public class SingleGameExcitInfo {
    public List<Long> overFriends;
    public int ranks;
    public int toRank;
    public int overPeoples;
    public int actReward;

    @Override
    public String toString() {
        // Includes every field.
        return "SingleGameExcitInfo{overFriends=" + overFriends + ", ranks=" + ranks + ", toRank=" + toRank
                + ", overPeoples=" + overPeoples + ", actReward=" + actReward + "}";
    }
}
