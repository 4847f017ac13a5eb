/*
 * Friend entry copied from a gateway UserInfo at construction, with no setters.
 */
package com.yy.game.bean;

import ikxd.apigateway.UserInfo;

/**
 * 好友信息, 传给游戏的好友列表项
 */
public class FriendBean {
    private long uid;
    private String nick;
    private String avatar;
    private int sex;

    /**
     * A missing uid or sex becomes 0; nick and avatar are kept as given and may be null.
     */
    public FriendBean(UserInfo user) {
        uid = user.uid != null ? user.uid : 0L;
        nick = user.nick;
        avatar = user.avatar;
        sex = user.sex != null ? user.sex : 0;
    }

    public long getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }
}
