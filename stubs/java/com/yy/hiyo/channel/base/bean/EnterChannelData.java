// Stand-in for the host app's data returned on entering a channel (com.yy.hiyo.channel.base.bean.EnterChannelData).
package com.yy.hiyo.channel.base.bean;

public class EnterChannelData {
    public int onlineCount;
}
