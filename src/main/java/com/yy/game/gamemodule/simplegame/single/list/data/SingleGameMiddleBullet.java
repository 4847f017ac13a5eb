package com.yy.game.gamemodule.simplegame.single.list.data;

/**
 * 中间页弹幕; bulletType: 1 好友冠军, 2 好友上榜, 3 好友在玩, 4 他人冠军, 6 他人上榜, 5 他人玩过
 */
public class SingleGameMiddleBullet {
    public long uid;
    /**
     * The codes are not grouped by meaning: 6 is others ranked and 5 is others who played.
     */
    public int bulletType;
    public String gameName;
    public int rank;
    public String avatar;
    public String nickName;
}
