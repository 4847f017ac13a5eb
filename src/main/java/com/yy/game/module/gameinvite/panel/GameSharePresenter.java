/*
 * Drives a two-tab game invite panel with a friends tab and a joined-channels tab. This presenter
 * builds both tabs and wires them to one shared click listener, which records invite state and
 * forwards clicks to an outer listener. Friend rows come either from a GetHFAFriends request or,
 * when an invite container is supplied, from a GameShareDataAdapter that pushes state back through
 * setFriendItems and updateFriendItem. Channel rows come from the joined-channel list, then get
 * owner avatars and plugin info filled in place by later async calls. Invited friend items can sit
 * in a pending list that is rechecked on the main thread until their state reports expiry. Several
 * callbacks replace or mutate friendItems and channelItems, and several view updates are posted to
 * the main thread.
 */
package com.yy.game.module.gameinvite.panel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biz.PluginInfo;

import com.yy.appbase.kvo.FindFriend;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.callback.OnProfileCallback;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.game.R;
import com.yy.game.gamemodule.teamgame.teammatch.module.TeamInviteServicesController;
import com.yy.game.module.gameinvite.panel.bean.ChannelInfo;
import com.yy.game.module.gameinvite.panel.bean.ChannelInviteItem;
import com.yy.game.module.gameinvite.panel.bean.FriendInviteItem;
import com.yy.game.module.gameinvite.panel.bean.InviteItem2;
import com.yy.game.module.gameinvite.panel.bean.InviteTab;
import com.yy.game.module.gameinvite.panel.view.ChannelInviteView;
import com.yy.game.module.gameinvite.panel.view.FriendInviteView;
import com.yy.game.module.gameinvite.panel.view.GameShareView;
import com.yy.game.module.gameinvite.panel.view.InviteClickListener;
import com.yy.hiyo.channel.base.IChannelCenterService;
import com.yy.hiyo.channel.base.bean.MyJoinChannelItem;
import com.yy.hiyo.channel.base.callback.IPluginInfoCallBack;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import common.Header;

import ikxd.apigateway.ApiGateway;
import ikxd.apigateway.GetHFAFriendsReq;
import ikxd.apigateway.Uri;
import ikxd.apigateway.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.ihago.channel.srv.mgr.ChannelPlugin;

/**
 * Build it with the view, then call getTabs, queryInviteFriends and queryMyChannels. If
 * setInviteContainer is used, call it before queryInviteFriends, because that request is skipped
 * once a data adapter exists.
 */
public class GameSharePresenter {

    /**
     * May be null; every view call in this class is guarded by a null check.
     */
    GameShareView view;
    private Context context;
    /**
     * Replaced on each onChannelsLoaded and re-sorted once plugin info arrives. A row's position
     * in this list is the row index used for tab 1.
     */
    List<ChannelInviteItem> channelItems;
    private List<FriendInviteItem> friendItems;
    /**
     * Created lazily by addPendingItem. It only gets items when no data adapter is in use, so it
     * stays null until the first friend invite in that mode.
     */
    private List<InviteItem2> pendingItems;

    /**
     * Stored by onSeatChanged; the filtering there uses the argument directly.
     */
    private Set<Long> seatUids;
    /**
     * Receives a friend click after its state is set to invited. It receives a channel click only
     * after the plugin check confirms the channel runs plugin type 1.
     */
    InviteClickListener listener;
    private GameShareDataAdapter dataAdapter;
    private String gameId;

    public void setListener(InviteClickListener l) {
        listener = l;
    }

    public GameSharePresenter(GameShareView view, Context context, String gameId) {
        this.view = view;
        this.context = context;
        this.gameId = gameId;
    }

    /**
     * A null container leaves no adapter, so the presenter fetches friends itself and tracks
     * expiry. A non-null container creates an adapter, links it back to this presenter and starts
     * it.
     */
    public void setInviteContainer(TeamInviteServicesController.InviteFriendContainer container) {
        // 有数据的校验入口，不再重复获取数据了
        if (container != null) {
            MLog.info("GameSharePresenter", "need new GameShareDataAdapter");
            dataAdapter = new GameShareDataAdapter(container);
            dataAdapter.setPresenter(this);
            dataAdapter.start();
        }
    }

    /**
     * A single Runnable instance, so each check can remove the earlier post before scheduling a
     * new one.
     */
    private Runnable checkTask = () -> checkPendingItems();

    final boolean hasDataAdapter() {
        return dataAdapter != null;
    }


    /**
     * Requires pendingItems to be non-null. The first step cancels any queued run so repeated
     * calls do not stack. Expired items are dropped and their rows repainted. If items remain, the
     * check reposts after the smallest value of now minus invite time. Example: two live items
     * invited 2000 ms and 5000 ms ago give minDelay 2000, so the next check runs in 2000 ms.
     */
    private void checkPendingItems() {
        YYTaskExecutor.removeRunnableFromMainThread(checkTask);
        long minDelay = Long.MAX_VALUE;
        long now = System.currentTimeMillis();
        Iterator<InviteItem2> iterator = pendingItems.iterator();
        while (iterator.hasNext()) {
            InviteItem2 item = iterator.next();
            if (item.state.isExpired(now)) {
                // 移除
                iterator.remove();
                notifyItemExpired(item);
            } else {
                long delay = now - item.state.getInviteTime();
                if (delay < minDelay) {
                    minDelay = delay;
                }
            }

        }
        // When the list empties, nothing is reposted and checking stops until addPendingItem runs
        // again.
        if (pendingItems.size() > 0) {
            YYTaskExecutor.postToMainThread(checkTask, minDelay);
        }
    }

    private void addPendingItem(InviteItem2 item) {
        if (pendingItems == null) {
            pendingItems = new ArrayList<>();
        }
        pendingItems.add(item);
        checkPendingItems();
    }

    /**
     * Also called right after a click, so the row repaints with its new state. The row is found by
     * reference, not equality, so an item missing from the current list is skipped silently.
     * Friend items map to tab 0 and every other item maps to tab 1.
     */
    private void notifyItemExpired(InviteItem2 item) {
        if (item instanceof FriendInviteItem) {
            int idx = -1;
            for (int i = 0; i < friendItems.size(); i++) {
                FriendInviteItem item1 = friendItems.get(i);
                if (item1 == item) {
                    idx = i;
                    break;
                }
            }
            if (view != null && idx >= 0) {
                view.notifyItemChanged(0, idx);
            }

        } else {
            int idx = -1;
            for (int i = 0; i < channelItems.size(); i++) {
                ChannelInviteItem item1 = channelItems.get(i);
                if (item1 == item) {
                    idx = i;
                    break;
                }
            }
            if (view != null && idx >= 0) {
                view.notifyItemChanged(1, idx);
            }

        }

    }


    public String getGameId() {
        return gameId;
    }

    /**
     * Shared by both tab views; each view reports clicks here before anything reaches the outer
     * listener.
     */
    private InviteClickListener itemClickListener = new InviteClickListener() {
        @Override
        public void onFriendInviteClick(FriendInviteItem item) {
            MLog.info("GameSharePresenter", "onFriendInviteClick uid: %s  name: %s  invited: %s", item.friend.getUid(), item.friend.getNick(), item.state.isInvited());
            // A repeat tap on an already invited friend does nothing.
            if (item.state.isInvited()) {
                return;
            }
            item.state.setInvited();
            notifyItemExpired(item);
            // With an adapter, state updates arrive through updateFriendItem instead of local
            // expiry tracking.
            if (!hasDataAdapter()) {
                // 不使用dataAdapter 才需要保持push的item
                addPendingItem(item);
            }
            if (listener != null) {
                listener.onFriendInviteClick(item);
            }
        }

        @Override
        public void onChannelInviteClick(ChannelInviteItem channelItem) {
            MLog.info("GameSharePresenter", "onChannelItemInviteClick channelId: %s, channelName: %s  plugin: %s", channelItem.channel.cid, channelItem.channel.name, channelItem.channel.pluginInfo == null ? "null" : channelItem.channel.pluginInfo.type);
            // A toast naming the game is shown only when plugin info is known and its game is
            // found; otherwise the click is dropped without feedback.
            if (!channelItem.canInvite()) {
                if (channelItem.channel != null && channelItem.channel.pluginInfo != null) {
                    showInviteFailedToast(channelItem.channel.pluginInfo);
                }
                return;
            }

            // The querying flag blocks double taps while the request is in flight. Both callback
            // paths reset it.
            if (channelItem.state.isInvited() || channelItem.state.isQuerying()) {
                return;
            }
            channelItem.state.setQuerying();
            // 需要请求服务器才能拿到plugin信息
            HashSet<String> set = new HashSet<>(1);
            set.add(channelItem.channel.cid);
            queryPluginInfo(set, new IPluginInfoCallBack() {
                @Override
                public void onGetPluginInfoList(List<ChannelPlugin> list) {
                    // Becomes true only if some channel with plugin info matches the clicked cid.
                    boolean result = false;
                    channelItem.state.reset();
                    if (FP.empty(channelItems)) {
                        MLog.info("GameSharePresenter", "onChannelItemInviteClick onGetPluginInfoList but is empty");
                        ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.tips_channel_invite_member_failed);
                        return;
                    }
                    for (int i = 0; i < channelItems.size(); i++) {
                        ChannelInviteItem item = channelItems.get(i);
                        // Relies on queryPluginInfo having written pluginInfo into channelItems
                        // before this callback runs.
                        if (item != null && item.channel != null && item.channel.pluginInfo != null) {
                            if (StringUtils.equal(item.channel.cid, channelItem.channel.cid)) {
                                result = true;
                                int type = item.channel.pluginInfo.type;
                                final int PLUGIN_TYPE_TEAM_GAME = 1;
                                // Only plugin type 1 lets the invite through. Any other type shows
                                // the plugin toast and returns, which skips the re-sort and
                                // refresh below.
                                if (type == PLUGIN_TYPE_TEAM_GAME) {
                                    channelItem.state.setInvited();
                                    notifyItemExpired(channelItem);
                                    if (listener != null) {
                                        listener.onChannelInviteClick(channelItem);
                                    }
                                    HiidoStatis.reportEvent(HiidoEvent.obtain()
                                            .eventId("20028823")
                                            .put("function_id", "game_share_invite_click")
                                            .put("room_id", channelItem.channel.cid)
                                            .put("game_id", getGameId())
                                    );
                                } else {
                                    showInviteFailedToast(channelItem.channel.pluginInfo);
                                    return;
                                }
                            }
                        }
                    }
                    // New plugin info can change the comparison result, so the list is re-sorted
                    // before being pushed again.
                    if (view != null) {
                        Collections.sort(channelItems);
                        view.setChannelItems(channelItems);
                    }
                    // No matching item carried plugin info, so the generic failure toast is shown.
                    if (!result) {
                        ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.tips_channel_invite_member_failed);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.tips_channel_invite_member_failed);
                    channelItem.state.reset();
                }
            });
        }
    };

    /**
     * Looks up the game by the plugin's pid. The toast is skipped when that game is unknown.
     */
    private void showInviteFailedToast(@NonNull PluginInfo pluginInfo) {
        IGameInfoService gameInfoService = ServiceManagerProxy.getServiceManager().getService(IGameInfoService.class);
        GameInfo gameInfo = gameInfoService.getGameInfoByGid(pluginInfo.pid);
        if (gameInfo != null) {
            ToastUtils.showToast(
                    RuntimeContext.sApplicationContext,
                    StringUtils.formatWitUSLocal(
                            ResourceUtils.getString(R.string.tips_invite_channel_failed_by_plugin),
                            gameInfo.getGname()),
                    0
            );
        }
    }


    /**
     * Friend tab is index 0 and channel tab is index 1, matching the tab index passed to
     * notifyItemChanged. Each call builds fresh views.
     */
    public List<InviteTab> getTabs() {
        List<InviteTab> list = new ArrayList<>(2);
        list.add(createFriendTab());
        list.add(createChannelTab());
        return list;
    }

    private InviteTab createFriendTab() {
        InviteTab tab = new InviteTab();
        FriendInviteView friendInviteView = new FriendInviteView(context);
        friendInviteView.setInviteClickListener(itemClickListener);
        tab.view = friendInviteView;
        tab.title = ResourceUtils.getString(R.string.title_game_share_friend_tab);
        return tab;
    }

    private InviteTab createChannelTab() {
        InviteTab tab = new InviteTab();
        ChannelInviteView channelInviteView = new ChannelInviteView(context);
        channelInviteView.setInviteClickListener(itemClickListener);
        tab.view = channelInviteView;
        tab.title = ResourceUtils.getString(R.string.title_game_share_channel_tab);
        return tab;
    }

    /**
     * Does nothing when a data adapter supplies friends. Otherwise it asks for at most 40 friends.
     */
    public void queryInviteFriends() {
        if (hasDataAdapter()) {
            return;
        }
        GetHFAFriendsReq req = new GetHFAFriendsReq.Builder()
                .limit(Long.valueOf(40))
                .build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_apigateway_d");
        ApiGateway pr = new ApiGateway.Builder()
                .header(header)
                .get_hfa_friends_req(req)
                .uri(Uri.kUriGetHFAFriendsReq)
                .build();
        ProtoManager.getInstance().send(pr, new IProtoCallback<ApiGateway>() {
            @Override
            public void onResponse(@Nullable ApiGateway protocol) {
                // A null reply keeps the current friend list and view as they are.
                if (protocol == null) {
                    MLog.info("GameSharePresenter", "queryInviteFriendList error, proto is null");
                    return;
                }
                List<UserInfo> ksInfoList = protocol.get_hfa_friends_res.users;
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                // The list is rebuilt from scratch; null users are skipped and the uids are
                // logged.
                friendItems = new ArrayList<>(FP.size(ksInfoList));
                for (UserInfo r : ksInfoList) {
                    if (r == null) {
                        continue;
                    }
                    FindFriend findFriend = FindFriend.transform(r);
                    friendItems.add(new FriendInviteItem(findFriend));
                    sb.append("" + r.uid + ", ");
                }
                sb.append("]");
                MLog.info("GameSharePresenter", "queryInviteFriendList success,size:%d, uids = %s", friendItems.size(), sb.toString());
                GameSharePresenter.this.setFriendItems(friendItems);
            }

            @Override
            public boolean retryWhenTimeout(boolean firstTime) {
                MLog.info("GameSharePresenter", "queryInviteFriendList retryWhenTimeout");
                YYTaskExecutor.postToMainThread(() -> GameSharePresenter.this.setFriendItems(Collections.emptyList()));
                return false;
            }

            @Override
            public boolean retryWhenError(boolean firstTime, String error, int code) {
                MLog.info("GameSharePresenter", "queryInviteFriendList retryWhenError");
                YYTaskExecutor.postToMainThread(() -> GameSharePresenter.this.setFriendItems(Collections.emptyList()));
                return false;
            }
        });

    }


    /**
     * An empty or failed result leaves channelItems and the view unchanged.
     */
    public void queryMyChannels() {
        IChannelCenterService channelService = ServiceManagerProxy.getServiceManager().getService(IChannelCenterService.class);
        channelService.getMyJoinedChannels(new IChannelCenterService.IGetMyJoinedChannelsCallBack() {
            @Override
            public void onSuccess(ArrayList<MyJoinChannelItem> myJoinChannelItems) {
                MLog.info("GameSharePresenter", "queryMyChannelList size: %s", FP.size(myJoinChannelItems));
                YYTaskExecutor.postToMainThread(() -> {
                    if (!FP.empty(myJoinChannelItems)) {
                        onChannelsLoaded(myJoinChannelItems);
                    }
                });
            }

            @Override
            public void onError(int errorCode, Exception ex) {
                MLog.info("GameSharePresenter", "queryMyChannelList errorCode: %s , ex: %s", errorCode, ex);
            }
        }, false);
    }

    /**
     * Builds items only from non-null entries and shows them at once. It then starts the avatar
     * and plugin queries, which fill fields on these same objects.
     */
    private void onChannelsLoaded(List<MyJoinChannelItem> list) {
        channelItems = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            MyJoinChannelItem item = list.get(i);
            if (item != null) {
                ChannelInfo info = new ChannelInfo(item);
                ChannelInviteItem item1 = new ChannelInviteItem(info);
                channelItems.add(item1);
            }
        }
        if (view != null) {
            view.setChannelItems(channelItems);
        }

        queryChannelAvatars();
        queryChannelPlugins();
    }

    /**
     * 主播拉取头像
     */
    private void queryChannelAvatars() {
        if (FP.empty(channelItems)) {
            return;
        }
        List<Long> uids = new ArrayList<>(channelItems.size());
        for (int i = 0; i < channelItems.size(); i++) {
            uids.add(channelItems.get(i).channel.ownerUid);
        }
        UserInfoModule userInfoModule = KvoModuleManager.getModule(UserInfoModule.class);
        userInfoModule.getUserInfos(uids, new OnProfileCallback() {
            @Override
            public void onSuccess(int success, List<UserInfoKS> infoKSList) {
                MLog.info("GameSharePresenter", "queryChannelAvatar onSuccess size: %s", FP.size(infoKSList));
                if (FP.empty(infoKSList)) {
                    return;
                }


                for (int i = 0; i < channelItems.size(); i++) {
                    ChannelInviteItem item = channelItems.get(i);
                    for (int j = 0; j < infoKSList.size(); j++) {
                        UserInfoKS ks = infoKSList.get(j);
                        if (ks != null && ks.uid == item.channel.ownerUid) {
                            item.channel.avatar = ks.avatar;
                            item.channel.gender = ks.getSex();
                            break;
                        }
                    }
                }

                // Fields were changed in place, so the view only needs a refresh, posted to the
                // main thread.
                YYTaskExecutor.postToMainThread(() -> {
                            if (view != null) {
                                view.refresh();
                            }
                        }
                );


            }

            @Override
            public void onFail(int code, String msg, String requstID) {
                MLog.info("GameSharePresenter", "queryChannelAvatar onFail");
            }
        });
    }

    /**
     * 批量查询频道plugin
     */
    private void queryChannelPlugins() {
        // Batches every known cid into one request; the resulting set drops duplicate cids.
        if (FP.empty(channelItems)) {
            return;
        }
        HashSet<String> cids = new HashSet<>(channelItems.size());
        for (int i = 0; i < channelItems.size(); i++) {
            ChannelInviteItem item = channelItems.get(i);
            if (item != null && item.channel != null) {
                cids.add(item.channel.cid);
            }
        }
        queryPluginInfo(cids, new IPluginInfoCallBack() {
            @Override
            public void onGetPluginInfoList(List<ChannelPlugin> list) {
                // Re-sorts only when some plugin info came back, since otherwise no item changed.
                if (view != null && !FP.empty(list)) {
                    Collections.sort(channelItems);
                    view.setChannelItems(channelItems);
                }

            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    /**
     * An empty cid set returns without calling the callback. Each returned plugin is written into
     * the first channel with the same cid, and entries lacking plugin_info leave the old value in
     * place. The caller's callback runs afterwards, so it sees updated items.
     */
    final void queryPluginInfo(HashSet<String> cids, IPluginInfoCallBack callBack) {
        if (FP.empty(cids)) {
            return;
        }
        IChannelCenterService service = ServiceManagerProxy.getServiceManager().getService(IChannelCenterService.class);
        service.queryChannelPluginInfoByCid(cids, new IPluginInfoCallBack() {

            @Override
            public void onGetPluginInfoList(List<ChannelPlugin> list) {
                if (!FP.empty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        ChannelPlugin channelPlugin = list.get(i);
                        if (channelPlugin == null) {
                            continue;
                        }
                        for (int j = 0; j < channelItems.size(); j++) {
                            ChannelInviteItem item = channelItems.get(j);
                            if (item != null && item.channel != null && StringUtils.equal(item.channel.cid, channelPlugin.cid)
                                    && channelPlugin.plugin_info != null) {
                                item.channel.pluginInfo = channelPlugin.plugin_info;
                                break;
                            }
                        }
                    }
                } else {
                    MLog.info("GameSharePresenter", "queryChannelCurPluginId size is 0");
                }
                if (callBack != null) {
                    callBack.onGetPluginInfoList(list);
                }
            }


            @Override
            public void onFailed(String msg) {
                MLog.info("GameSharePresenter", "queryChannelCurPluginId msg: %s", msg);
                if (callBack != null) {
                    callBack.onFailed(msg);
                }
            }
        });
    }


    /**
     * Restarts checking only when there are pending items and no adapter drives state.
     */
    public void resumeExpiryCheck() {
        if (FP.size(pendingItems) > 0 && !hasDataAdapter()) {
            checkPendingItems();
        }
    }

    /**
     * Cancels only the scheduled check; pending items are kept so resumeExpiryCheck can continue
     * them.
     */
    public void cancelExpiryCheck() {
        YYTaskExecutor.removeTask(checkTask);
    }

    /**
     * Drops friends already seated and resets the state of the rest. Example: friends with uids 1,
     * 2 and 3 and seats {2} give a list of 1 and 3, both not invited. Empty seats or no friends
     * change nothing.
     */
    public void onSeatChanged(Set<Long> uids) {
        this.seatUids = uids;
        MLog.info("GameSharePresenter", "onSeatChanged : %s  size: %s", this.seatUids, FP.size(friendItems));
        if (FP.empty(this.seatUids) || FP.empty(this.friendItems)) {
            return;
        }
        List<FriendInviteItem> list = new ArrayList<>(friendItems.size());
        for (int i = 0; i < friendItems.size(); i++) {
            FriendInviteItem item = friendItems.get(i);
            if (item != null && item.friend != null && !uids.contains(item.friend.getUid())) {
                item.state.reset();
                list.add(item);
            }
        }
        YYTaskExecutor.postToMainThread(() -> setFriendItems(list));

    }

    /**
     * Replaces the list reference, so later lookups and expiry repaints use the new objects.
     */
    public void setFriendItems(List<FriendInviteItem> items) {
        friendItems = items;
        if (view != null) {
            view.setFriendItems(items);
        }
    }

    /**
     * Copies the invited or not-invited state onto the first existing item with the same uid, then
     * repaints that row in tab 0. An unknown uid changes nothing.
     */
    public void updateFriendItem(FriendInviteItem willUpdateItem) {
        if (FP.empty(friendItems) || willUpdateItem == null) {
            return;
        }
        int idx = -1;
        for (int i = 0; i < friendItems.size(); i++) {
            FriendInviteItem target = friendItems.get(i);
            if (target.friend.getUid() == willUpdateItem.friend.getUid()) {
                if (willUpdateItem.state.isInvited()) {
                    target.state.setInvited();
                } else {
                    target.state.reset();
                }
                idx = i;
                break;
            }
        }
        if (view != null && idx >= 0) {
            view.notifyItemChanged(0, idx);
        }
    }
}
