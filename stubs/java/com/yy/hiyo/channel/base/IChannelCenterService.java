// Stand-in for the host app's com.yy.hiyo.channel.base.IChannelCenterService (skeleton: members still to write).
package com.yy.hiyo.channel.base;

public class IChannelCenterService {
}
