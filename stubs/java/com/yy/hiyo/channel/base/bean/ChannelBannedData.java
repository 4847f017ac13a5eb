// Stand-in for the host app's com.yy.hiyo.channel.base.bean.ChannelBannedData (skeleton: members still to write).
package com.yy.hiyo.channel.base.bean;

public class ChannelBannedData {
}
