// Stand-in for the host app's channel details (com.yy.hiyo.channel.base.bean.ChannelDetailInfo).
package com.yy.hiyo.channel.base.bean;

public class ChannelDetailInfo {
    public String cid = "";
    public String name = "";
    public String avatar = "";
    public String announcement = "";
    public long ownerUid;
    public String gameId = "";
    public String source = "";
}
