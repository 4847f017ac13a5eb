/*
 * Keeps the team-game invite state for one game room: it refreshes the friend list from the API
 * gateway, tracks which friends were invited and clears those marks when they expire, notifies
 * listeners and builds share messages and invite links. onEnterRoom starts a refresh task that
 * reloads friends every minute and registers for invite-invalid events, and onExitRoom stops the
 * task and clears the cached panel, short link and invite marks. Friend data goes through
 * handleFriendsResponse into the nested InviteFriendContainer, which exposes it as observable KVO
 * fields. Share calls pick a builder by channel number, and each builder reads inviteShareData and
 * shortUrl.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.kvo.FindFriend;
import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamInviteNotifyListener;
import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamShareProvider;
import com.yy.game.gamemodule.teamgame.teammatch.model.invite.InviteShareData;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamInviteProvider;
import com.yy.game.module.gameinvite.panel.InvitePanel;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.config.GameShareConfig;
import com.yy.hiyo.game.base.helper.ShortUrlUtil;
import com.yy.hiyo.game.base.teamgame.InviteFriendData;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.IGameTeamInviteService;
import com.yy.hiyo.game.service.callback.IIMGameInviteListener;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.socialplatformbase.data.ShareData;

import common.Header;

import ikxd.apigateway.ApiGateway;
import ikxd.apigateway.GetHFAFriendsReq;
import ikxd.apigateway.Uri;
import ikxd.apigateway.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>组队游戏邀请管理</p>
 */
public class TeamInviteServicesController implements TeamInviteProvider {
    private static final String TAG = "TeamInviteServicesContr";
    /**
     * service
     */
    private IServiceManager serviceManager;
    /**
     * 游戏房间退出
     */
    private volatile boolean roomExited = true;
    public final List<InviteFriendData> inviteFriendList = new ArrayList<>();

    /**
     * 邀请监听列表
     */
    private final List<WeakReference<TeamInviteNotifyListener>> notifyListeners = new ArrayList<>();
    /**
     * 邀请好友容器
     */
    InviteFriendContainer inviteContainer = new InviteFriendContainer();
    /**
     * 分享工具
     */
    private IIntlShareService shareService;
    /**
     * 游戏分享/邀请数据
     */
    private InviteShareData inviteShareData;
    /**
     * 分享数据提供者
     */
    private final TeamShareProvider shareDataProvider;
    /**
     * 短链
     */
    private String shortUrl = null;

    /**
     * Cached only for party rooms and dropped on room exit, so the next party request after
     * re-entering builds a new panel.
     */
    private InvitePanel invitePanel;

    /**
     * Both arguments may be null: a null provider leaves the share data and share service unset,
     * and a null service manager skips listener registration on room enter and exit.
     */
    public TeamInviteServicesController(TeamShareProvider shareDataProvider, IServiceManager serviceManager) {
        this.shareDataProvider = shareDataProvider;
        this.serviceManager = serviceManager;
        if (shareDataProvider != null) {
            inviteShareData = shareDataProvider.getInviteShareData();
            shareService = shareDataProvider.getShareService();
        }
    }


    /**
     * 获取好友列表
     */

    private List<InviteFriendData> loadFriends() {
        // The request is asynchronous; the returned list is the container's current cache, and the
        // response updates the container later through handleFriendsResponse.
        MLog.info(TAG, "on load friends data,ts:%d", System.currentTimeMillis());
        GetHFAFriendsReq reqBuilder = new GetHFAFriendsReq.Builder().limit(40L).build();

        Header header = ProtoManager.getInstance().getHeader("ikxd_apigateway_d");
        ApiGateway.Builder builder =
                new ApiGateway.Builder().header(header).get_hfa_friends_req(reqBuilder).uri(Uri.kUriGetHFAFriendsReq);

        // Both retry hooks return false, so a timeout or error only logs and the friend list stays
        // as it was until the next scheduled refresh.
        ProtoManager.getInstance().send(
                builder.build(),
                new IProtoCallback<ApiGateway>() {
                    @Override
                    public void onResponse(@Nullable ApiGateway response) {
                        handleFriendsResponse(response);
                    }

                    @Override
                    public boolean retryWhenTimeout(boolean hasMoreTry) {
                        MLog.info(TAG, "on load friends timeout:" + hasMoreTry);
                        return false;
                    }

                    @Override
                    public boolean retryWhenError(boolean hasMoreTry, String reason, int code) {
                        MLog.info(TAG, "on load friends error:%s ,code:%d", reason, code);
                        return false;
                    }
                });


        return inviteContainer.friends;
    }

    /**
     * 好友列表
     */
    private void handleFriendsResponse(@Nullable ApiGateway response) {
        // A null response leaves both the raw and the wrapped friend lists unchanged.
        if (response == null) {
            MLog.error(TAG, "getFriends error, proto is null");
            return;
        }
        List<UserInfo> users = response.get_hfa_friends_res.users;
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        List<FindFriend> friends = new ArrayList<>();
        // Converts every gateway user to a FindFriend and collects the uids into a bracketed log
        // string such as "[11, 22, ]".
        for (UserInfo value : users) {
            friends.add(FindFriend.transform(value));
            builder.append("").append(value.uid).append(", ");
        }
        builder.append("]");
        MLog.info(TAG, "on get friends success,size:%d, uids = %s", friends.size(), builder.toString());
        // The raw list is published before setFriends, so observers of rawFriends are notified
        // before the wrapped list and the online flag change.
        inviteContainer.setValue(InviteFriendContainer.Kvo_rawFriends, friends);
        // 更新缓存列表
        inviteContainer.setFriends(friends);
    }

    @Override
    public InviteFriendContainer getInviteContainer() {
        return inviteContainer;
    }

    @Override
    public GameShareConfig getGameShareConfig() {
        // Returns null when the unified config has no entry for this code or holds a different
        // config type.
        AConfigData configData = UnifyConfig.INSTANCE.getConfigData(BssCode.GAME_SHARE_CONFIG);
        if (configData instanceof GameShareConfig) {
            return (GameShareConfig) configData;
        }
        return null;
    }

    @Override
    public InvitePanel getInvitePanel(boolean isBig, Context context, String roomId, boolean isParty) {
        // Outside party rooms no panel is created here, so the result is whatever a party call
        // cached earlier, possibly null.
        if (!isParty) {
            return invitePanel;
        } else {
            if (invitePanel == null) {
                invitePanel = new InvitePanel(context, isBig, roomId);
                invitePanel.setInviteContainer(inviteContainer);
            }
        }
        return invitePanel;
    }

    @Override
    public void onEnterRoom() {
        MLog.info(TAG, "on enter room");
        // The flag must be cleared before posting, because the refresh task returns at once while
        // roomExited is true.
        roomExited = false;
        YYTaskExecutor.postToMainThread(refreshFriendsTask);
        if (serviceManager != null) {
            serviceManager.getService(IGameInviteService.class).registerGameInviteInvalidListener(inviteInvalidListener);
        }
    }

    @Override
    public void onExitRoom() {
        MLog.info(TAG, "on exit room");
        // Setting the flag stops a refresh that is already queued, and removing the runnable below
        // drops the one scheduled for the next minute.
        roomExited = true;
        shortUrl = null;
        invitePanel = null;
        // Clears the invite map and cancels the expiry check; the cached friend list itself is not
        // emptied here.
        inviteContainer.clear();
        YYTaskExecutor.removeRunnableFromMainThread(refreshFriendsTask);
        if (serviceManager != null) {
            serviceManager.getService(IGameInviteService.class).unRegisterGameInviteInvalidListener(inviteInvalidListener);
        }
    }

    /**
     * 邀请好友
     */
    @Override
    public void inviteFriend(IGameTeamInviteService teamService, String teamId, GameInfo info, InviteFriendData inviteFriendData) {
        // Uses the game's own team template; inviteFriendByIm takes an explicit template.
        inviteFriendByIm(teamService, teamId, info, inviteFriendData, info.getTeamTemplate());
    }

    @Override
    public void inviteFriendByIm(IGameTeamInviteService teamService, String teamId, GameInfo info, InviteFriendData inviteFriendData, int template) {
        // The container marks the friend as invited before any check, so the mark and its
        // 30-second expiry apply even when the team service, team id or game info is missing and
        // nothing is sent.
        inviteContainer.invite(inviteFriendData);
        if (teamService != null && !TextUtils.isEmpty(teamId) && info != null) {
            // The container's refusal of an already-invited friend is not checked, so the IM
            // invite and the listener notification still go out for a repeat call.
            teamService.teamInviteByIm(info.getGid(), teamId, template, inviteFriendData.mFriends.getUid());
            notifyInviteListeners(inviteFriendData.mFriends.getUid(), teamId, info);
        }
    }

    /**
     * 分享渠道，好友 频道
     */
    @Override
    public void shareToChannel(Context context, int shareChannel, GameInfo info, String teamId) {
        shareToChannelWithTemplate(context, shareChannel, info, teamId, info.getTeamTemplate());
    }

    @Override
    public void shareToChannelWithTemplate(Context context, int shareChannel, GameInfo info, String teamId, int template) {
        // Maps channel numbers to share builders: 1 friend link, 2 system chat, 3 system share, 4
        // card, 5 chat link; any other number shares nothing.
        if (shareChannel == 1) {
            shareToFriendLink(teamId, info, template);
        } else if (shareChannel == 2) {
            shareViaSystemChat(teamId, info, template);
        } else if (shareChannel == 4) {
            shareWithCard(teamId, info, template);
        } else if (shareChannel == 3) {
            shareViaSystem(teamId, info, template);
        } else if (shareChannel == 5) {
            shareToChatLink(teamId, info, template);
        }
    }

    @Override
    public synchronized void registerInviteNotify(TeamInviteNotifyListener notifyListener) {
        if (notifyListener == null) {
            MLog.info(TAG, "register invite notify err,notify null");
            return;
        }
        // Each registration also prunes references whose listener was garbage-collected, and
        // returns early if the same instance, compared by identity, is already held.
        Iterator<WeakReference<TeamInviteNotifyListener>> itr = notifyListeners.iterator();
        while (itr.hasNext()) {
            WeakReference<TeamInviteNotifyListener> notifyListener1 = itr.next();
            if (notifyListener1 == null || notifyListener1.get() == null) {
                itr.remove();
                continue;
            }
            if (notifyListener1.get() == notifyListener) {
                return;
            }
        }
        // Listeners are held weakly, so a caller must keep its own strong reference or it will
        // silently stop receiving invite events.
        notifyListeners.add(new WeakReference<>(notifyListener));

    }

    @Override
    public void onTeamDataReady(String teamId, GameInfo info, int template) {
        if (StringUtils.isEmpty(teamId) || info == null) {
            MLog.error(TAG, "onTeamDataReady error.teamId:%s, info:%s", teamId, info);
            return;
        }
        // Resetting the cached short link first is required: both requestShortUrl and
        // buildInviteLink return early on a non-empty shortUrl, so without this a link built for
        // an earlier team would be reused.
        shortUrl = "";
        // 获取短链
        requestShortUrl(teamId, info, template);
    }

    @Override
    public void setInviteShareData(InviteShareData shareData) {
        inviteShareData = shareData;
    }


    /**
     * Runs when the invite service reports an invite as invalid; the reset is posted to the main
     * thread, where the container's expiry check also runs.
     */
    private IIMGameInviteListener.IGameInviteInvalidListener inviteInvalidListener = new IIMGameInviteListener.IGameInviteInvalidListener() {
        /**
         * 邀请失败
         *
         * @param gameId 游戏id
         * @param uid    被邀请的用户id
         */
        @Override
        public void onInviteInvalid(@NonNull String gameId, long uid) {
            // Only friends still tracked in the invite map are reset, and the entry is left in the
            // map for the next expiry check to remove.
            InviteFriendData data = inviteContainer.inviteFriendDataMap.get(uid);
            if (data != null) {
                YYTaskExecutor.postToMainThread(() -> {
                    data.inviteTs = 0L;
                    data.setValue("inviteState", 0);
                });
            }
        }
    };

    /**
     * 每分钟刷新好友列表
     */
    private Runnable refreshFriendsTask = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies first keeps at most one refresh scheduled, even if
            // onEnterRoom posted the task again.
            YYTaskExecutor.removeRunnableFromMainThread(refreshFriendsTask);
            if (roomExited) {
                return;
            }
            loadFriends();
            // Reschedules itself every 60 seconds until roomExited is set; the early return above
            // ends the chain.
            YYTaskExecutor.postToMainThread(refreshFriendsTask, 60 * 1000L);
        }
    };

    /**
     * 获取短链
     */
    private void requestShortUrl(String teamId, GameInfo info, int template) {
        // A non-empty shortUrl means a short link was already obtained; after onTeamDataReady it
        // is the empty string, so a new request is made.
        if (!FP.empty(shortUrl)) {
            MLog.info(TAG, "short share url:%s", shortUrl);
            return;
        }
        // The long URL is built while shortUrl is still empty, so buildInviteLink produces the
        // full parameterised link rather than returning a cached one.
        ShortUrlUtil.getShortUrl(buildInviteLink(inviteShareData.getShareUrl(), info, teamId, template), new ShortUrlUtil.IGetShortUrl() {
            @Override
            public void onSuccess(String orgUrl, String shortUrl) {
                MLog.info(TAG, "input :%s, shortUrl:%s", orgUrl, shortUrl);
                // The callback's own parameter shadows the field, hence the qualified assignment;
                // on error the field stays empty and shares fall back to the long link.
                TeamInviteServicesController.this.shortUrl = shortUrl;
            }

            @Override
            public void onError(String orgUrl, int errorCode, String reason) {
            }
        });
    }

    /**
     * 通知监听者
     */
    private synchronized void notifyInviteListeners(long uid, String teamId, GameInfo info) {
        // Called under the same lock as registerInviteNotify; cleared references are dropped while
        // iterating, and each live listener receives the invite callback.
        if (notifyListeners.isEmpty()) {
            return;
        }
        Iterator<WeakReference<TeamInviteNotifyListener>> itr = notifyListeners.iterator();
        while (itr.hasNext()) {
            WeakReference<TeamInviteNotifyListener> notifyListener = itr.next();
            if (notifyListener == null || notifyListener.get() == null) {
                itr.remove();
                continue;
            }
            notifyListener.get().onInviteFriend(uid, teamId, info);
        }
    }

    /**
     * 系统分享
     */
    private void shareViaSystem(String teamId, GameInfo info, int template) {

        // Each share method first makes sure share data is present, because every builder
        // dereferences inviteShareData.
        if (!ensureShareData()) {
            return;
        }
        ShareData data = ShareData.builder()
                .to(1)
                .type(0)
                .text(buildShareText(teamId, info, template))
                .systemShare(true).build();
        shareService.share(2, data);
    }

    /**
     * 好友链接分享
     */
    private void shareToFriendLink(String teamId, GameInfo info, int template) {
        if (!ensureShareData()) {
            return;
        }
        // The link is built through buildInviteLink, so the short link is used once it has arrived
        // and the long parameterised URL before that.
        ShareData data = ShareData.builder()
                .to(2)
                .type(2)
                .text(buildShareText(teamId, info, template))
                .gotoUrl(buildInviteLink(inviteShareData.getShareUrl(), info, teamId, template))
                .build();
        shareService.share(5, data);
    }


    /**
     * 系统聊天
     */
    private void shareViaSystemChat(String teamId, GameInfo info, int template) {
        if (!ensureShareData()) {
            return;
        }
        ShareData data = ShareData.builder()
                .type(0)
                .to(1)
                .text(buildShareText(teamId, info, template))
                .systemShare(true)
                .build();
        shareService.share(1, data);
    }

    /**
     * 卡片分享
     */
    private void shareWithCard(String teamId, GameInfo info, int template) {
        if (!ensureShareData()) {
            return;
        }
        // Unlike the other channels, the card uses the share data's own title, image and card text
        // instead of the text with the link substituted in.
        ShareData data = ShareData.builder()
                .type(2)
                .title(inviteShareData.getTitle())
                .imgPath(inviteShareData.getImagePath())
                .text(inviteShareData.getCardText())
                .gotoUrl(buildInviteLink(inviteShareData.getShareUrl(), info, teamId, template))
                .build();
        shareService.share(6, data);
    }

    /**
     * 聊天link分享
     */
    private void shareToChatLink(String teamId, GameInfo info, int template) {
        if (!ensureShareData()) {
            return;
        }
        // Builds the same message as the friend-link share but sends it through share channel 9
        // instead of 5.
        ShareData data = ShareData.builder()
                .to(2)
                .type(2)
                .text(buildShareText(teamId, info, template))
                .gotoUrl(buildInviteLink(inviteShareData.getShareUrl(), info, teamId, template))
                .build();
        shareService.share(9, data);
    }

    /**
     * 确受分享数据是否有效
     */
    private boolean ensureShareData() {
        // Lazily asks the provider again when no data was set or fetched yet; returns false only
        // when both the field and the provider yield nothing.
        if (inviteShareData == null) {
            if (shareDataProvider != null) {
                inviteShareData = shareDataProvider.getInviteShareData();
                if (inviteShareData != null) {
                    return true;
                }
            }
            MLog.error(TAG, "game share data is null");
            return false;
        }
        return true;
    }

    /**
     * 构造分享文案，## 之间的内容替换为分享链接
     */
    private String buildShareText(String teamId, GameInfo info, int template) {
        // Without share data the result is the empty string; without game info the content is
        // returned unchanged.
        if (inviteShareData == null || info == null) {
            return inviteShareData != null ? inviteShareData.getShareContent() : "";
        }
        String content = inviteShareData.getShareContent();
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // The placeholder runs from the first "##" to the last, so for "Join ##x## now" start is
        // 5, end is 11, and the result is "Join " + link + " " + " now".
        int start = content.indexOf("##");
        int end = content.lastIndexOf("##");
        // With no marker, or a single "##" where first and last positions are equal, the text is
        // returned without a link.
        if (start < 0 || end <= start) {
            return inviteShareData.getShareContent();
        }

        content = content.substring(0, start) + buildInviteLink(inviteShareData.getShareUrl(), info, teamId, template) + " " + content.substring(end + 2);
        MLog.info(TAG, "share content:%s", content);
        return content;
    }

    /**
     * 构造分享url
     */
    private String buildInviteLink(String url, GameInfo info, String teamId, int template) {
        // A cached short link is returned for every caller regardless of the url, game or team
        // passed in.
        if (!StringUtils.isEmpty(shortUrl)) {
            return shortUrl;
        }
        // Missing url, game info or team id yields the url unchanged, which may itself be null or
        // empty.
        if (TextUtils.isEmpty(url) || info == null || TextUtils.isEmpty(teamId)) {
            return url;
        }
        // A URL without a query gets "?" and the parameters are always appended starting with "&",
        // giving "?&uid=..."; a URL that already has a query keeps it and gets the same suffix.
        if (!url.contains("?")) {
            url += "?";
        }
        // Formatted with a US locale so the numeric fields are not rendered with locale-specific
        // digits; the current user's uid appears both as uid and as invite_uid.
        url += StringUtils.formatWitUSLocal("&uid=%d&langCode=%s&game_id=%s&team_template=%d&team_id=%s&invite_uid=%d&h=%d", AccountUtil.getUid(), SystemUtils.getLangAndCountry(), info.getGid(), template, teamId, AccountUtil.getUid(), UriProvider.getIdc());

        MLog.info(TAG, "parse share link:%s", url);
        return url;
    }

    /**
     * 邀请好友数据容器
     */
    public static final class InviteFriendContainer extends KvoSource {
        /**
         * An invite mark counts as active for 30 000 ms after its timestamp; isInviteStateValid
         * uses a strict comparison, so at exactly 30 seconds it has expired.
         */
        private static final long INVITE_TIMEOUT_INTERVAL = 30 * 1000L;
        /**
         * 邀请好友缓存对象列表
         */
        @KvoFieldAnnotation(name = InviteFriendContainer.Kvo_friends)
        public final List<InviteFriendData> friends = new ArrayList<>();
        public static final String Kvo_friends = "friends";
        @KvoFieldAnnotation(name = InviteFriendContainer.Kvo_rawFriends)
        public final List<FindFriend> rawFriends = new ArrayList<>();
        public static final String Kvo_rawFriends = "rawFriends";
        @KvoFieldAnnotation(name = InviteFriendContainer.Kvo_hasOnlineCanInviteFriends)
        public boolean hasOnlineCanInviteFriends = false;
        public static final String Kvo_hasOnlineCanInviteFriends = "hasOnlineCanInviteFriends";

        /**
         * Keyed by friend uid; insertion order matches invite time, and mCheckTask relies on that
         * to stop at the first unexpired entry.
         */
        private LinkedHashMap<Long, InviteFriendData> inviteFriendDataMap = new LinkedHashMap<>();

        /**
         * 邀请好友
         *
         * @param inviteData 邀请数据
         */
        public boolean invite(InviteFriendData inviteData) {
            // Refuses null data and friends whose state is not zero, so a friend already marked
            // cannot be invited again until the mark is reset.
            if (inviteData == null || inviteData.mFriends == null) {
                return false;
            }

            if (inviteData.inviteState != 0) {
                return false;
            }
            inviteFriendDataMap.put(inviteData.mFriends.getUid(), inviteData);
            // The state is set through the KVO setter so bound views are notified, while the
            // timestamp is a plain field write.
            inviteData.setValue("inviteState", 1);
            inviteData.inviteTs = System.currentTimeMillis();
            // 开启检测邀请失效的计时
            YYTaskExecutor.removeRunnableFromMainThread(mCheckTask);
            YYTaskExecutor.postToMainThread(mCheckTask);
            return true;
        }

        /**
         * 重置被邀请的状态
         */
        public void resetInviteState(Set<Long> inviteUsersId) {
            for (Long userId : inviteUsersId) {
                InviteFriendData data = inviteFriendDataMap.get(userId);
                if (data != null) {
                    data.inviteTs = 0L;
                    data.setValue("inviteState", 0);
                    inviteFriendDataMap.remove(userId);
                }
            }

        }

        /**
         * 好友列表
         *
         * @param friends 好友列表
         */
        public void setFriends(List<FindFriend> friends) {
            if (friends == null) {
                friends = new ArrayList<>();
            }
            // Iterates over a snapshot copy so changes to the caller's list during the loop do not
            // affect it.
            List<FindFriend> friendsTmp = new CopyOnWriteArrayList<>(friends);
            List<InviteFriendData> friendList = new ArrayList<>();
            LinkedHashMap<Long, InviteFriendData> inviteDataMap = new LinkedHashMap<>();
            boolean hasOnlineFriends = false;
            for (FindFriend friend : friendsTmp) {

                InviteFriendData data = new InviteFriendData(friend);
                // The online flag becomes true if at least one friend is online, not in a game and
                // not matching.
                if (friend.isOnline() && !friend.isInGame() && !friend.isMatching()) {
                    hasOnlineFriends = true;
                }
                long uid = friend.getUid();
                //已邀请的列表
                if (!inviteFriendDataMap.isEmpty() && inviteFriendDataMap.containsKey(uid)) {
                    InviteFriendData oldData = inviteFriendDataMap.get(uid);
                    if (oldData != null && isInviteStateValid(oldData.inviteTs)) {
                        data.inviteState = oldData.inviteState;
                        data.inviteTs = oldData.inviteTs;
                        inviteDataMap.put(uid, data);
                    }
                }
                friendList.add(data);
            }
            // Replacing the map drops invite marks for friends missing from the new list and for
            // expired entries, so the old map is fully discarded.
            inviteFriendDataMap.clear();
            inviteFriendDataMap = inviteDataMap;
            //  开启检测超时邀请任务
            YYTaskExecutor.removeRunnableFromMainThread(mCheckTask);
            YYTaskExecutor.postToMainThread(mCheckTask);

            setValue(Kvo_friends, friendList);
            setValue(Kvo_hasOnlineCanInviteFriends, hasOnlineFriends);
        }

        private boolean isInviteStateValid(long inviteTs) {
            return System.currentTimeMillis() - inviteTs < INVITE_TIMEOUT_INTERVAL;
        }

        private Runnable mCheckTask = new Runnable() {
            @Override
            public void run() {
                // Removes any other queued copy so a single timer runs; it is rescheduled only
                // below.
                YYTaskExecutor.removeRunnableFromMainThread(mCheckTask);
                if (!inviteFriendDataMap.isEmpty()) {
                    // Copies the values before iterating because expired entries are removed from
                    // the map inside the loop.
                    Collection<InviteFriendData> friendDataCollection = new ArrayList<>(inviteFriendDataMap.values());
                    for (InviteFriendData data : friendDataCollection) {
                        MLog.info(TAG, "uid:" + data.mFriends.getUid() + " cur:" + System.currentTimeMillis() + " record:" + data.inviteTs);
                        // Example: invites at 0 s and 10 s, check at 35 s: the first is 35 s old
                        // and is reset and removed, the second has 25 s elapsed so the task is
                        // reposted in 5 s.
                        if (!isInviteStateValid(data.inviteTs)) {
                            data.inviteTs = 0L;
                            data.setValue("inviteState", 0);
                            inviteFriendDataMap.remove(data.mFriends.getUid());
                            MLog.info(TAG, "remove timeout invite:%d", data.mFriends.getUid());
                        } else {
                            long delayTime = INVITE_TIMEOUT_INTERVAL - (System.currentTimeMillis() - data.inviteTs);
                            // 如果存在第一个没有过期的邀请，就可以停止计时了，因为这里面记录的时间是顺序落地
                            if (delayTime > 0) {
                                YYTaskExecutor.postToMainThread(mCheckTask, delayTime);
                                MLog.info(TAG, "start next invite check:%d,rest time:%d", data.mFriends.getUid(), delayTime);
                                break;
                            }
                            MLog.info(TAG, "next invite timeout:%d,rest time:%d", data.mFriends.getUid(), delayTime);
                        }
                    }
                } else {
                    MLog.info(TAG, "cache timeout task empty");

                }
            }
        };

        /**
         * Cancels the pending expiry check without resetting the invite state of the entries it
         * forgets.
         */
        private void clear() {
            inviteFriendDataMap.clear();
            YYTaskExecutor.removeRunnableFromMainThread(mCheckTask);
        }
    }

}
