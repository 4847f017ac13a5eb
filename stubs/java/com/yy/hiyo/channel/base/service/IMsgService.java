// Stand-in for the host app's com.yy.hiyo.channel.base.service.IMsgService (skeleton: members still to write).
package com.yy.hiyo.channel.base.service;

public class IMsgService {
}
