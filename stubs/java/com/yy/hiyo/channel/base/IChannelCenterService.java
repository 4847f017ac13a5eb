// Stand-in for the host app's channel center service (com.yy.hiyo.channel.base.IChannelCenterService).
package com.yy.hiyo.channel.base;

import androidx.arch.core.util.Function;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.hiyo.channel.base.bean.ChannelNotify;
import com.yy.hiyo.channel.base.bean.MyJoinChannelItem;
import com.yy.hiyo.channel.base.bean.NoticeResp;
import com.yy.hiyo.channel.base.bean.create.CreateChannelParams;
import com.yy.hiyo.channel.base.callback.IPluginInfoCallBack;
import com.yy.hiyo.channel.base.service.IChannel;

import net.ihago.channel.srv.mgr.Notify;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface IChannelCenterService {
    IChannel getChannel(String channelId);

    IChannel getCurrentChannel();

    void getMyJoinedChannels(IGetMyJoinedChannelsCallBack callBack, boolean forceRefresh);

    void getMyJoinedChannels(IGetMyJoinedChannelsCallBack callBack, boolean forceRefresh, Function<MyJoinChannelItem, Boolean> filter);

    void createChannel(CreateChannelParams params, IChannel.ICreateCallBack callBack);

    void getChannelNotice(long offset, long num, long snap, ICommonCallback<NoticeResp> callback);

    void transformNotifyToBizInfo(List<Notify> notifies, ICommonCallback<List<ChannelNotify>> callback);

    void getLocalVoiceRoomHistory(DBCallBack<List<String>> callBack);

    void queryChannelPluginInfoByCid(Set<String> cids, IPluginInfoCallBack callBack);

    interface IGetMyJoinedChannelsCallBack {
        void onSuccess(ArrayList<MyJoinChannelItem> items);

        void onError(int errorCode, Exception e);
    }

    interface DBCallBack<T> {
        void onResult(T result);
    }
}
