/*
 * One leaderboard row on the result page.
 */
package com.yy.game.gamemodule.simplegame.single.model;

import com.yy.appbase.account.AccountUtil;

/**
 * 结算页排行榜上的一个用户
 */
public class SingleGameResultRankItem {
    public long uid;
    public int rank;
    public long score;
    /** 名次变化: 正数上升, 负数下降 */
    public int changedRank;
    public String name;
    public String avatar;

    public boolean isMe() {
        // Compares against AccountUtil.getUid() on every call rather than caching the current uid.
        return uid == AccountUtil.getUid();
    }

    @Override
    public String toString() {
        return "SingleGameResultRankItem{uid=" + uid + ", rank=" + rank + ", score=" + score + ", changedRank=" + changedRank + "}";
    }
}
