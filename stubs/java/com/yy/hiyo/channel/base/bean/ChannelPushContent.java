// Stand-in for the host app's com.yy.hiyo.channel.base.bean.ChannelPushContent (skeleton: members still to write).
package com.yy.hiyo.channel.base.bean;

public class ChannelPushContent {
}
