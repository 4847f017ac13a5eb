// Stand-in for the host app's channel member (com.yy.hiyo.channel.base.bean.ChannelUser).
package com.yy.hiyo.channel.base.bean;

public class ChannelUser {
    public long uid;
    public int roleType;
    public long time;
    public long inviter;
    public String remark = "";

    public ChannelUser() {
    }

    public ChannelUser(long uid, int roleType, long inviter) {
        this.uid = uid;
        this.roleType = roleType;
        this.inviter = inviter;
        this.time = System.currentTimeMillis();
    }
}
