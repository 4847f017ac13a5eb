// Stand-in for the host app's com.yy.hiyo.channel.base.bean.ChannelDetailInfo (skeleton: members still to write).
package com.yy.hiyo.channel.base.bean;

public class ChannelDetailInfo {
}
