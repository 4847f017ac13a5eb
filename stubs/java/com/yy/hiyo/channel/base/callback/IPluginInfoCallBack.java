// Stand-in for the host app's channel plugin query callback (com.yy.hiyo.channel.base.callback.IPluginInfoCallBack).
package com.yy.hiyo.channel.base.callback;

import net.ihago.channel.srv.mgr.ChannelPlugin;

import java.util.List;

public interface IPluginInfoCallBack {
    void onGetPluginInfoList(List<ChannelPlugin> list);

    void onFailed(String msg);
}
