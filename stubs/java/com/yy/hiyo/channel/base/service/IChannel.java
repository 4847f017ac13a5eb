// Stand-in for the host app's com.yy.hiyo.channel.base.service.IChannel (skeleton: members still to write).
package com.yy.hiyo.channel.base.service;

public class IChannel {
}
