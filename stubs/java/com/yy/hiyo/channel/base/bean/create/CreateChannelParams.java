// Stand-in for the host app's com.yy.hiyo.channel.base.bean.create.CreateChannelParams (skeleton: members still to write).
package com.yy.hiyo.channel.base.bean.create;

public class CreateChannelParams {
}
