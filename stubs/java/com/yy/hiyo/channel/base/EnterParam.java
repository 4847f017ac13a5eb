// Stand-in for the host app's com.yy.hiyo.channel.base.EnterParam (skeleton: members still to write).
package com.yy.hiyo.channel.base;

public class EnterParam {
}
