/*
 * Holds each game's record and the global rank settings.
 */
package com.yy.game.gamemodule.simplegame.single.list.data;

import java.util.List;

/**
 * 中间页信息应答: 每个游戏的战绩, 以及全局的排行配置
 */
public class SingleGameMiddlePageInfo {
    public List<SingleGameMiddleInfo> gameMiddleInfos;
    public int biggerRank;
    public int ranklimit;
}
