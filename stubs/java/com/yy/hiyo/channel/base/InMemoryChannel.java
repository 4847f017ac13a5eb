// Stand-in for the host app's channel: one in-memory channel (members, roles, online users, messages) of InMemoryChannelCenterService.
package com.yy.hiyo.channel.base;

import biz.IMMsgItem;

import com.yy.hiyo.channel.base.bean.ChannelDetailInfo;
import com.yy.hiyo.channel.base.bean.ChannelNotify;
import com.yy.hiyo.channel.base.bean.ChannelPushContent;
import com.yy.hiyo.channel.base.bean.ChannelUser;
import com.yy.hiyo.channel.base.bean.EnterChannelData;
import com.yy.hiyo.channel.base.bean.JoinApproveData;
import com.yy.hiyo.channel.base.bean.MyJoinChannelItem;
import com.yy.hiyo.channel.base.bean.OnlineInfo;
import com.yy.hiyo.channel.base.service.IChannel;
import com.yy.hiyo.channel.base.service.IDataService;
import com.yy.hiyo.channel.base.service.IMediaService;
import com.yy.hiyo.channel.base.service.IMsgService;
import com.yy.hiyo.channel.base.service.IRoleService;
import com.yy.hiyo.channel.publicscreen.BaseImMsg;
import com.yy.hiyo.proto.ProtoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class InMemoryChannel implements IChannel, IRoleService, IDataService, IMsgService, IMediaService {
    public static final int ROLE_NONE = 1;
    public static final int ROLE_MEMBER = 5;
    public static final int ROLE_MASTER = 10;
    public static final int ROLE_OWNER = 15;

    private final InMemoryChannelCenterService center;
    final ChannelDetailInfo detail = new ChannelDetailInfo();
    private final Map<Long, ChannelUser> members = new LinkedHashMap<>();
    private final Set<Long> online = new LinkedHashSet<>();
    private final Map<String, Long> applies = new HashMap<>();
    private final Map<String, Integer> invites = new HashMap<>();
    private final List<BaseImMsg> history = new ArrayList<>();
    private final List<IDataListener> listeners = new CopyOnWriteArrayList<>();
    private IMediaIntercepter mediaIntercepter;
    private biz.PluginInfo plugin;

    InMemoryChannel(InMemoryChannelCenterService center, String cid, long ownerUid) {
        this.center = center;
        detail.cid = cid;
        detail.ownerUid = ownerUid;
        if (ownerUid != 0) {
            members.put(ownerUid, new ChannelUser(ownerUid, ROLE_OWNER, 0));
        }
    }

    private static long me() {
        return InMemoryChannelCenterService.myUid();
    }

    synchronized boolean isMember(long uid) {
        return members.containsKey(uid);
    }

    private synchronized int roleOf(long uid) {
        ChannelUser user = members.get(uid);
        return user == null ? ROLE_NONE : user.roleType;
    }

    /** The game the channel is running now (its plugin; null for a plain channel), set by the host. */
    public synchronized void setPlugin(biz.PluginInfo plugin) {
        this.plugin = plugin;
    }

    synchronized biz.PluginInfo plugin() {
        return plugin;
    }

    synchronized MyJoinChannelItem toJoinItem() {
        MyJoinChannelItem item = new MyJoinChannelItem();
        item.cid = detail.cid;
        item.name = detail.name;
        item.channelAvatar = detail.avatar;
        item.indieGameId = detail.gameId;
        item.source = detail.source;
        item.ownerUid = detail.ownerUid;
        item.roleCount = members.size();
        return item;
    }

    /** Host side: an invitation for the current user to take {@code role} in this channel. */
    public synchronized void addInvite(String inviteId, int role) {
        invites.put(inviteId, role);
    }

    @Override
    public String getChannelId() {
        return detail.cid;
    }

    @Override
    public IRoleService getRoleService() {
        return this;
    }

    @Override
    public IDataService getDataService() {
        return this;
    }

    @Override
    public IMsgService getMsgService() {
        return this;
    }

    @Override
    public IMediaService getMediaService() {
        return this;
    }

    @Override
    public void join(com.yy.hiyo.channel.base.EnterParam param, IJoinCallBack callBack) {
        if (!center.channels.containsKey(detail.cid)) {
            callBack.onFailByChannelNotExist(param, "channel not exist");
            return;
        }
        EnterChannelData data = new EnterChannelData();
        synchronized (this) {
            online.add(me());
            data.onlineCount = online.size();
        }
        center.onEntered(this);
        callBack.onSuccess(param, detail, data);
    }

    @Override
    public void leave(com.yy.hiyo.channel.base.EnterParam param) {
        synchronized (this) {
            online.remove(me());
        }
        center.onLeft(this);
    }

    @Override
    public void disbandChannel(String channelId, IDisbandCallBack callBack) {
        if (roleOf(me()) != ROLE_OWNER) {
            callBack.onError(channelId, 1, "only the owner can disband", null);
        } else if (members.size() > 1) {
            callBack.onFailByStillHasOthersIn(channelId);
        } else {
            center.remove(this);
            callBack.onSuccess(channelId);
        }
    }

    @Override
    public void setMediaIntercepter(IMediaIntercepter intercepter) {
        mediaIntercepter = intercepter;
    }

    @Override
    public void acceptRole(String inviteId, boolean accept, IAcceptRoleInviteCallBack callBack) {
        Integer role;
        synchronized (this) {
            role = invites.remove(inviteId);
        }
        if (role == null) {
            callBack.onInviteAlreadyInvalidError(detail.cid, inviteId);
        } else if (isMember(me()) && roleOf(me()) >= role) {
            callBack.onAlreadyJoined(detail.cid, inviteId);
        } else {
            ChannelUser user = null;
            if (accept) {
                user = new ChannelUser(me(), role, 0);
                synchronized (this) {
                    members.put(me(), user);
                }
            }
            callBack.onSuccess(detail.cid, user);
        }
    }

    private synchronized boolean applyRole(long uid, int role) {
        if (role <= ROLE_NONE) {
            return members.remove(uid) != null;
        }
        ChannelUser user = members.get(uid);
        if (user == null) {
            members.put(uid, new ChannelUser(uid, role, me()));
        } else {
            user.roleType = role;
        }
        return true;
    }

    private boolean canManage(long target) {
        return target == me() || roleOf(me()) >= ROLE_MASTER;
    }

    @Override
    public void setRole(long uid, int role, String source, ISetRoleCallBack callBack) {
        if (!canManage(uid)) {
            callBack.onNoPermissionError(detail.cid);
        } else if (roleOf(uid) == role) {
            callBack.onFailByAlreadyIsThisRole(detail.cid);
        } else {
            applyRole(uid, role);
            callBack.onSuccess(detail.cid, uid, false);
        }
    }

    @Override
    public void setRole(Map<Long, Integer> roles, String source, ISetRolesCallBack callBack) {
        HashMap<Long, SetRoleRes> results = new HashMap<>();
        for (Map.Entry<Long, Integer> entry : roles.entrySet()) {
            if (!canManage(entry.getKey())) {
                callBack.onError(detail.cid, 1, "no permission for " + entry.getKey(), null);
                return;
            }
            applyRole(entry.getKey(), entry.getValue());
            results.put(entry.getKey(), new SetRoleRes(entry.getValue(), false));
        }
        callBack.onSuccess(detail.cid, results);
    }

    @Override
    public void getChannelOnlineUserList(ProtoManager.Page page, IGetOnlineUserListCallBack callBack) {
        OnlineInfo info = new OnlineInfo();
        synchronized (this) {
            info.onlineUids.addAll(online);
        }
        callBack.onSuccess(detail.cid, page, info);
    }

    @Override
    public void getMemberAndMasterList(int num, int offset, IGetUserListCallBack callBack, boolean allowCache) {
        List<ChannelUser> page;
        int total;
        synchronized (this) {
            List<ChannelUser> all = new ArrayList<>(members.values());
            total = all.size();
            int from = Math.min(Math.max(offset, 0), total);
            page = new ArrayList<>(all.subList(from, Math.min(total, from + Math.max(num, 0))));
        }
        callBack.onSuccess(this, total, page);
    }

    @Override
    public void joinApprove(JoinApproveData data, IJoinApproveCallBack callBack) {
        Long uid;
        synchronized (this) {
            uid = roleOf(me()) >= ROLE_MASTER ? applies.remove(data.applyId) : null;
        }
        if (roleOf(me()) < ROLE_MASTER) {
            callBack.onNoPermissionError(detail.cid, data.applyId);
        } else if (uid == null) {
            callBack.onApplyAlreadyInvalidError(detail.cid, data.applyId);
        } else if (isMember(uid)) {
            callBack.onAlreadyJoined(detail.cid, data.applyId);
        } else {
            ChannelUser user = null;
            if (data.accept) {
                applyRole(uid, ROLE_MEMBER);
                user = members.get(uid);
            }
            callBack.onSuccess(detail.cid, data.applyId, user);
        }
    }

    @Override
    public void applyJoin(String source, IJoinApplyCallBack callBack) {
        if (isMember(me())) {
            callBack.onAlreadyJoined(detail.cid);
            return;
        }
        String applyId = UUID.randomUUID().toString();
        ChannelNotify notify = new ChannelNotify();
        notify.notify = new ChannelNotify.Content();
        notify.notify.joinApply = new ChannelNotify.JoinApply();
        notify.notify.joinApply.cid = detail.cid;
        notify.notify.joinApply.applyId = applyId;
        notify.notify.joinApply.uid = me();
        synchronized (this) {
            applies.put(applyId, me());
        }
        synchronized (center) {
            center.notices.add(notify);
        }
        callBack.onSuccess(detail.cid, applyId, null);
    }

    @Override
    public void getMyRole(IGetRoleCallBack callBack) {
        callBack.onSuccess(detail.cid, roleOf(me()));
    }

    @Override
    public void fetchChannelDetailInfo(IGetDetailInfoCallBack callBack) {
        callBack.onSuccess(detail.cid, detail);
    }

    @Override
    public void getChannelBaseInfo(IGetDetailInfoCallBack callBack) {
        callBack.onSuccess(detail.cid, detail);
    }

    @Override
    public void updateannouncement(String announcement, boolean notify, IUpdateInfoCallBack callBack) {
        if (roleOf(me()) < ROLE_MASTER) {
            callBack.onFailUnauthorized();
            return;
        }
        detail.announcement = announcement;
        callBack.onSuccess(this);
    }

    @Override
    public void updateAvatar(String avatarUrl, IUpdateAvatarCallback callback) {
        if (roleOf(me()) < ROLE_MASTER) {
            callback.onError(detail.cid, 1, "no permission", null);
            return;
        }
        detail.avatar = avatarUrl;
        callback.onSuccess(avatarUrl);
    }

    @Override
    public void updateName(String name, IUpdateNameCallBack callBack) {
        if (roleOf(me()) < ROLE_MASTER) {
            callBack.onError(detail.cid, 1, "no permission", null);
        } else if (name == null || name.trim().isEmpty()) {
            callBack.onError(detail.cid, 2, "empty name", null);
        } else {
            detail.name = name;
            callBack.onSuccess(this);
        }
    }

    @Override
    public void getHistoryMsgList(MsgAnchor anchor, int num, boolean fromColdData, IGetMsgList callback) {
        List<BaseImMsg> msgs;
        int from;
        synchronized (this) {
            int to = anchor == null ? history.size() : (int) Math.min(anchor.seq, history.size());
            from = Math.max(0, to - Math.max(num, 0));
            msgs = new ArrayList<>(history.subList(from, to));
        }
        callback.onMsgs(detail.cid, from > 0, false, new MsgAnchor(from), msgs);
    }

    @Override
    public BaseImMsg transformMsgItem(String msgId, IMMsgItem item, ChannelPushContent pushContent) {
        BaseImMsg msg = new BaseImMsg();
        msg.setCseq(msgId);
        return msg;
    }

    @Override
    public boolean isUnSupportBelow_3_3(IMMsgItem item) {
        return false;
    }

    @Override
    public void addDataListener(IDataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void sendMsg(BaseImMsg msg) {
        boolean allowed = isMember(me()) || online.contains(me());
        if (allowed) {
            msg.setFromUid(me());
            synchronized (this) {
                history.add(msg);
            }
        }
        for (IDataListener listener : listeners) {
            listener.onMsgStatuChanged(msg, allowed ? 1 : 2);
        }
    }

    @Override
    public synchronized void clearUnRead() {
    }
}
