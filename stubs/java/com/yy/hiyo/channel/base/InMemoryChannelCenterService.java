// Stand-in for the host app's channel center: an in-memory implementation of IChannelCenterService, registered at the host's start.
package com.yy.hiyo.channel.base;

import androidx.arch.core.util.Function;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.callback.ICommonCallback;
import com.yy.hiyo.channel.base.bean.ChannelDetailInfo;
import com.yy.hiyo.channel.base.bean.ChannelNotify;
import com.yy.hiyo.channel.base.bean.MyJoinChannelItem;
import com.yy.hiyo.channel.base.bean.NoticeResp;
import com.yy.hiyo.channel.base.bean.create.CreateChannelParams;
import com.yy.hiyo.channel.base.callback.IPluginInfoCallBack;
import com.yy.hiyo.channel.base.service.IChannel;

import net.ihago.channel.srv.mgr.Notify;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InMemoryChannelCenterService implements IChannelCenterService {
    final Map<String, InMemoryChannel> channels = new LinkedHashMap<>();
    final List<ChannelNotify> notices = new ArrayList<>();
    private final LinkedList<String> recentRooms = new LinkedList<>();
    private InMemoryChannel current;
    private int nextId = 1;

    static long myUid() {
        return AccountUtil.getUid();
    }

    @Override
    public synchronized IChannel getChannel(String channelId) {
        InMemoryChannel channel = channels.get(channelId);
        if (channel == null) {
            channel = new InMemoryChannel(this, channelId, 0);
            channels.put(channelId, channel);
        }
        return channel;
    }

    @Override
    public IChannel getCurrentChannel() {
        return current;
    }

    synchronized void onEntered(InMemoryChannel channel) {
        current = channel;
        recentRooms.remove(channel.getChannelId());
        recentRooms.addFirst(channel.getChannelId());
    }

    synchronized void onLeft(InMemoryChannel channel) {
        if (current == channel) {
            current = null;
        }
    }

    synchronized void remove(InMemoryChannel channel) {
        channels.remove(channel.getChannelId());
        onLeft(channel);
    }

    @Override
    public void getMyJoinedChannels(IGetMyJoinedChannelsCallBack callBack, boolean forceRefresh) {
        getMyJoinedChannels(callBack, forceRefresh, null);
    }

    @Override
    public void getMyJoinedChannels(IGetMyJoinedChannelsCallBack callBack, boolean forceRefresh, Function<MyJoinChannelItem, Boolean> filter) {
        ArrayList<MyJoinChannelItem> items = new ArrayList<>();
        synchronized (this) {
            for (InMemoryChannel channel : channels.values()) {
                if (!channel.isMember(myUid())) {
                    continue;
                }
                MyJoinChannelItem item = channel.toJoinItem();
                if (filter == null || Boolean.TRUE.equals(filter.apply(item))) {
                    items.add(item);
                }
            }
        }
        callBack.onSuccess(items);
    }

    @Override
    public void createChannel(CreateChannelParams params, IChannel.ICreateCallBack callBack) {
        if (params.name == null || params.name.trim().isEmpty()) {
            callBack.onError(1, "channel name is empty", null);
            return;
        }
        InMemoryChannel channel;
        synchronized (this) {
            String cid = "ch" + System.currentTimeMillis() + "_" + nextId++;
            channel = new InMemoryChannel(this, cid, myUid());
            ChannelDetailInfo info = channel.detail;
            info.name = params.name;
            info.avatar = params.avatar;
            info.gameId = params.gameId;
            info.source = params.source;
            channels.put(cid, channel);
        }
        callBack.onSuccess(channel.detail);
    }

    @Override
    public void getChannelNotice(long offset, long num, long snap, ICommonCallback<NoticeResp> callback) {
        NoticeResp resp = new NoticeResp();
        synchronized (this) {
            int from = (int) Math.min(offset, notices.size());
            int to = (int) Math.min(notices.size(), from + Math.max(num, 0));
            resp.notices.addAll(notices.subList(from, to));
            resp.offset = to;
            resp.total = notices.size();
        }
        callback.onSuccess(resp);
    }

    @Override
    public void transformNotifyToBizInfo(List<Notify> notifies, ICommonCallback<List<ChannelNotify>> callback) {
        List<ChannelNotify> result = new ArrayList<>();
        for (int i = 0; i < notifies.size(); i++) {
            result.add(new ChannelNotify());
        }
        callback.onSuccess(result);
    }

    @Override
    public synchronized void getLocalVoiceRoomHistory(DBCallBack<List<String>> callBack) {
        callBack.onResult(new ArrayList<>(recentRooms));
    }

    @Override
    public void queryChannelPluginInfoByCid(Set<String> cids, IPluginInfoCallBack callBack) {
        List<net.ihago.channel.srv.mgr.ChannelPlugin> list = new ArrayList<>();
        for (String cid : cids) {
            InMemoryChannel channel;
            synchronized (this) {
                channel = channels.get(cid);
            }
            if (channel != null) {
                list.add(new net.ihago.channel.srv.mgr.ChannelPlugin.Builder().cid(cid).plugin_info(channel.plugin()).build());
            }
        }
        callBack.onGetPluginInfoList(list);
    }
}
