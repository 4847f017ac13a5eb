// Stand-in for the host app's "my joined channels" list item (com.yy.hiyo.channel.base.bean.MyJoinChannelItem).
package com.yy.hiyo.channel.base.bean;

public class MyJoinChannelItem {
    public String cid = "";
    public String name = "";
    public String channelAvatar = "";
    public boolean transClient;
    public long roleCount;
    public String indieGameId = "";
    public String source = "";
    public long ownerUid;
}
