/*
 * A plain, mutable record of a friend's uid, nickname and avatar, all set in the constructor.
 */
package com.yy.game.gamemodule.simplegame.samescreen;

/**
 * 被邀请一起玩的好友
 */
public class User {
    public long uid;
    public String nick;
    public String avatar;

    public User(long uid, String nick, String avatar) {
        this.uid = uid;
        this.nick = nick;
        this.avatar = avatar;
    }
}
