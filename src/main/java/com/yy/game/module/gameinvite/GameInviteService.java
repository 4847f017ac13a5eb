/*
 * Keeps an in-memory map of game invites keyed by pk id and tells listeners when invites arrive or
 * become invalid. Invites received over IM reach notify() through the global notification
 * registered in the constructor. onInviteArrived then looks up the game, stores a received record
 * and passes the model to every invite listener. removeGameInvite and cancelSendInvite drop
 * records and report each one to the invalid listeners with the other user's uid. The PK and team
 * invite controllers are built lazily, and the channel helper remembers which channel a team was
 * shared to so the user can be sent back there later.
 */
package com.yy.game.module.gameinvite;

import android.os.Message;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.im.GameMessageModel;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.base.utils.json.JsonParser;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.channel.base.IChannelCenterService;
import com.yy.hiyo.channel.publicscreen.BaseImMsg;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInviteData;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.IGameTeamInviteService;
import com.yy.hiyo.game.service.IPkGameInviteService;
import com.yy.hiyo.game.service.callback.IIMGameInviteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 游戏邀请服务: 记录收发的游戏邀请, 把 IM 收到的邀请分发给监听者, 提供 PK 邀请、组队邀请和频道邀请
 */
public class GameInviteService extends DefaultController implements IGameInviteService {
    private static final String TAG = "GameInviteService";
    /** 邀请状态: 0 已发出, 2 收到待处理 */
    private static final int STATE_SENT = 0;
    private static final int STATE_RECEIVED = 2;
    /** 从游戏回到频道的入口 */
    private static final int ENTRY_BACK_FROM_GAME = 29;

    /**
     * Invite records keyed by pk id; a second record with the same pk id replaces the first.
     */
    private final Map<String, GameInviteData> invites = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lists let a listener unregister itself while a notification loop runs; that
     * loop keeps walking the snapshot it started with.
     */
    private final List<IIMGameInviteListener> inviteListeners = new CopyOnWriteArrayList<>();
    private final List<IIMGameInviteListener.IGameInviteInvalidListener> invalidListeners = new CopyOnWriteArrayList<>();
    /**
     * Maps team id to channel id for teams shared into a channel; an entry stays until
     * checkNeedRecoveryChannel removes it.
     */
    private final Map<String, String> teamChannels = new ConcurrentHashMap<>();
    private IPkGameInviteService pkGameInviteService;
    private IGameTeamInviteService gameTeamInviteService;

    private final IGameInviteToChannelService toChannelService = new IGameInviteToChannelService() {
        @Override
        public void sendGameInviteToChannel(String teamId, String gid, String channelId, String channelName) {
            // Without both a team id and a channel id, nothing is recorded or sent.
            if (teamId == null || channelId == null) {
                return;
            }
            MLog.info(TAG, "invite channel %s(%s) to team %s, gid:%s", channelId, channelName, teamId, gid);
            // The team-to-channel link is stored before the channel lookup, so it is kept even
            // when the channel service or channel is missing and no message goes out.
            teamChannels.put(teamId, channelId);
            // 组队邀请发到频道公屏, 频道成员看到后可加入队伍
            IChannelCenterService channels = getServiceManager().getService(IChannelCenterService.class);
            if (channels != null && channels.getChannel(channelId) != null) {
                // The public-screen message body is a JSON object with the keys teamId, gid and
                // channelName.
                Map<String, String> invite = new HashMap<>();
                invite.put("teamId", teamId);
                invite.put("gid", gid);
                invite.put("channelName", channelName);
                BaseImMsg msg = new BaseImMsg();
                msg.setContent(JsonParser.toJson(invite));
                channels.getChannel(channelId).getMsgService().sendMsg(msg);
            }
        }

        @Override
        public void checkNeedRecoveryChannel(String teamId) {
            // remove() makes recovery one-shot: a second call for the same team finds nothing and
            // returns.
            String channelId = teamId != null ? teamChannels.remove(teamId) : null;
            if (channelId == null) {
                return;
            }
            MLog.info(TAG, "back to channel %s after team %s", channelId, teamId);
            // Re-entry is requested through the ENTRY_CHANNEL controller message, using entry code
            // ENTRY_BACK_FROM_GAME.
            Message message = Message.obtain();
            message.what = AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL;
            message.obj = EnterParam.obtain(channelId, ENTRY_BACK_FROM_GAME);
            sendMessage(message);
        }
    };

    public GameInviteService(Environment env) {
        super(env);
        // Registers once per instance; notify() then handles only invite notifications whose
        // payload is a GameMessageModel and ignores everything else.
        NotificationCenter.getGlobalInstance().register(GameNotificationDef.GAME_INVITE_RECEIVED, this);
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == GameNotificationDef.GAME_INVITE_RECEIVED && notification.extObj instanceof GameMessageModel) {
            onInviteArrived((GameMessageModel) notification.extObj);
        }
    }

    private void onInviteArrived(GameMessageModel model) {
        // If the info service or the game is missing, no record is stored and every listener gets
        // onGameInviteIncompatibled instead of onGameInviteArrived.
        IGameInfoService infoService = getServiceManager().getService(IGameInfoService.class);
        GameInfo gameInfo = infoService != null ? infoService.getGameInfoByGid(model.getGameId()) : null;
        if (gameInfo == null) {
            MLog.warn(TAG, "invite of unknown game %s", model.getGameId());
            for (IIMGameInviteListener listener : inviteListeners) {
                listener.onGameInviteIncompatibled();
            }
            return;
        }
        // A received invite is stored with the sender as from, the current user as to, the arrival
        // time and STATE_RECEIVED. A null pk id makes addGameInvite skip storing it, but listeners
        // are still notified.
        addGameInvite(gameInfo, model.getFromUserId(), AccountUtil.getUid(), model.getPkId(), model.getInviteType(),
                System.currentTimeMillis(), STATE_RECEIVED, model.isGoldGame());
        for (IIMGameInviteListener listener : inviteListeners) {
            listener.onGameInviteArrived(model);
        }
    }

    @Override
    public synchronized IPkGameInviteService getPkGameInviteService() {
        if (pkGameInviteService == null) {
            pkGameInviteService = new PkGameInviteController(getEnvironment());
        }
        return pkGameInviteService;
    }

    @Override
    public synchronized IGameTeamInviteService getGameTeamInviteService() {
        if (gameTeamInviteService == null) {
            gameTeamInviteService = new GameTeamInviteController(getEnvironment());
        }
        return gameTeamInviteService;
    }

    @Override
    public IGameInviteToChannelService getGameInviteToChannelService() {
        return toChannelService;
    }

    @Override
    public List<GameInviteData> getInviteList(long uid, long otherUid) {
        List<GameInviteData> list = new ArrayList<>();
        for (GameInviteData data : invites.values()) {
            if ((data.mFromUid == uid && data.mToUid == otherUid) || (data.mFromUid == otherUid && data.mToUid == uid)) {
                list.add(data);
            }
        }
        list.sort((a, b) -> Long.compare(a.mInviteTime, b.mInviteTime));
        return list;
    }

    @Override
    public void addGameInvite(GameInfo gameInfo, long fromUid, long toUid, String pkId, int inviteType, long inviteTime,
                              int state, boolean goldGame) {
        // The pk id is the map key, so an invite without one is dropped silently.
        if (pkId == null) {
            return;
        }
        invites.put(pkId, new GameInviteData(gameInfo, fromUid, toUid, pkId, inviteType, inviteTime, state, goldGame));
        MLog.info(TAG, "addGameInvite %s, from:%d, to:%d, state:%d", pkId, fromUid, toUid, state);
    }

    @Override
    public boolean isGameInviteExist(String id) {
        return id != null && invites.containsKey(id);
    }

    @Override
    public void removeGameInvite(String id) {
        // Only an invite that was actually present triggers the invalid listeners; an unknown or
        // null id does nothing.
        GameInviteData data = id != null ? invites.remove(id) : null;
        if (data != null) {
            notifyInvalid(data);
        }
    }

    @Override
    public void cancelSendInvite(long uid) {
        // Walks a copy of the values and drops only invites this side sent (STATE_SENT) to the
        // given user; invites received from that user stay.
        for (GameInviteData data : new ArrayList<>(invites.values())) {
            if (data.mState == STATE_SENT && data.mToUid == uid) {
                invites.remove(data.mPkId);
                notifyInvalid(data);
            }
        }
    }

    private void notifyInvalid(GameInviteData data) {
        // Listeners get an empty gid when the record has no game info, plus the uid of the other
        // party. Example: with current uid 100, an invite from 100 to 200 gives 200, and an invite
        // from 200 to 100 also gives 200.
        String gid = data.mGameInfo != null ? data.mGameInfo.getGid() : "";
        long other = data.mFromUid == AccountUtil.getUid() ? data.mToUid : data.mFromUid;
        for (IIMGameInviteListener.IGameInviteInvalidListener listener : invalidListeners) {
            listener.onInviteInvalid(gid, other);
        }
    }

    @Override
    public void registerGameInviteListener(IIMGameInviteListener listener) {
        // Null and duplicate registrations are ignored, so each listener is called at most once
        // per event.
        if (listener != null && !inviteListeners.contains(listener)) {
            inviteListeners.add(listener);
        }
    }

    @Override
    public void unRegisterGameInviteListener(IIMGameInviteListener listener) {
        inviteListeners.remove(listener);
    }

    @Override
    public void registerGameInviteInvalidListener(IIMGameInviteListener.IGameInviteInvalidListener listener) {
        // Same null and duplicate filtering as for invite listeners.
        if (listener != null && !invalidListeners.contains(listener)) {
            invalidListeners.add(listener);
        }
    }

    @Override
    public void unRegisterGameInviteInvalidListener(IIMGameInviteListener.IGameInviteInvalidListener listener) {
        invalidListeners.remove(listener);
    }
}
