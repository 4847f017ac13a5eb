// Stand-in for the host app's com.yy.hiyo.channel.base.service.IRoleService (skeleton: members still to write).
package com.yy.hiyo.channel.base.service;

public class IRoleService {
}
