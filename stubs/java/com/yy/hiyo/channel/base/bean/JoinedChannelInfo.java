// Stand-in for the host app's joined-channel summary (com.yy.hiyo.channel.base.bean.JoinedChannelInfo).
package com.yy.hiyo.channel.base.bean;

public class JoinedChannelInfo {
    public String cid = "";
    public String name = "";
}
