// Stand-in for the host app's com.yy.hiyo.channel.base.bean.OnlineInfo (skeleton: members still to write).
package com.yy.hiyo.channel.base.bean;

public class OnlineInfo {
}
