package com.yy.game.module.jscallappmodule.model;

/**
 * 回给游戏的用户资料
 */
public class GameUserInfo {
    /**
     * Unset numeric fields stay 0, and unset strings stay null.
     */
    public long uid;
    public String nick;
    public String avatar;
    public int sex;
    public String birthday;
    public int zodiac;
    public String city;
    public String locationTude;
    public int hideLocation;
    public long vid;
    public long firstLoginTime;
    public long lastLoginTime;
}
