// Stand-in for the host app's channel push payload (com.yy.hiyo.channel.base.bean.ChannelPushContent).
package com.yy.hiyo.channel.base.bean;

public class ChannelPushContent {
}
