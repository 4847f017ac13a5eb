// Stand-in for the host app's com.yy.hiyo.channel.base.callback.IPluginInfoCallBack (skeleton: members still to write).
package com.yy.hiyo.channel.base.callback;

public class IPluginInfoCallBack {
}
