// Stand-in for the host app's com.yy.hiyo.channel.base.utils.ChannelDataFactory (skeleton: members still to write).
package com.yy.hiyo.channel.base.utils;

public class ChannelDataFactory {
}
