/*
 * Runs the team-match window. initWithContext validates a GameTeamMatchContext, pushes a
 * TeamMatchBaseWindow, and then creates, joins or replays a team through the TeamMatchService room
 * service. Result codes from those requests become toasts, confirmation dialogs or a closed
 * window. Once a team is bound, KVO handlers on TeamInfo, GamePlayCountBean and the barrage
 * containers drive the view: member changes reload seat profiles and the invite row, and status
 * changes switch between idle, matching and ready, or schedule entry into the game room.
 * teamMatchView is shared state: closeMatchWindow and onWindowDetach null it, and most callbacks
 * return early when it is null, so replies that arrive after closing change nothing.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.envsetting.uriprovider.DebugTestUriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespOriginJsonParseCallback;
import com.yy.appbase.kvo.FindFriend;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.callback.OnProfileCallback;
import com.yy.appbase.ui.dialog.OkCancelDialog;
import com.yy.appbase.ui.dialog.OkCancelDialogListener;
import com.yy.appbase.ui.dialog.ProgressDialog;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.appbase.util.KeepScreenOnTask;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.event.kvo.list.KvoListHelper;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.bean.GamePlayCountBean;
import com.yy.game.gamemodule.teamgame.teammatch.factory.TeamMatchViewFactory;
import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamMatchListener;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CancelMatchCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CreateTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.JoinRoomCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayAgainCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayingTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCancelListener;
import com.yy.game.gamemodule.teamgame.teammatch.services.BarrageListener;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamCreateCallback;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamGameDataProvider;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamInfoListener;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamInviteProvider;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamMatchService;
import com.yy.game.gamemodule.teamgame.teammatch.ui.TeamMatchBaseWindow;
import com.yy.game.module.gameinvite.panel.InvitePanel;
import com.yy.game.msg.GameMsgDef;
import com.yy.game.utils.GameReportUtils;
import com.yy.game.utils.GameStateDef;
import com.yy.hiyo.channel.base.bean.JoinedChannelInfo;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.game.base.bean.CheckGoinConifg;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.config.GameShareConfig;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.base.teamgame.GameGroupInviteInfo;
import com.yy.hiyo.game.base.teamgame.IInviteCallback;
import com.yy.hiyo.game.base.teamgame.InviteEntrance;
import com.yy.hiyo.game.base.teamgame.InviteEntranceItem;
import com.yy.hiyo.game.base.teamgame.InviteFriendData;
import com.yy.hiyo.game.base.teamgame.InviteFriendItem;
import com.yy.hiyo.game.coins.GameCoinResult;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.user.base.profilesource.ProfileReportBean;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ihago.act.api.goldcoingame.GameResultState;

import okhttp3.Call;

/**
 * Implements TeamMatchCallback, so the window's user actions (match, back, seat taps, barrage
 * sends, rule clicks) arrive here. The window manager, dialog manager, message sending and
 * activity access it relies on come from DefaultWindowController.
 */
public class TeamMatchWindowController extends DefaultWindowController implements TeamMatchCallback {

    private static final String TAG = "TeamMatchWindowController";

    //团队房Service
    public TeamMatchService teamServices;
    /**
     * Stays null until initWithContext creates the window, and becomes null again in
     * closeMatchWindow or onWindowDetach. Almost every UI path checks it first, so a null value
     * means this controller should stop touching the screen.
     */
    public TeamMatchBaseWindow teamMatchView;
    //匹配的房间号
    public volatile String teamId;
    //自己
    public UserInfoKS selfUserInfo;
    //座位上的人列表
    public List<UserInfoKS> seatUsers = new ArrayList<>();
    //座位数
    protected int seatCount;
    //团队匹配可以使用的
    public boolean teamEnabled = false;
    //屏幕常亮
    private KeepScreenOnTask keepScreenOnTask;
    //来源
    public int joinFrom = GameContextDef.JoinFrom.FROM_HOME.getId();

    long windowAttachTime = 0;
    /**
     * Set on attach and reset whenever the team enters status 2 or 5. Both the success path in
     * roomStatChange and cancelMatch subtract it from the current time to give the millisecond
     * duration passed to reportGameFinish.
     */
    public long matchStartTime = 0;
    //进入游戏房间，游戏界面等在这个房间
    private boolean gameLaunched = false;
    //游戏匹配界面回调
    private TeamMatchListener teamMatchListener;
    //房间是否已经准备好
    public volatile boolean roomReady = false;
    //当前的游戏信息
    public GameInfo gameInfo;
    //最后一次房间里面的玩家
    protected List<TeamUserInfo> lastTeamUsers;

    //金币游戏
    protected boolean isGoldMode = false;
    //金币游戏入场费
    protected int goldEntryCoins = 0;
    //金币游戏金币是否需要展示
    protected boolean showCoinsUi;
    /**
     * Kept from initWithContext so later steps can read the origin, the auto-match flag, the group
     * channel id and name, and extended values such as the group invite data.
     */
    protected GameTeamMatchContext matchContext;
    //游戏结束，再来一局进来的
    protected boolean isFromGame = false;
    //座位的uid list,用来重新拉取玩家信息
    protected List<Long> seatUids = new ArrayList<>();
    /**
     * Snapshot of seatUids taken by saveSeatUids when matching starts. reloadSeatUsers fetches
     * only uids missing from this snapshot, which are the players added by the match. For example,
     * seats [A] at match start and [A, B, C] at success means only B and C are fetched and shown.
     */
    private List<Long> previousSeatUids = new ArrayList<>();
    //首次加入房间延时
    protected long joinDelay = 2000;
    //启动游戏延时
    protected long retryDelay = 500;

    /**
     * Holds the status seen by the previous roomStatChange. It is used to ignore a repeated 7 and
     * to choose between joinDelay and retryDelay. It is also handed to the listener on detach.
     */
    protected int lastRoomStatus = 0;

    /**
     * Lets the one-time "show" analytics event go out only for the first invite-friend update this
     * controller receives.
     */
    private boolean firstInviteChange = true;
    /**
     * Handed to the window in bindInviteFriends. handleGroupInviteData also calls it directly to
     * replay an invite choice carried in the context.
     */
    IInviteCallback inviteCallback = new TeamMatchInviteCallback(this);
    /**
     * Registered with the room service in onWindowAttach and removed in onWindowDetach, together
     * with teamStatusCallback.
     */
    private TeamMatchCancelListener roomStatusCallback = new MatchCancelToastListener(this);

    /**
     * Registered with the barrage service for the window's lifetime. Barrages reach the view
     * through the KVO handler reveiveBarrageMsg, not through this listener.
     */
    private BarrageListener barrageCallback = new BarrageListener() {
        @Override
        public void onBarragesReceived(List<BarrageInfo> barrages) {
        }
    };

    /**
     * Receives team info events from the room service between attach and detach.
     */
    private TeamInfoListener teamStatusCallback = new TeamMatchSuccessListener(this);

    volatile int pendingCount = 0;

    /**
     * Only stores the collaborators and creates the screen-on helper. The window, team id and user
     * info are all set up later by show/initWithContext.
     */
    public TeamMatchWindowController(final Environment env, TeamMatchService teamServices, TeamMatchListener teamMatchListener) {
        super(env);
        this.teamServices = teamServices;
        keepScreenOnTask = new KeepScreenOnTask();
        this.teamMatchListener = teamMatchListener;
    }

    /**
     * Holds the KVO connections made in bindTeamInfo. unbindTeam clears them by source class name,
     * and onWindowDetach clears all of them.
     */
    protected final KvoBinder kvoBinder = new KvoBinder(this);

    /**
     * Starts at 1 for the local user. doMatch overwrites it with the team's member count just
     * before a match request.
     */
    public int teamMemberCount = 1;

    /**
     * Public entry point. It returns false when setup fails; every false return happens before the
     * window is pushed.
     */
    public boolean show(GameTeamMatchContext context) {
        return initWithContext(context);
    }

    /**
     * Order matters here: every check that can return false runs before pushWindow, so a failure
     * never leaves a half-built window on screen. After the push it seeds the seats with the local
     * user, sets the title and template, starts the create/join/play-again request and shows any
     * gold-mode coin info. The window factory uses the context's GameInfo, while the gameInfo
     * field used by the rest of the class comes from the data provider.
     */
    public boolean initWithContext(GameTeamMatchContext context) {
        if (context == null || context.getGameInfo() == null) {
            MLog.info(TAG, "teamMatchContext gameinfo=null", new Object[0]);
            return false;
        }
        matchContext = context;
        isGoldMode = context.isGoldMode();
        goldEntryCoins = context.getGoldEntryCoins();
        // True both when returning from a game and for play-again. onMatchCancel uses it to keep a
        // gold-mode window open after a cancel, and queryGameCoins uses the origin to decide
        // whether to show the last result.
        isFromGame =
            context.mFrom == GameContextDef.JoinFrom.FROM_GAME || context.mFrom == GameContextDef.JoinFrom.FROM_PLAY_AGAIN;
        // Extended flag that defaults to false. When it is false, showEntryCoins and
        // setCoinsUiVisible do nothing and the coin count is never shown.
        showCoinsUi = context.getExtendValue("coins_game_show_flag_ui", false);
        if (teamServices == null || teamServices.getTeamRoomService() == null || teamServices.getGameDataProvider() == null) {
            MLog.info(TAG, "mTeamServiceManager=null", new Object[0]);
            return false;
        }
        this.teamId = context.getTeamId();
        MLog.info(TAG, "initWindow=mTeamId=%s", teamId);
        // Read from the user-info module cache. A null result aborts setup a few steps later,
        // before the window is pushed.
        selfUserInfo = KvoModuleManager.getModule(UserInfoModule.class).getUserInfo(AccountUtil.getUid(), null);
        gameInfo = teamServices.getGameDataProvider().getGameInfo();
        if (gameInfo == null) {
            TopToastUtils.showToast(ResourceUtils.getString(R.string.game_info_error), Toast.LENGTH_SHORT);
            return false;
        }
        if (selfUserInfo == null) {
            return false;
        }
        joinFrom = context.getFrom().getId();
        teamMatchView = TeamMatchViewFactory.getInstance().createWindow(context.getGameInfo(), mContext, this);
        teamMatchView.setCoinsVisible(showCoinsUi);
        // The window is pushed before joinOrCreateTeam sends any request. onWindowAttach, which
        // registers the team listeners, belongs to this window's lifecycle.
        mWindowMgr.pushWindow(teamMatchView, context.isWithAnim());
        teamEnabled = teamServices.getGameDataProvider().isTeamEnabled(gameInfo.gid);
        teamMatchView.setTeamEnabled(teamEnabled);
        teamServices.getBarrageService().setGameId(gameInfo.gid);
        // Seeds seat 0 and seatUids with the local user. Because saveSeatUids copies seatUids when
        // matching starts, the local user is never treated as a newly matched player.
        if (selfUserInfo != null) {
            teamMatchView.setSelfInfo(selfUserInfo.avatar, selfUserInfo.sex);
            seatUsers.add(selfUserInfo);
            seatUids.add(selfUserInfo.uid);
        }
        refreshPlayerCount();
        joinOrCreateTeam(context);
        showEntryCoins();
        if (isGoldMode) {
            // Synchronous message. The count is shown only when the reply is a Long and the coins
            // UI flag is on, but the view is switched to gold mode either way.
            Object coins = sendMessageSync(GameMsgDef.GET_SELF_COINS);
            if (coins instanceof Long && showCoinsUi) {
                teamMatchView.showCoins(ResourceUtils.getString(R.string.tips_my_coins), ((Long) coins).longValue(), 0, false);
            }
            teamMatchView.setGoldMode(true);
        }
        return true;
    }

    /**
     * Called on attach. For a gold-mode return from a game, or for play-again, it requests the
     * last coin-game result and shows the current coins with the change. A reached-limit state
     * swaps the label text, and a positive change also plays the change animation. Failures are
     * ignored and the view keeps what initWithContext showed.
     */
    private void queryGameCoins() {
        if ((isGoldMode && matchContext != null && matchContext.getFrom() == GameContextDef.JoinFrom.FROM_GAME) || (matchContext.getFrom() == GameContextDef.JoinFrom.FROM_PLAY_AGAIN)) {
            sendMessage(GameMsgDef.GET_COIN_GAME_RESULT, -1, -1, new ICommonCallback<GameCoinResult>() {
                @Override
                public void onSuccess(GameCoinResult data, Object... args) {
                    if (teamMatchView != null && data != null) {
                        teamMatchView.showCoins(ResourceUtils
                            .getString(data.getState() == GameResultState.kStateReachLimit.getValue() ? R.string.tips_up_to_limit : R.string.tips_my_coins), data.getCurrentCoins(),
                            data.getChangeCoins(), true);
                        if (data.getChangeCoins() > 0) {
                            teamMatchView.playCoinsChangeAnim();
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg, Object... args) {

                }
            });
        }
    }

    /**
     * Shows the entry fee only when the coins UI is enabled, the fee is positive, and the window
     * and context exist. A fee of 0 or less shows nothing.
     */
    private void showEntryCoins() {
        if (!showCoinsUi || goldEntryCoins <= 0 || teamMatchView == null || mContext == null) {
            return;
        }
        teamMatchView.showEntryCoins(mContext, goldEntryCoins);
    }

    /**
     * Picks the request from teamId and the origin. With no team id, a play-again reuses the
     * previous room id and seat number, and any other origin creates a new team. With a team id,
     * it joins that team and passes the inviter uid from the context.
     */
    public void joinOrCreateTeam(GameTeamMatchContext context) {
        //需要创建房间
        if (StringUtils.isEmpty(teamId)) {
            if (context.getFrom() == GameContextDef.JoinFrom.FROM_PLAY_AGAIN) {
                playAgain(context.getRoomId(), context.getSeatNumber());
            } else {
                createTeam(teamServices.getGameDataProvider().getGameInfo(), selfUserInfo, context);
            }
        } else {
            joinTeam(teamId, context.getInviteUid());
        }
    }

    // 刷新人数
    public void refreshPlayerCount() {
        //刷新人数
        GameInfo gameInfo = teamServices.getGameDataProvider().getGameInfo();
        // Returns when either the window or the provider's game info is missing, so the template
        // is never set without a game.
        if (teamMatchView == null || gameInfo == null) {
            return;
        }
        // seatCount comes from the gameInfo field, while the name and template use the provider's
        // current game info. updateSeatView later clears seats from the user count up to this
        // seatCount.
        seatCount = this.gameInfo.getPlayerCount();
        String teamInfo = String.format(ResourceUtils.getString(R.string.team_game_room_player_count_tips), seatCount);
        teamMatchView.setGameInfo(gameInfo.getGname(), teamInfo, seatCount);
        // A static template URL on the game info takes precedence and is treated as non-HTML5.
        // Otherwise the provider supplies both the URL and whether it is an HTML5 template.
        if (StringUtils.isEmpty(gameInfo.getTeamTmpStaticUrl())) {
            String url = teamServices.getGameDataProvider().getTemplateUrl(gameInfo.gid);
            boolean isHtml5 = teamServices.getGameDataProvider().isHtml5Template(gameInfo.gid);
            teamMatchView.setTemplate(url, isHtml5, teamServices.getGameDataProvider().getTemplateConfig());
        } else {
            teamMatchView.setTemplate(gameInfo.getTeamTmpStaticUrl(), false, teamServices.getGameDataProvider().getTemplateConfig());
        }
    }

    //邀请刷新界面
    private void bindInviteFriends() {
        // Without an invite provider, no friend binding or invite callback is set up, and the
        // invite row is then only refreshed through roomPlayerChange.
        if (teamServices == null || teamServices.getInviteProvider() == null) {
            return;
        }
        TeamInviteServicesController.InviteFriendContainer container = teamServices.getInviteProvider().getInviteFriendContainer();
        // Removing before adding keeps a repeated call from registering onInviteFriendsChange
        // twice on the same container.
        Kvo.removeKvoBinding(container, this, "onInviteFriendsChange");
        Kvo.addKvoBinding(container, this, "onInviteFriendsChange");
        teamMatchView.setInviteCallback(inviteCallback);
    }

    /**
     * Runs after a team is created. If the context carries a GameGroupInviteInfo, it replays the
     * chosen action through inviteCallback: inviteType 2 calls onHagoClick, 3 shares to the stored
     * platform, and 1 invites the stored friend. Other types, other object classes and a missing
     * value do nothing beyond logging.
     */
    private void handleGroupInviteData() {
        if (matchContext == null || inviteCallback == null) {
            return;
        }
        Object inviteData = matchContext.getExtendValue("coins_game_invite_data", null);
        if (inviteData == null) {
            FeatureLog.i("FTGameCoins", "handlerGameGroupInviteData inviteData is null");
            return;
        }
        if (inviteData instanceof GameGroupInviteInfo) {
            GameGroupInviteInfo roomInfo = (GameGroupInviteInfo) inviteData;
            FeatureLog.i("FTGameCoins", "handlerGameGroupInviteData get inviteData: %s", roomInfo);
            if (roomInfo.inviteType == 2) {
                inviteCallback.onHagoClick();
            } else if (roomInfo.inviteType == 3) {
                inviteCallback.onSharePlatformClick(roomInfo.platform);
            } else if (roomInfo.inviteType == 1) {
                inviteCallback.onInviteClick(roomInfo.mInviteFriendData);
            }
        }
    }

    /**
     * Fires on changes to the container's friends property. It rebuilds the invite row, then posts
     * analytics to a worker: a one-time "show" event with the member count and friend summary, and
     * an "online_friends" event each time rawFriends is non-empty. Inside each runnable,
     * rawFriends is copied into a new list before buildFriendInfoJson walks it.
     */
    @KvoMethodAnnotation(name = "friends", sourceClass = TeamInviteServicesController.InviteFriendContainer.class, thread = 1)
    public void onInviteFriendsChange(final KvoEventIntent args) {
        updateInviteFriends();
        if (firstInviteChange) {
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HiidoEvent event = createEvent("show");
                    int userSize = 0;
                    if (teamServices != null && teamServices.getTeamRoomService() != null) {
                        TeamInfo info = teamServices.getTeamRoomService().getTeamInfo(teamId);
                        if (info != null) {
                            userSize = (info.getTeamUserInfoList() != null) ? (info.getTeamUserInfoList().size()) : 0;
                            event.put("member_num", String.valueOf(userSize));
                        }
                    }
                    List<FindFriend> tempfriend = new ArrayList<>(teamServices.getInviteProvider().getInviteFriendContainer().rawFriends);
                    event.put("friend_info", buildFriendInfoJson(tempfriend));
                    HiidoStatis.reportEvent(event);
                }
            });
        }
        // Cleared after the first call whether or not the "show" event was posted.
        firstInviteChange = false;

        //在线好友上报
        if (!teamServices.getInviteProvider().getInviteFriendContainer().rawFriends.isEmpty()) {
            YYTaskExecutor.execute(new Runnable() {
                @Override public void run() {
                    HiidoEvent event = createEvent("online_friends");
                    List<FindFriend> tempfriend = new ArrayList<>(teamServices.getInviteProvider().getInviteFriendContainer().rawFriends);
                    event.put("friend_info", buildFriendInfoJson(tempfriend));
                    HiidoStatis.reportEvent(event);
                }
            });
        }
    }

    /**
     * Builds the invite row. It holds up to six online friends who are not already in the team and
     * are not the local user, then an entrance item with an "x online" tip when more than six
     * qualify, then one share entrance per recognised platform in the share config. Example: nine
     * qualifying friends give six friend items, tip text for 9, then the share entrances.
     */
    public void updateInviteFriends() {
        if (teamMatchView == null) {
            MLog.info(TAG, "handleInviteFriends window null");
            return;
        }
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            MLog.info(TAG, "getTeamRoomService null");
            return;
        }
        TeamInviteProvider inviteService = teamServices.getInviteProvider();
        if (inviteService == null) {
            return;
        }
        List<InviteFriendData> friends = inviteService.getInviteFriendContainer().friends;
        GameShareConfig config = inviteService.getShareConfig();
        //房间内已经存在的用户
        Set<Long> users = new HashSet<>();
        TeamInfo teamInfo = teamServices.getTeamRoomService().getTeamInfo(teamId);
        if (teamInfo != null && teamInfo.getTeamUserInfoList() != null) {
            // Copies the member list first, so the uid set is built from a fixed snapshot of the
            // team's list.
            List<TeamUserInfo> cacheUsers = new ArrayList<>(teamInfo.getTeamUserInfoList());
            for (TeamUserInfo user : cacheUsers) {
                if (user != null) {
                    users.add(user.getUid());
                }
            }
        }
        MLog.info(TAG, "seat users:%s", users);
        //刷新设置
        InvitePanel panel = teamServices.getInviteProvider().getInvitePanel(false, mContext, gameInfo.gid, false);
        if (panel != null) {
            panel.setInvitedUids(users);
        }
        inviteService.getInviteFriendContainer().resetInviteState(users);

        int inviteCount = 0;
        List items = new ArrayList<>();
        for (int i = 0; i < friends.size(); i++) {
            InviteFriendData data = friends.get(i);
            if (data.mFriends.isOnline() && !users.contains(data.mFriends.getUid())
                && data.mFriends.getUid() != AccountUtil.getUid()) {
                inviteCount++;
                // Counting continues past six so the tip can report the full total, but only the
                // first six become items.
                if (inviteCount > 6) {
                    continue;
                }
                items.add(new InviteFriendItem(data));
            }
        }
        String tips = "";
        if (inviteCount > 6) {
            tips = ResourceUtils.getString(R.string.x_online, inviteCount);
        }

        // Entrance type 0 is always added, so the row is never empty even with no friends. Its tip
        // stays empty unless more than six friends qualify.
        items.add(new InviteEntranceItem(new InviteEntrance(0, tips)));
        // Each recognised platform string maps to a fixed entrance type from 1 to 5. Matching uses
        // String.equals and is case-sensitive, and unrecognised strings are skipped.
        if ((config != null) && (config.shareType != null) && (!config.shareType.isEmpty())) {
            for (String s : config.shareType) {
                if (s.equals("Whatsapp")) {
                    items.add(new InviteEntranceItem(new InviteEntrance(3)));
                } else if (s.equals("Messenger")) {
                    items.add(new InviteEntranceItem(new InviteEntrance(4)));
                } else if (s.equals("Line")) {
                    items.add(new InviteEntranceItem(new InviteEntrance(2)));
                } else if (s.equals("Facebook")) {
                    items.add(new InviteEntranceItem(new InviteEntrance(1)));
                } else if (s.equals("vk")) {
                    items.add(new InviteEntranceItem(new InviteEntrance(5)));
                }
            }
        }
        teamMatchView.setInviteItems(items);
    }

    /**
     * Closes both panels first, even when item is null. It then sends the invite for the room
     * service's current team id and reports an "invite" event with the friend's type summary and
     * uid. The event is reported even when sendInvite drops the call for an empty team id.
     */
    protected void handleInviteFriend(InviteFriendData item) {
        if (teamMatchView != null) {
            teamMatchView.hideSharePanel();
            teamMatchView.hideInvitePanel();
        }
        if (item == null) {
            return;
        }
        if (teamServices == null || teamServices.getGameDataProvider() == null || teamServices.getTeamRoomService() == null) {
            return;
        }
        GameInfo gameInfo = teamServices.getGameDataProvider().getGameInfo();
        sendInvite(teamServices.getTeamRoomService().getCurrentTeamId(), gameInfo, item);
        //Friend info
        HiidoEvent event = createEvent("invite");
        List<FindFriend> tempinvite = new ArrayList<>();
        tempinvite.add(item.mFriends);
        event.put("friend_info", buildFriendInfoJson(tempinvite));
        event.put("opponent_uid", String.valueOf(item.mFriends.getUid()));
        HiidoStatis.reportEvent(event);
    }

    /**
     * Closes the panels, then returns without sending when the channel, room service, game info or
     * the room service's current team id is missing. Otherwise it posts a game invite into the
     * chosen channel by cid and name.
     */
    protected void handleInviteChannel(JoinedChannelInfo channelInfo) {
        if (teamMatchView != null) {
            teamMatchView.hideSharePanel();
            teamMatchView.hideInvitePanel();
        }

        if (channelInfo == null) {
            MLog.info(TAG, "handlerInviteChannel channel is null");
            return;
        }
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            MLog.info(TAG, "handlerInviteChannel getTeamRoomService null");
            return;
        }
        GameInfo gameInfo = teamServices.getGameDataProvider().getGameInfo();
        String teamId = teamServices.getTeamRoomService().getCurrentTeamId();
        if (gameInfo == null || FP.empty(teamId)) {
            MLog.info(TAG, "info or teamId is empty: %s", teamId);
            return;
        }
        ServiceManagerProxy.getServiceManager().getService(IGameInviteService.class).getGameInviteToChannelService()
            .sendGameInviteToChannel(this.teamId, gameInfo.gid, channelInfo.cid, channelInfo.name);
    }

    /**
     * Hands the share to the invite provider, then reports two events that use different channel
     * numbering. Example: channel 4 gives channel_id for 4 on the "share" event and share_channel
     * 7 on the second event. Channel 5 sets no channel_id but share_channel 6. Any unlisted value
     * leaves share_channel at 0.
     */
    protected void shareToChannel(int channel) {
        if (teamMatchView != null) {
            teamMatchView.hideSharePanel();
        }
        if (teamServices == null || teamServices.getInviteProvider() == null || teamServices.getGameDataProvider() == null) {
            return;
        }
        teamServices.getInviteProvider().shareToPlatform(mContext, channel, teamServices.getGameDataProvider().getGameInfo(), teamId);
        //Friend info
        HiidoEvent event = createEvent("share");
        // 1 facebook ,2 line,3 Whatsapp,7 Messenger,6:vk
        int channelId = 0;
        if (channel == 1) {
            event.put("channel_id", "Facebook");
            channelId = 1;
        } else if (channel == 2) {
            event.put("channel_id", "Line");
            channelId = 2;
        } else if (channel == 4) {
            event.put("channel_id", "Messenger");
            channelId = 7;
        } else if (channel == 3) {
            event.put("channel_id", "Whatsapp");
            channelId = 3;
        } else if (channel == 5) {
            channelId = 6;
        }
        if (teamServices != null && teamServices.getGameDataProvider() != null && teamServices.getGameDataProvider().getGameInfo() != null && teamServices
            .getGameDataProvider().getGameInfo().getGid() != null) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023801").put("function_id", "1")
                .put("page_id", "8").put("share_channel", String.valueOf(channelId)).put("gid", teamServices.getGameDataProvider().getGameInfo().getGid()));
        }

        HiidoStatis.reportEvent(event);
    }

    /**
     * Does nothing for an empty team id, so invites attempted before a team exists are dropped.
     */
    public void sendInvite(String teamId, GameInfo gameInfo, InviteFriendData data) {
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        //发起邀请
        teamServices.getInviteProvider().sendInvite((getServiceManager().getService(IGameInviteService.class))
            .getGameTeamInviteService(), teamId, gameInfo, data);
    }

    //创建团队
    private synchronized void createTeam(final GameInfo gameInfo, final UserInfoKS userInfo, final GameTeamMatchContext info) {
        // Runs under the controller lock, as do onCreateRoomSuccess and onCreateRoomFailed.
        if (gameInfo == null) {
            MLog.info(TAG, "createTeam:gameinfo = null");
            return;
        }
        if (userInfo == null) {
            MLog.info(TAG, "createTeam:userInfo = null");
            return;
        }
        MLog.info(TAG, "createTeam:gameinfo = %s,userinfo = %s", gameInfo.toString(), userInfo.toString());
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            MLog.info(TAG, "createTeam getTeamRoomService null");
            return;
        }
        // On success the team is bound, any group invite in the context is replayed, and an
        // auto-match context starts a normal match. Failures go to onCreateRoomFailed. info is
        // null when this is used as a fallback from onJoinTeamFailed, which skips auto-match.
        teamServices.getTeamRoomService().createTeam(gameInfo, gameInfo.getTeamTemplate(), isGoldMode, userInfo, new TeamCreateCallback() {
            @Override
            public void onCreateSuccess(String teamId) {
                onCreateRoomSuccess(teamId, gameInfo.getTeamTemplate());
                handleGroupInviteData();
                if (info != null && info.isAutoMatch()) {
                    startMatch(false);
                }
            }

            @Override
            public void onCreateFailed(long errorCode) {
                onCreateRoomFailed(errorCode);
            }
        });
    }

    /**
     * roomReady and the listener's onTeamReady are set before the window check, so they happen
     * even if the window closed meanwhile. Binding, the debug auto-start, the group channel invite
     * and onTeamEntered run only while the window is alive.
     */
    synchronized void onCreateRoomSuccess(String teamId, int multiModeCode) {
        roomReady = true;

        refreshOnResume();
        if (teamMatchListener != null) {
            teamMatchListener.onTeamReady(teamId);
        }
        if (teamMatchView == null) {
            return;
        }
        dismissDialog();
        MLog.info(TAG, "create room success, team id = %s", teamId);

        this.teamId = teamId;
        //刷新房间信息
        refreshTeamInfo(teamId);
        autoJoinGameForTest();

        // For a group origin, the new team is posted as a game invite into the group channel,
        // using the channel id and name stored on the context.
        if (GameContextDef.JoinFrom.FROM_HAGO_GROUP.equals(matchContext.mFrom)) {
            MLog.info(TAG, "join from group send invite link");
            String roomId = matchContext.getChannelId();
            String token = matchContext.getChannelName();
            (ServiceManagerProxy.getServiceManager().getService(IGameInviteService.class))
                .getGameInviteToChannelService().sendGameInviteToChannel(this.teamId, this.gameInfo.gid, roomId,
                token);
        }
        if (teamServices != null && teamServices.getInviteProvider() != null) {
            teamServices.getInviteProvider().onTeamEntered(teamId, this.gameInfo, multiModeCode);
        }
    }

    /**
     * Codes 2003, 2005 and 2010 offer a confirmation dialog. In debug builds with any auto-start
     * flag set, they skip the dialog and retry directly: 2003 fetches the game room, while 2005
     * and 2010 fetch the playing team. Every other code, 10000 included, toasts a creation failure
     * and closes the window.
     */
    synchronized void onCreateRoomFailed(long errorCode) {
        roomReady = true;

        if (teamMatchView == null) {
            return;
        }
        dismissDialog();

        MLog.info(TAG, "create room failed, code = %d", errorCode);
        if (errorCode == 2003) {
            if (RuntimeContext.sIsDebuggable) {
                boolean autofirshpagerandom
                    = SettingFlags.getBoolean("gameautofirstpagerandom", false);
                boolean autofirshpage = SettingFlags.getBoolean("gameautofirstpage", false);
                boolean autoOpen = SettingFlags.getBoolean("gameautoopen", false);
                if (autofirshpage || autoOpen || autofirshpagerandom) {
                    //自动开始
                    MLog.info("qiantao", "retry game");
                    queryTeamRoomInfo();
                } else {
                    showGameInProgressDialog();
                }
            } else {
                showGameInProgressDialog();
            }
        } else if (errorCode == 2005) {
            if (RuntimeContext.sIsDebuggable) {
                boolean autofirshpagerandom
                    = SettingFlags.getBoolean("gameautofirstpagerandom", false);
                boolean autofirshpage = SettingFlags.getBoolean("gameautofirstpage", false);
                boolean autoOpen = SettingFlags.getBoolean("gameautoopen", false);
                if (autofirshpage || autoOpen || autofirshpagerandom) {
                    //自动开始
                    MLog.info("qiantao", "retry game");
                    queryPlayingTeam();
                } else {
                    showGameInTeamDialog();
                }
            } else {
                showGameInTeamDialog();
            }
        } else if (errorCode == 2010) {
            if (RuntimeContext.sIsDebuggable) {
                boolean autofirshpagerandom
                    = SettingFlags.getBoolean("gameautofirstpagerandom", false);
                boolean autofirshpage = SettingFlags.getBoolean("gameautofirstpage", false);
                boolean autoOpen = SettingFlags.getBoolean("gameautoopen", false);
                if (autofirshpage || autoOpen || autofirshpagerandom) {
                    //自动开始
                    MLog.info("qiantao", "retry game");
                    queryPlayingTeam();
                } else {
                    showGameInTeamDialog();
                }
            } else {
                showGameInTeamDialog();
            }
        } else if (errorCode == 10000) {
            ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.team_creat_fail), Toast.LENGTH_SHORT);
            closeMatchWindow(false);
        } else {
            ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.team_creat_fail), Toast.LENGTH_SHORT);
            closeMatchWindow(false);
        }
    }

    /**
     * Debug builds only. When any of the three auto-start setting flags is on, it starts a quick
     * match at once through quickStartGame. Release builds return immediately.
     */
    public void autoJoinGameForTest() {
        if (!RuntimeContext.sIsDebuggable) {
            return;
        }
        boolean autofirshpagerandom = SettingFlags.getBoolean("gameautofirstpagerandom", false);
        boolean autofirshpage = SettingFlags.getBoolean("gameautofirstpage", false);
        boolean autoOpen = SettingFlags.getBoolean("gameautoopen", false);
        if (autofirshpage || autoOpen || autofirshpagerandom) {
            //自动开始
            MLog.info("qiantao", "autoJoinGameForTest");
            quickStartGame();
        }
    }

    /**
     * uid is the inviter taken from the context. Success and failure go to onJoinTeamSuccess and
     * onJoinTeamFailed, which receive this controller's gameInfo field.
     */
    public void joinTeam(final String teamId, final long uid) {
        if (teamServices == null
            || teamServices.getGameDataProvider() == null
            || teamServices.getGameDataProvider().getGameInfo() == null
            || teamServices.getTeamRoomService() == null) {
            return;
        }
        GameInfo gameInfo = teamServices.getGameDataProvider().getGameInfo();
        teamServices.getTeamRoomService().joinTeam(gameInfo, gameInfo.getTeamTemplate(), teamId, selfUserInfo, uid, new JoinRoomCallback() {
            @Override
            public void onJoinSuccess(TeamInfo teamInfo) {
                onJoinTeamSuccess(teamInfo, TeamMatchWindowController.this.gameInfo);
            }

            @Override
            public void onJoinFailed(String roomId, String token, long roomTeamId, long success, int errCode) {
                onJoinTeamFailed(roomId, token, roomTeamId, success, errCode);
            }
        });
    }

    /**
     * Like the create path, roomReady, the dialog dismissal and the listener notification happen
     * before the window check. It binds the TeamInfo delivered by the join rather than reading the
     * room service cache.
     */
    public void onJoinTeamSuccess(TeamInfo teamInfo, GameInfo gameInfo) {
        roomReady = true;

        dismissDialog();

        refreshOnResume();

        if (teamMatchListener != null) {
            teamMatchListener.onTeamReady(teamInfo.getTeamId());
        }
        if (teamMatchView == null) {
            return;
        }
        if (teamInfo == null) {
            MLog.info(TAG, "join team success, teamInfo = null");
            return;
        }

        MLog.info(TAG, "join team success, team id = %s", teamInfo.getTeamId());
        bindTeamInfo(teamInfo);
        teamServices.getInviteProvider().onTeamEntered(teamInfo.getTeamId(), gameInfo, teamInfo.getTeamTemplate());
    }

    /**
     * The success argument carries the result code. Codes 2001, 2004, 2010 and 2000 toast a reason
     * and fall back to creating a fresh team with no context, so no auto-match follows. 2005 and
     * 2003 show the same dialogs as the create path, and 10000 toasts and closes. Any other code
     * only dismisses the progress dialog and leaves the window open.
     */
    public void onJoinTeamFailed(String roomId, String token, long roomTeamId, long success, int errCode) {
        roomReady = true;

        if (teamMatchView == null) {
            return;
        }
        dismissDialog();

        if (success == 2001) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.team_invalid), Toast.LENGTH_SHORT);
            createTeam(teamServices.getGameDataProvider().getGameInfo(), selfUserInfo, null);
        } else if (success == 2005) {
            showGameInTeamDialog();
        } else if (success == 2004) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.error_invite_leaved), Toast.LENGTH_SHORT);
            createTeam(teamServices.getGameDataProvider().getGameInfo(), selfUserInfo, null);
        } else if (success == 2003) {
            // 组队在游戏中，用户无法点进去了
            showGameInProgressDialog();
        } else if (success == 2010) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.team_in_matching), Toast.LENGTH_SHORT);
            createTeam(teamServices.getGameDataProvider().getGameInfo(), selfUserInfo, null);
        } else if (success == 10000) {
            // 组队失败
            ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.team_join_fail), Toast.LENGTH_SHORT);
            closeMatchWindow(false);
        } else if (success == 2000) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.error_team_game_full), Toast.LENGTH_SHORT);
            createTeam(teamServices.getGameDataProvider().getGameInfo(), selfUserInfo, null);
        } else if (success == 2000) {
            // 游戏维护
            ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.game_maintening), Toast.LENGTH_SHORT);
            closeMatchWindow(false);
        }
    }

    /**
     * Fetches the team the user already belongs to, stores its id and binds it as the current
     * team. On failure only code 10000 toasts and closes; other codes are just logged.
     */
    public void queryPlayingTeam() {
        MLog.info(TAG, "getPlayingTeamInfo");
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            MLog.info(TAG, "获取游戏房间信息null");
            return;
        }
        teamServices.getTeamRoomService().getPlayingTeamInfo(new PlayingTeamCallback() {
            @Override
            public void onTeamInfoGet(TeamInfo teamInfo) {
                if (teamMatchView == null) {
                    return;
                }
                if (teamInfo == null) {
                    MLog.error(TAG, "getPlayingTeamInfo teamino=null");
                    return;
                }
                if (teamServices == null || teamServices.getGameDataProvider() == null || teamServices.getGameDataProvider().getGameInfo() == null) {
                    return;
                }
                // When the playing team is for another game, teamMatchGame2 closes this window and
                // opens the match flow for that team's game.
                if (!teamInfo.getGameId().equals(teamServices.getGameDataProvider().getGameInfo().getGid())) {
                    //不是同一游戏
                    teamMatchGame2(teamInfo);
                }
                MLog.info(TAG, "getPlayingTeamInfo teamino=%s", teamInfo);
                teamId = teamInfo.getTeamId();
                bindTeamInfo(teamInfo);
                if (RuntimeContext.sIsDebuggable) {
                    boolean autofirshpagerandom = SettingFlags.getBoolean("gameautofirstpagerandom", false);
                    boolean autofirshpage = SettingFlags.getBoolean("gameautofirstpage", false);
                    boolean autoOpen = SettingFlags.getBoolean("gameautoopen", false);
                    if (autofirshpage || autoOpen || autofirshpagerandom) {
                        //自动开始
                        MLog.info("qiantao", "retry game");
                        autoJoinGameForTest();
                    }
                }
            }

            @Override
            public void onTeamInfoGetFailed(long errorCode) {
                if (teamMatchView == null) {
                    return;
                }
                MLog.info(TAG, "onTeamInfoGetFailed teamino=%d", errorCode);
                if (errorCode == 10000) {
                    ToastUtils
                        .showToast(mContext, ResourceUtils.getString(R.string.team_info_get_fail), Toast.LENGTH_SHORT);
                    closeMatchWindow(false);
                }
            }
        });
    }

    //获取游戏房间信息
    public void queryTeamRoomInfo() {
        MLog.info(TAG, "获取游戏房间信息");
        showProgressDialog();
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            MLog.info(TAG, "获取游戏房间信息null");
            return;
        }
        // On success, the room's game id, room id, url and members go to enterGameRoom, which
        // launches the game through the listener and closes this window. On failure it toasts and
        // closes.
        teamServices.getTeamRoomService().getGameRoomInfo(new CreateTeamCallback() {
            @Override
            public void onRoomInfoGet(String gameId, String roomId, int multiModeCode, String url, List<TeamUserInfo> users) {
                if (teamMatchView == null) {
                    return;
                }
                MLog.info(TAG, "获取游戏房间信息成功，gameid=%s,roomid=%s", gameId, roomId);
                dismissDialog();
                enterGameRoom(gameId, roomId, url, users);
            }

            @Override
            public void onRoomInfoGetFailed(long errorCode) {
                if (teamMatchView == null) {
                    return;
                }
                dismissDialog();
                MLog.info(TAG, "获取游戏房间信息失败，code=%d", errorCode);
                ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.game_info_get_fail), Toast.LENGTH_SHORT);
                closeMatchWindow(false);
            }
        });
    }

    /**
     * Rejoins after a finished game using the previous room id and seat number. Results go to the
     * public onPlayAgainSuccess and onPlayAgainFailed with this controller's gameInfo.
     */
    public void playAgain(final String roomId, final int seatNumber) {
        MLog.info(TAG, "playAgain，roomId=%s,seatNumber=%d", roomId, seatNumber);

        if (teamServices == null
            || teamServices.getGameDataProvider() == null
            || teamServices.getGameDataProvider().getGameInfo() == null
            || teamServices.getTeamRoomService() == null) {
            return;
        }
        GameInfo gameInfo = teamServices.getGameDataProvider().getGameInfo();

        teamServices.getTeamRoomService().playAgain(gameInfo, gameInfo.getTeamTemplate(), selfUserInfo, roomId, seatNumber, new PlayAgainCallback() {
            @Override
            public void onPlayAgainSuccess(String gameId, int multiModeCode, String roomId, String teamId) {
                TeamMatchWindowController.this.onPlayAgainSuccess(gameId, multiModeCode, roomId, teamId,
                    TeamMatchWindowController.this.gameInfo);
            }

            @Override
            public void onPlayAgainFailed(String gameId, String teamId, long errorCode) {
                TeamMatchWindowController.this.onPlayAgainFailed(gameId, teamId, errorCode);
            }
        });
    }

    /**
     * Overload that prefers the context's GameInfo and falls back to the field when the context or
     * its game info is null.
     */
    public void onPlayAgainSuccess(String gameId, int multiModeCode, String roomId, String teamId, GameTeamMatchContext context) {
        onPlayAgainSuccess(gameId, multiModeCode, roomId, teamId, context != null && context.getGameInfo() != null ? context.getGameInfo() : gameInfo);
    }

    /**
     * Unlike the create path, this returns before setting roomReady when the window is gone.
     * Otherwise it stores the team id, binds the cached team, may auto-start in debug, refreshes
     * the tip, notifies the listener and tells the invite provider the team was entered.
     */
    public void onPlayAgainSuccess(String gameId, int multiModeCode, String roomId, String teamId, GameInfo gameInfo) {
        if (teamMatchView == null) {
            return;
        }
        roomReady = true;

        dismissDialog();
        MLog.info(TAG, "onPlayAgainSuccessInner，teamId=%s", teamId);

        this.teamId = teamId;
        refreshTeamInfo(teamId);
        autoJoinGameForTest();
        refreshOnResume();
        if (teamMatchListener != null) {
            teamMatchListener.onTeamReady(teamId);
        }
        teamServices.getInviteProvider().onTeamEntered(teamId, gameInfo, multiModeCode);
    }

    /**
     * Every play-again failure shows the same full-team toast whatever errorCode is, then closes
     * the window.
     */
    public void onPlayAgainFailed(String gameId, String teamId, long errorCode) {
        if (teamMatchView == null) {
            return;
        }
        dismissDialog();
        roomReady = true;
        MLog.info(TAG, "onPlayAgainFailedInner，teamId=%s", errorCode);
        TopToastUtils.showToast(ResourceUtils.getString(R.string.error_team_game_full), Toast.LENGTH_SHORT);
        closeMatchWindow(false);
    }

    /**
     * Yes fetches the running game room so the user can enter it. No, or cancelling the dialog
     * through its cancel listener, closes the match window.
     */
    private void showGameInProgressDialog() {
        //当前游戏正在进行中
        if (teamMatchView == null) {
            return;
        }
        OkCancelDialog dialog = new OkCancelDialog(ResourceUtils.getString(R.string.team_game_game_in_progress),
            ResourceUtils.getString(R.string.dialog_btn_yes), ResourceUtils.getString(R.string.dialog_btn_no), true,
            false, new OkCancelDialogListener() {
            @Override
            public void onCancel() {
                closeMatchWindow(false);
            }

            @Override
            public void onOk() {
                queryTeamRoomInfo();
            }
        });
        dialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeMatchWindow(false);
            }
        });
        mDialogLinkManager.showDialog(dialog);
    }

    /**
     * Yes loads and binds the team the user already belongs to. No, or cancelling the dialog,
     * closes the window.
     */
    private void showGameInTeamDialog() {
        if (teamMatchView == null) {
            return;
        }
        OkCancelDialog dialog = new OkCancelDialog(ResourceUtils.getString(R.string.team_game_game_in_team),
            ResourceUtils.getString(R.string.dialog_btn_yes), ResourceUtils.getString(R.string.dialog_btn_no), true,
            false, new OkCancelDialogListener() {
            @Override
            public void onCancel() {
                closeMatchWindow(false);
            }

            @Override
            public void onOk() {
                queryPlayingTeam();
            }
        });
        dialog.setCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeMatchWindow(false);
            }
        });
        mDialogLinkManager.showDialog(dialog);
    }

    /**
     * The window gets the first chance to handle back, for example to hide a panel. Otherwise back
     * goes through onBackClicked. Both paths return true, so the key is always consumed here.
     */
    @Override
    protected boolean onWindowBackKeyEvent() {
        if (teamMatchView != null && teamMatchView.handleBackPressed()) {
            return true;
        }
        onBackClicked();
        return true;
    }

    // 退出比赛界面
    public void closeMatchWindow(boolean animation) {
        // Safe to call repeatedly, because a second call finds the field already null and does
        // nothing.
        if (teamMatchView != null) {
            // The field is cleared before popping, so callbacks that run during or after the pop
            // see null and stop.
            TeamMatchBaseWindow win = teamMatchView;
            teamMatchView = null;
            win.hidePopups();
            mWindowMgr.popWindow(animation, win);
        }
    }

    @Override
    public String getTeamDynamicUrl() {
        // Returns an empty string rather than null when no game info is loaded.
        return gameInfo == null ? "" : gameInfo.getTeamTmpDynamicUrl();
    }

    /**
     * 测量Toast显示的模版字体，长度是不是大于容器长度
     */
    private String buildCancelToastMsg(UserInfoKS name) {
        // A null user or nickname gives an empty name in the message.
        StringBuilder sb = new StringBuilder(name != null && name.nick != null ? name.nick : "");
        int textSize = ResourceUtils.getDimen(R.dimen.global_toast_text_size);

        Paint p = new Paint();
        p.setTextSize(textSize);
        //Toast最大宽度
        int containerWidth = ResolutionUtils.getScreenWidth(getCurrentWindow().getContext());
        final int textPadding = ResolutionUtils.dip2Px(10);
        //字体
        String fullText = String.format(ResourceUtils.getString(R.string.team_game_cancel_match_toast), sb.toString());
        String textFont = fullText;
        try {
            // Trims two characters from the end of the nickname per pass and adds an ellipsis,
            // until the formatted message plus 10dp padding on each side fits the screen width. If
            // fewer than two characters remain, it returns the last attempt even when it still
            // overflows. Any exception falls back to the untrimmed message.
            while ((p.measureText(textFont) + 2 * textPadding) > containerWidth) {
                final int NUM_TO_REMOVE = 2;
                int length = sb.length();
                if (length < NUM_TO_REMOVE) {
                    return textFont;
                }
                sb.delete(length - NUM_TO_REMOVE, length);
                textFont =
                    String.format(ResourceUtils.getString(R.string.team_game_cancel_match_toast), sb.toString() + "...");
            }
        } catch (Exception e) {
            MLog.error(TAG, "measureCancelToastMsg exception: " + e.getMessage());
            textFont = fullText;
        }
        return textFont;
    }

    /**
     * Pauses all game downloads under the team_match_game key until detach, where they are
     * restarted. It stamps the attach and match times, registers the team, cancel and barrage
     * listeners, binds invite friends, queries the last coin result and posts TEAM_GAME_START.
     */
    @Override
    public void onWindowAttach(AbstractWindow window) {
        super.onWindowAttach(window);
        getServiceManager().getService(IGameService.class).pauseAllDownload("team_match_game");
        windowAttachTime = System.currentTimeMillis();
        matchStartTime = System.currentTimeMillis();
        if (teamServices != null && teamServices.getTeamRoomService() != null) {
            teamServices.getTeamRoomService().addTeamInfoListener(teamStatusCallback);
            teamServices.getTeamRoomService().addMatchCancelListener(roomStatusCallback);
        }
        if (teamServices != null && teamServices.getBarrageService() != null) {
            teamServices.getBarrageService().addBarrageListener(barrageCallback);
        }

        bindInviteFriends();
        queryGameCoins();
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.TEAM_GAME_START));
    }

    //进入页面检测提示
    protected void checkTipOnEnter() {
        showTeamTipIfNeeded();
    }

    /**
     * Shows the team tip once for one specific game id while team play is enabled. It then clears
     * the team_tip_show setting flag so later calls return false.
     */
    protected boolean showTeamTipIfNeeded() {
        if (teamMatchView == null) {
            return false;
        }
        if (teamServices == null || teamServices.getGameDataProvider() == null) {
            return false;
        }
        if (teamServices.getGameDataProvider().isTeamEnabled(gameInfo.getGid()) && gameInfo != null && gameInfo
            .getGid()
            .equals("langrensha7_yn") && SettingFlags.getBoolean(
            "team_tip_show", true)) {
            //弹提示
            teamMatchView.showTeamTip();
            SettingFlags.setBoolean("team_tip_show", false);
            return true;
        }
        return false;
    }

    /**
     * A progress dialog covers the window until a create, join or play-again outcome sets
     * roomReady. Those outcome handlers dismiss it.
     */
    @Override
    public void onWindowShown(AbstractWindow window) {
        super.onWindowShown(window);
        if (!roomReady) {
            showProgressDialog();
        }
        notifyGameSelected();
    }

    /**
     * Marks the provider's current game as selected each time the window is shown.
     */
    public void notifyGameSelected() {
        if (teamServices.getGameDataProvider() != null && teamServices.getGameDataProvider().getGameInfo() != null) {
            teamServices.getGameDataProvider().selectGame(teamServices.getGameDataProvider().getGameInfo().gid);
        }
    }

    @Override
    public void onWindowHidden(AbstractWindow window) {
        super.onWindowHidden(window);
    }

    /**
     * Defers the redraw to the main thread. The list reference is captured, not copied, so the
     * runnable draws whatever the list holds when it runs.
     */
    public void postSeatUsers(final List<UserInfoKS> seatUsers) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                TeamMatchWindowController.this.updateSeatView(seatUsers);
            }
        });
    }

    /**
     * Fills seats 0 to n-1 from the list and clears the rest up to seatCount. Example: two users
     * with seatCount 4 set seats 0 and 1 and clear 2 and 3. A null list clears every seat.
     */
    private void updateSeatView(List<UserInfoKS> seatUsers) {
        if (teamMatchView == null) {
            return;
        }
        int userCount = seatUsers != null ? seatUsers.size() : 0;
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "updateSeatView, user count = %d, seat count = %d", userCount, seatCount);
        }
        for (int i = 0; i < userCount; i++) {
            UserInfoKS user = seatUsers.get(i);
            teamMatchView.setSeatUser(i, user);
        }
        for (int j = userCount; j < seatCount; j++) {
            teamMatchView.clearSeat(j);
        }
    }

    /**
     * Replaces seatUids with the team's uids in team order and requests their profiles.
     * SeatUserInfoCallback receives both the profiles and the original seat list.
     */
    public void loadUserInfos(final List<TeamUserInfo> seatInfos) {
        MLog.info(TAG, "start load user info");
        if (seatInfos == null) {
            return;
        }
        seatUids.clear();
        for (TeamUserInfo seatInfo : seatInfos) {
            seatUids.add(seatInfo.getUid());
        }
        (KvoModuleManager.getModule(UserInfoModule.class))
            .getUserInfos(seatUids, new SeatUserInfoCallback(this, seatInfos));
    }

    /**
     * The game must be known to the game info service; otherwise it toasts and closes. The
     * listener receives the current teamId together with the room data, and then this window
     * closes.
     */
    private void enterGameRoom(String gameId, final String roomId, final String token, final List<TeamUserInfo> teamMembers) {
        if (teamMatchView == null) {
            return;
        }
        IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
        GameInfo game = gameInfoService.getGameInfoByGid(gameId);
        if (game == null) {
            TopToastUtils.showToast(ResourceUtils.getString(R.string.game_info_get_fail), Toast.LENGTH_SHORT);
            closeMatchWindow(false);
            return;
        }
        // Set before closing so onWindowDetach skips the TEAM_GAME_DESTORY notification when a
        // game is starting.
        gameLaunched = true;
        if (teamMatchListener != null) {
            teamMatchListener.onEnterGame(teamId, gameId, roomId, token, teamMembers);
        }
        closeMatchWindow(false);
    }

    /**
     * Closes this window and starts a new match flow for the team's own game. The home-origin
     * context carries the team id, its template and the local uid as inviter. An unknown game id
     * toasts and closes instead.
     */
    public void teamMatchGame2(final TeamInfo teamInfo) {
        if (teamMatchView == null) {
            return;
        }

        IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
        final GameInfo game = gameInfoService.getGameInfoByGid(teamInfo.getGameId());
        if (game == null) {
            TopToastUtils.showToast(ResourceUtils.getString(R.string.game_info_get_fail), Toast.LENGTH_SHORT);
            closeMatchWindow(false);
            return;
        }
        closeMatchWindow(false);
        GameTeamMatchContext context = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        context.setGameInfo(game);
        context.setMultiModeCode(teamInfo.getTeamTemplate());
        context.setTeamId(teamInfo.getTeamId());
        context.setInviteUid(AccountUtil.getUid());
        getServiceManager().getService(IGameCenterService.class).teamMatchGame(game, context);
    }

    /**
     * Binds the room service's cached TeamInfo for the id. A missing entry is logged by
     * bindTeamInfo, and nothing is bound.
     */
    private void refreshTeamInfo(final String teamId) {
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            return;
        }
        TeamInfo teamInfo = teamServices.getTeamRoomService().getTeamInfo(teamId);
        bindTeamInfo(teamInfo);
    }

    /**
     * Connects this class's annotated KVO handlers to the TeamInfo, the game's play-count bean and
     * both barrage containers. The barrage bindings are removed before they are added, so
     * rebinding the same containers does not register them twice.
     */
    public void bindTeamInfo(TeamInfo teamInfo) {
        if (teamInfo == null) {
            MLog.info(TAG, "roomDataBinding teamino =null");
            return;
        }

        kvoBinder.singleBindSourceTo(teamInfo);
        if (teamServices != null && teamServices.getGameDataProvider() != null && teamServices.getGameDataProvider().getGameInfo() != null) {
            kvoBinder.singleBindSourceTo(teamServices.getGameDataProvider().getPlayCountBean(teamServices.getGameDataProvider().getGameInfo().gid));
        }
        if (teamServices != null && teamServices.getBarrageService() != null) {
            TeamGameBarrageController.DefaultBarrages defaultBarragesKsProvider
                = teamServices.getBarrageService().getDefaultBarrages();
            Kvo.removeKvoBinding(defaultBarragesKsProvider, this, "defaultBarragesChange");
            Kvo.addKvoBinding(defaultBarragesKsProvider, this, "defaultBarragesChange");

            TeamGameBarrageController.BarrageData barragsKsProvider =
                teamServices.getBarrageService().getBarrageData();
            Kvo.removeKvoBinding(barragsKsProvider, this, "reveiveBarrageMsg");
            Kvo.addKvoBinding(barragsKsProvider, this, "reveiveBarrageMsg");
        }
    }

    /**
     * Reverse of bindTeamInfo. TeamInfo connections are cleared only when a cached team exists for
     * the id, while the play-count and barrage bindings are always removed.
     */
    public void unbindTeam(String teamId) {
        if (StringUtils.isNotEmpty(teamId) && teamServices != null && teamServices.getTeamRoomService() != null
            && teamServices.getTeamRoomService().getTeamInfo(teamId) != null) {
            kvoBinder.clearKvoConnection(TeamInfo.class.getName());
        }
        kvoBinder.clearKvoConnection(GamePlayCountBean.class.getName());
        if (teamServices != null && teamServices.getBarrageService() != null) {
            TeamGameBarrageController.DefaultBarrages defaultBarragesKsProvider
                = teamServices.getBarrageService().getDefaultBarrages();
            Kvo.removeKvoBinding(defaultBarragesKsProvider, this, "defaultBarragesChange");

            TeamGameBarrageController.BarrageData barragsKsProvider =
                teamServices.getBarrageService().getBarrageData();
            Kvo.removeKvoBinding(barragsKsProvider, this, "reveiveBarrageMsg");
        }
    }

    /**
     * Uses 0 when the event carries no new value, so the view shows 0 rather than keeping the old
     * count.
     */
    @KvoMethodAnnotation(sourceClass = GamePlayCountBean.class, name = "winCount", thread = 1)
    void winCountChange(KvoEventIntent args) {
        int winCount = args.caseNewValue(0);
        MLog.info(TAG, "win count changed : %d", winCount);
        if (teamMatchView != null) {
            teamMatchView.setWinCount(winCount);
        }
    }

    @KvoMethodAnnotation(sourceClass = GamePlayCountBean.class, name = "totalCount", thread = 1)
    void playCountChange(KvoEventIntent args) {
        if (teamMatchView == null) {
            return;
        }
        int playCount = args.caseNewValue(0);
        MLog.info(TAG, "play count changed : %d", playCount);
        if (teamMatchView != null) {
            teamMatchView.setPlayCount(playCount);
        }
    }

    /**
     * Marks the local user as owner when the new captain uid equals the account uid. A null new
     * value is ignored.
     */
    @KvoMethodAnnotation(name = "captainUid", sourceClass = TeamInfo.class, thread = 1)
    void homeOwnerChange(KvoEventIntent args) {
        if (teamMatchView == null) {
            return;
        }
        if (args.newValue() == null) {
            return;
        }
        long changeUid = (long) args.newValue();

        boolean isHomeOwner = changeUid == AccountUtil.getUid();
        MLog.info(TAG, "home owner changed %b", isHomeOwner);
        if (teamMatchView != null) {
            teamMatchView.setHomeOwner(isHomeOwner);
        }
    }

    /**
     * On each member-list change it reloads seat profiles, rebuilds the invite row, and reports a
     * "new_mumber" event for each uid missing from the previous list. Example: previous [A, B] and
     * new [A, C, D] report C and D, each with member count 3. On the first change lastTeamUsers is
     * null, so every member is reported.
     */
    @KvoMethodAnnotation(name = "teamUserInfoList", sourceClass = TeamInfo.class, thread = 1)
    void roomPlayerChange(KvoEventIntent args) {
        if (teamMatchView == null) {
            MLog.info(TAG, "roomPlayerChange but window null");
            return;
        }
        List<TeamUserInfo> teamUserInfoList = args.newValue();
        MLog.info(TAG, "team user list changed : %s", teamUserInfoList);
        if (teamUserInfoList == null) {
            return;
        }
        // An empty list skips the profile load, so seatUids and the seat views keep their previous
        // content.
        if (teamUserInfoList.size() > 0) {
            loadUserInfos(teamUserInfoList);
        }
        updateInviteFriends();
        List<TeamUserInfo> result = new ArrayList<>();
        result.addAll(teamUserInfoList);

        if (lastTeamUsers != null && lastTeamUsers.size() > 0) {
            // Walks backwards so that removing index i does not shift entries that are still to be
            // checked.
            for (int i = result.size() - 1; i >= 0; i--) {
                TeamUserInfo users = result.get(i);
                for (int j = 0; j < lastTeamUsers.size(); j++) {
                    TeamUserInfo lastMember = lastTeamUsers.get(j);
                    if (users.getUid() == lastMember.getUid()) {
                        result.remove(i);
                        break;
                    }
                }
            }
        }

        //新成员加入hiido
        int userCount = teamUserInfoList != null ? teamUserInfoList.size() : 0;
        for (TeamUserInfo userInfo : result) {
            HiidoEvent event = createEvent("new_mumber");
            event.put("mumber_num", "" + userCount);
            event.put("opponent_uid", "" + userInfo.getUid());
            HiidoStatis.reportEvent(event);
        }
        // Keeps the list reference itself, not a copy, for the next comparison.
        lastTeamUsers = teamUserInfoList;
    }

    /**
     * Acts only when both the old and new values are present. Statuses 2 and 5 show the matching
     * view, hide the invite panel and coins, and snapshot the seat uids. 1 and 4 show idle and
     * ready; when coming back from 2 or 5 respectively with online invitable friends, they also
     * show the invite guide. 6 enables play, 7 schedules joining the game room, and 8 toasts and
     * closes.
     */
    @KvoMethodAnnotation(name = "status", sourceClass = TeamInfo.class, thread = 1)
    void roomStatChange(KvoEventIntent args) {
        if (teamMatchView == null) {
            return;
        }
        if (args.newValue() == null || args.oldValue() == null) {
            return;
        }
        final int status = args.newValue();
        int oldStatus = args.oldValue();
        //设置只影响显示,不影响关闭
        setCoinsUiVisible(true);
        MLog.info(TAG, "room status changed, current = %d, old = %d", status, oldStatus);
        if (status == 1) {
            teamMatchView.showIdle();
            //以前的状态是匹配，取消回来的
            if (oldStatus == 2) {
                TeamInviteServicesController.InviteFriendContainer container = teamServices.getInviteProvider().getInviteFriendContainer();
                if (container != null && container.hasOnlineCanInviteFriends) {
                    teamMatchView.showInviteGuide();
                }
            }
            postSeatUsers(seatUsers);
        } else if (status == 2) {
            setCoinsUiVisible(false);
            teamMatchView.hideInvitePanel();
            teamMatchView.showMatching();
            postSeatUsers(seatUsers);
            saveSeatUids();
        } else if (status == 4) {
            teamMatchView.showReady();
            if (oldStatus == 5) {
                TeamInviteServicesController.InviteFriendContainer container = teamServices.getInviteProvider().getInviteFriendContainer();
                if (container != null && container.hasOnlineCanInviteFriends) {
                    teamMatchView.showInviteGuide();
                }
            }
            postSeatUsers(seatUsers);
        } else if (status == 5) {
            setCoinsUiVisible(false);
            teamMatchView.hideInvitePanel();
            teamMatchView.showMatching();
            postSeatUsers(seatUsers);
            saveSeatUids();
        } else if (status == 6) {
            teamMatchView.enablePlay();
        } else if (status == 7) {
            //重复的状态变化
            if (lastRoomStatus == 7) {
                return;
            }
            // A repeated 7 has already returned, before keepScreen, the match event or the
            // lastRoomStatus update.
            long delay = 0;
            // Arriving from 2 or 5 waits joinDelay (2000 ms) while the success animation plays and
            // matched users are reloaded. Arriving from any other status waits retryDelay (500 ms)
            // and shows the success view directly.
            if (lastRoomStatus == 2 || lastRoomStatus == 5) {
                //正常匹配成功
                delay = joinDelay;
                scheduleUserReload();
            } else {
                //绕过匹配，再来一局
                delay = retryDelay;
                teamMatchView.showMatchSuccess();
            }
            if (teamServices != null && teamServices.getTeamRoomService() != null) {
                TeamInfo teamInfo = teamServices.getTeamRoomService().getTeamInfo(teamId);
                if (teamServices != null && teamServices.getGameDataProvider() != null && teamServices.getGameDataProvider().getGameInfo() != null && teamInfo != null) {
                    GameModel model = GameModel.newBuilder().gameInfo(teamServices.getGameDataProvider().getGameInfo()).roomid(teamInfo.getRoomId()).build();
                    // Reports the match as finished, with the elapsed time since matchStartTime
                    // cast to int milliseconds.
                    GameReportUtils.reportGameFinish(model, (int) (System.currentTimeMillis() - matchStartTime), joinFrom,
                        GameStateDef.GAME_FINISH_REASON.FINISH.value(), 1, teamInfo.isGoldGame());
                }
                if (teamInfo != null) {
                    // The join runs later on the main thread. GameRoomJoinTask copies the member
                    // list when it is built, so later list changes do not alter who is passed to
                    // the game.
                    YYTaskExecutor.postToMainThread(new GameRoomJoinTask(teamInfo.getRoomId(),
                        teamInfo.getUrl(), teamInfo.getTeamUserInfoList()), delay);
                } else {
                    TopToastUtils.showToast(ResourceUtils.getString(R.string.game_info_get_fail), Toast.LENGTH_SHORT);
                    closeMatchWindow(false);
                    MLog.info(TAG, "TeamStatus.SUCCESS,mTeamId=%s,TeamInfo = null", teamId);
                }
            }
        } else if (status == 8) {
            ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.error_team_invalid), Toast.LENGTH_SHORT);
            closeMatchWindow(false);
        }

        // Keeps the screen on only while the status is 2 or 5. Any other status, including a
        // null-free 1 or 4, releases it.
        keepScreen(5 == status || 2 == status);

        // Restarting the timer here means finish reports measure from the latest entry into 2 or
        // 5.
        if (status == 2 || status == 5) {
            matchStartTime = System.currentTimeMillis();
            HiidoEvent event = createEvent("match");
            if (teamServices != null && teamServices.getTeamRoomService() != null) {
                TeamInfo info = teamServices.getTeamRoomService().getTeamInfo(teamId);
                if (info != null) {
                    int num = (info.getTeamUserInfoList() != null) ? info.getTeamUserInfoList().size() : 0;
                    event.put("member_num", String.valueOf(num));

                    StringBuilder builder = buildTeamUidList(info);
                    event.put("opponent_uid", builder.toString());
                }
            }
            HiidoStatis.reportEvent(event);
        }
        lastRoomStatus = status;
    }

    /**
     * Called when matching starts, so that reloadSeatUsers can tell pre-match members from players
     * added by the match.
     */
    protected void saveSeatUids() {
        previousSeatUids.clear();
        previousSeatUids.addAll(seatUids);
    }

    /**
     * Plays the success animation at once and fetches the matched players' profiles 500 ms later
     * on the main thread.
     */
    protected void scheduleUserReload() {
        if (teamMatchView == null) {
            return;
        }
        teamMatchView.playMatchSuccessAnim();
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                reloadSeatUsers();
            }
        }, 500);
    }

    protected void reloadSeatUsers() {
        if (teamMatchView == null) {
            return;
        }
        //重新拉一遍用户信息
        final List<Long> pending = new ArrayList<>();
        // Only uids absent from the pre-match snapshot are requested. If nobody new arrived,
        // pending is empty.
        for (long uid : seatUids) {
            if (previousSeatUids.contains(uid)) {
                continue;
            }
            pending.add(uid);
        }
        (KvoModuleManager.getModule(UserInfoModule.class))
            .getUserInfos(pending, new OnProfileCallback() {
                @Override
                public void onSuccess(int eventId, List<UserInfoKS> users) {
                    if (teamMatchView == null) {
                        return;
                    }
                    List<UserInfoKS> result = new ArrayList<>();
                    if (users != null) {
                        // The result follows the order of the pending uids, not the order the
                        // profile module returned. Uids without a matching profile are dropped,
                        // and a null users list shows an empty result.
                        for (long uid : pending) {
                            for (UserInfoKS user : users) {
                                if (user.uid == uid) {
                                    result.add(user);
                                    break;
                                }
                            }
                        }
                    }
                    teamMatchView.showMatchedUsers(result);
                }

                @Override
                public void onFail(int eventId, String errTip, String extendInfo) {
                }

                @Override
                public int id() {
                    return 0;
                }
            });
    }

    /**
     * Null values are ignored. true enables the play control and false disables it.
     */
    @KvoMethodAnnotation(name = "canPlay", sourceClass = TeamInfo.class, thread = 1)
    void roomCanPlayChange(KvoEventIntent args) {
        if (teamMatchView == null) {
            return;
        }
        if (args.newValue() == null) {
            MLog.info(TAG, "roomCanPlayChange=null");
            return;
        }
        final boolean can = args.newValue();
        if (can) {
            teamMatchView.enablePlay();
        } else {
            teamMatchView.disablePlay();
        }
    }

    /**
     * Replaces the quick-message list. A null list leaves the current one in place.
     */
    @KvoMethodAnnotation(name = "mDefBarrages", thread = 1, sourceClass
        = TeamGameBarrageController.DefaultBarrages.class)
    public void defaultBarragesChange(KvoEventIntent args) {
        if (teamMatchView == null) {
            return;
        }
        List<String> arrarys = args.newValue();
        MLog.info(TAG, "update default barrages : %s", arrarys);
        if (arrarys != null) {
            teamMatchView.setDefaultBarrages(arrarys);
        }
    }

    /**
     * Only insert notifications are displayed. The inserted range is taken as a sublist of the new
     * list, and each entry is shown once. Other change types are ignored. Unlike the other
     * handlers, no thread is given in the annotation.
     */
    @KvoMethodAnnotation(name = "barrages", sourceClass = TeamGameBarrageController.BarrageData.class)
    public void reveiveBarrageMsg(KvoEventIntent args) {
        if (teamMatchView == null) {
            return;
        }
        List<BarrageInfo> result = args.newValue();
        KvoListHelper.KvoListChangeType changeType = KvoListHelper.getNotifyType(args);
        if (changeType == KvoListHelper.KvoListChangeType.KvoEventArg_Type_Insert) {
            KvoListHelper.NSRange range = KvoListHelper.getNotifyRange(args);
            int size = range.length;
            int fromIndex = range.position;
            int toIndex = size + fromIndex;
            List<BarrageInfo> infos = result.subList(fromIndex, toIndex);
            for (BarrageInfo barrage : infos) {
                // Opaque default color, used when a barrage has no color string or the string
                // fails to parse.
                int color = 0xFFFFC102;
                String content = "";
                String logo = "";
                logo = barrage.user != null ? barrage.user.avatar : "";
                content = barrage.mDanmu != null ? barrage.mDanmu.txt : "";
                try {
                    String bgColorStr = barrage.mDanmu != null ? barrage.mDanmu.color : null;
                    // A leading # goes through Color.parseColor. Otherwise the string is read as
                    // hex RGB and forced opaque; for example "00FF00" becomes 0xFF00FF00. Any
                    // parse failure keeps the default.
                    if (!TextUtils.isEmpty(bgColorStr)) {
                        if (bgColorStr.startsWith("#")) {
                            color = Color.parseColor(bgColorStr);
                        } else {
                            int bgColor = Integer.parseInt(bgColorStr, 16);
                            color = 0xFF000000 | bgColor;
                        }
                    }
                } catch (Exception e) {
                    MLog.error(TAG, "parse color exception");
                }
                MLog.info(TAG, "reveive barrage: %s", content);
                teamMatchView.showBarrage(logo, content, color);
            }
        }
    }

    /**
     * In gold mode, it first sends a coin-sufficiency check, and MatchCoinCheckCallback decides
     * whether matching continues. Other modes go straight to doMatch.
     */
    @Override
    public void onMatchClicked() {
        MLog.info(TAG, "点击匹配的时候的teamId:" + teamId);

        if (isGoldMode && gameInfo != null) {
            FeatureLog.i("FTGameCoins", "TeamMatchWindowController onMatchClicked gid: %s is isGoldGame", gameInfo.getGid());
            sendMessage(BaseMsgDef.MSG_CHECK_SELF_COIN_ENOUGH, -1, -1, new CheckGoinConifg(new MatchCoinCheckCallback(this), gameInfo, 2));
        } else {
            doMatch();
        }
    }

    /**
     * Requires a non-empty team id with a cached TeamInfo, otherwise nothing happens. It reports
     * "click_match" unless the status is 6, records the member count, then starts a quick match
     * for status 6 and a normal match otherwise.
     */
    final void doMatch() {
        if (teamServices != null && teamServices.getTeamRoomService() != null && !TextUtils.isEmpty(teamId) && teamServices.getTeamRoomService().getTeamInfo(teamId) != null) {
            int status = teamServices.getTeamRoomService().getTeamInfo(teamId).getStatus();
            if (status != 6) {
                HiidoEvent event = createEvent("click_match");
                TeamInfo info = teamServices.getTeamRoomService().getTeamInfo(teamId);
                if (info != null) {
                    int num = (info.getTeamUserInfoList() != null) ? info.getTeamUserInfoList().size() : 0;
                    event.put("member_num", String.valueOf(num));

                    StringBuilder builder = buildTeamUidList(info);
                    event.put("opponent_uid", builder.toString());
                }
                HiidoStatis.reportEvent(event);
            }

            if (teamServices.getGameDataProvider() != null && teamServices.getGameDataProvider().getGameInfo() != null) {
                if (teamServices.getTeamRoomService().getTeamInfo(teamId).getTeamUserInfoList() != null) {
                    teamMemberCount = teamServices.getTeamRoomService().getTeamInfo(teamId).getTeamUserInfoList().size();
                }
                if (status == 6) {
                    startMatch(true);
                } else {
                    startMatch(false);
                }
            }
        }
    }

    /**
     * Sends the request only when canStartMatch finds all four team services and the provider has
     * game info.
     */
    public void startMatch(boolean quick) {
        if (!canStartMatch()) {
            return;
        }
        GameInfo gameInfo = teamServices.getGameDataProvider().getGameInfo();
        if (gameInfo == null) {
            return;
        }
        teamServices.getTeamRoomService().startMatch(teamId, gameInfo, gameInfo.
            getTeamTemplate(), quick, isGoldMode);
    }

    /**
     * True only when the invite, data, room and barrage services are all present.
     */
    public boolean canStartMatch() {
        if (teamServices != null && teamServices.getInviteProvider() != null && teamServices.getGameDataProvider() != null && teamServices.getTeamRoomService() != null && teamServices.getBarrageService() != null) {
            return true;
        }
        return false;
    }

    /**
     * Skips canStartMatch and any gold coin check, and always requests a quick match.
     * quickStartGame and the debug auto-start reach the room service through here.
     */
    private void directQuickGame() {
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            return;
        }
        if (!TextUtils.isEmpty(teamId)) {
            teamServices.getTeamRoomService()
                .startMatch(teamId, teamServices.getGameDataProvider().getGameInfo(), teamServices.getGameDataProvider().getGameInfo().getTeamTemplate(), true, isGoldMode);
        } else {
            MLog.info(TAG, "directQuickGame mteamid=null");
        }
    }

    /**
     * With no team yet, back calls cancelMatch, which returns at once without a team id, and
     * closes with animation. With a team, the status decides in onBackWithStatus, and an uncached
     * team simply closes.
     */
    @Override
    public void onBackClicked() {
        if (StringUtils.isEmpty(teamId)) {
            cancelMatch();
            closeMatchWindow(true);
            return;
        }
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            return;
        }

        TeamInfo teamInfo = teamServices.getTeamRoomService().getTeamInfo(teamId);
        if (teamInfo == null) {
            MLog.info(TAG, "onBackClicked==teamInfo=null");
            closeMatchWindow(true);
            return;
        }
        MLog.info(TAG, "onBackClicked==teamInfo=%s", teamInfo);
        onBackWithStatus(teamInfo.getStatus());
    }

    /**
     * 0, 1 and any unlisted status close at once. 2 and 5 ask whether to cancel the match, and 4
     * asks whether to leave the room.
     */
    private void onBackWithStatus(int status) {
        switch (status) {
            case 0:
            case 1:
                closeMatchWindow(true);
                break;
            case 2:
            case 5:
                showCancelMatchDialog();
                break;
            case 4:
                showLeaveRoomDialog();
                break;
            default:
                closeMatchWindow(true);
                break;
        }
    }

    /**
     * Cancel leaves everything as it is. OK closes the window, and onWindowDetach then leaves the
     * team.
     */
    private void showLeaveRoomDialog() {
        mDialogLinkManager.showDialog(
            new OkCancelDialog(ResourceUtils.getString(R.string.confirm_leave_room),
                ResourceUtils.getString(R.string.dialog_btn_yes), ResourceUtils.getString(R.string.dialog_btn_no),
                true, new OkCancelDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {
                    closeMatchWindow(true);
                }
            }));
    }

    /**
     * OK runs onMatchCancel, which cancels and closes the window only in gold mode when the user
     * did not come from a game.
     */
    private void showCancelMatchDialog() {
        mDialogLinkManager.showDialog(
            new OkCancelDialog(ResourceUtils.getString(R.string.confirm_cancel_match),
                ResourceUtils.getString(R.string.dialog_btn_yes), ResourceUtils.getString(R.string.dialog_btn_no),
                true, new OkCancelDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onOk() {
                    onMatchCancel();
                }
            }));
    }

    /**
     * Needs game info and a non-empty rule URL. The rule page opens on the main thread through
     * OpenRulePageTask, then a "click_game_rule" event is reported.
     */
    @Override
    public void onGameRuleClick() {
        if (teamServices == null || teamServices.getGameDataProvider() == null) {
            return;
        }
        GameInfo gameInfo = teamServices.getGameDataProvider().getGameInfo();
        if (gameInfo == null) {
            return;
        }

        String tempUrl = teamServices.getGameDataProvider().getRuleUrl(gameInfo.gid);
        if (StringUtils.isEmpty(tempUrl)) {
            return;
        }
        final String ruleUrl = tempUrl;


        int orientation;
        // Screen direction 2 maps to orientation 0, and every other value maps to 3.
        if (gameInfo.getScreenDire() == 2) {
            orientation = 0;
        } else {
            orientation = 3;
        }
        final int screenOrientation = orientation;

        YYTaskExecutor.postToMainThread(new OpenRulePageTask(this, ruleUrl, screenOrientation));
        HiidoStatis.reportEvent(createEvent("click_game_rule"));
    }

    @Override
    public void onQuickMessageSend(String text, int color) {
        sendBarrage(text, color);
        HiidoStatis.reportEvent(createEvent("click_quick_mes"));
    }

    @Override
    public void onDiyBarrageSend(String text, int color) {
        sendBarrage(text, color);
        HiidoStatis.reportEvent(createEvent("send_diybarrage"));
    }

    /**
     * Reloads the local profile when it is missing, then sends the barrage to the current team
     * with the sender's uid, avatar, nick and sex and the current time.
     */
    private void sendBarrage(String content, int color) {
        if (selfUserInfo == null) {
            selfUserInfo = KvoModuleManager.getModule(UserInfoModule.class).getUserInfo
                (AccountUtil.getUid(),
                null);
        }
        // Drops the alpha byte and writes the RGB as lowercase hex without leading zeros. Example:
        // 0xFFFF8800 gives "ff8800", but 0xFF0000FF gives "ff".
        String colorString = Integer.toHexString(color & 0xFFFFFF);
        BarrageInfo ksBarrage = new BarrageInfo(
            new BarrageInfo.User(selfUserInfo.uid, selfUserInfo.avatar, selfUserInfo.nick, selfUserInfo.sex),
            new BarrageInfo.Barrage(content, System.currentTimeMillis(), colorString));
        teamServices.getBarrageService().sendBarrage(teamId, ksBarrage);
    }


    /**
     * Always cancels. The window closes as well only in gold mode when the user did not arrive
     * from a game; otherwise the user stays on the match page.
     */
    @Override
    public void onMatchCancel() {
        cancelMatch();
        FeatureLog.i("FTGameCoins", "onMatchCancel isGoldGame: %s isFromGame: %s", isGoldMode, isFromGame);
        if (isGoldMode && !isFromGame) {
            closeMatchWindow(true);
        }
    }

    /**
     * Needs the window, a team id and the room service. It reports a forced finish with the
     * elapsed match time and the team id as room id, shows a progress dialog, then asks the
     * service to cancel.
     */
    private void cancelMatch() {
        if (teamMatchView == null) {
            return;
        }
        if (StringUtils.isEmpty(teamId)) {
            return;
        }
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            return;
        }
        if (teamServices != null && teamServices.getGameDataProvider() != null && teamServices.getGameDataProvider().getGameInfo() != null) {
            GameModel model = GameModel.newBuilder().gameInfo(teamServices.getGameDataProvider().getGameInfo()).roomid(teamId).build();
            GameReportUtils.reportGameFinish(model, (int) (System.currentTimeMillis() - matchStartTime), joinFrom,
                GameStateDef.GAME_FINISH_REASON.FORCE_FINISH.value(), 1, model.getGameInfo().isGoldMode());
        }

        showProgressDialog();

        // Both outcomes dismiss the dialog, and a failure also toasts. The "cancle_match" event
        // below is sent as soon as the request is issued, not on success.
        teamServices.getTeamRoomService().cancelMatch(teamId, new CancelMatchCallback() {
            @Override
            public void onCancelSuccess(String teamId) {
                if (teamMatchView == null) {
                    return;
                }
                dismissDialog();
                MLog.info(TAG, "team match cancel success");
            }

            @Override
            public void onCancelFailed(String teamId, long errorCode) {
                if (teamMatchView == null) {
                    return;
                }
                dismissDialog();
                ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.cancel_match_fail), Toast.LENGTH_SHORT);
                MLog.info(TAG, "team match cancel failed, code = %d", errorCode);
            }
        });
        HiidoStatis.reportEvent(createEvent("cancle_match"));
    }

    /**
     * Ignored while the status is 2 or 5, or when the index is outside seatUsers. Otherwise it
     * hides popups, opens the tapped user's profile with game source data and reports
     * "click_photo".
     */
    @Override
    public void onSeatClick(int index) {
        if (teamMatchView == null) {
            return;
        }
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            MLog.error(TAG, "onSeatClick getTeamRoomService null");
            return;
        }
        TeamInfo info = teamServices.getTeamRoomService().getTeamInfo(teamId);
        if (info == null) {
            return;
        }
        int status = info.getStatus();
        if (status == 2 || status == 5) {
            return;
        }
        List<UserInfoKS> list = seatUsers;
        if (index < 0 || index >= list.size()) {
            return;
        }
        UserInfoKS data = list.get(index);
        if (data != null) {
            teamMatchView.hidePopups();
            MLog.info(TAG, "open profile window:%s", String.valueOf(data.uid));

            ProfileReportBean bean = new ProfileReportBean();
            bean.setUid(data.uid);
            bean.setShowSource(ProfileReportBean.ShowSource.getGame());
            bean.setGid(info.getGameId());
            bean.setSource(11);

            sendMessage(BaseMsgDef.MSG_OPEN_PROFILE_NEW_WINDOW, 6, -1,
                bean);

            HiidoEvent event = createEvent("click_photo");
            event.put("opponent_uid", String.valueOf(data.getUid()));
            HiidoStatis.reportEvent(event);
        }
    }

    @Override
    public void quickStartGame() {
        directQuickGame();
    }

    /**
     * Formats the team id into a JSON query parameter and fires an HTTP request. Both the response
     * and any error are ignored.
     */
    @Override
    public void addAiPlayer() {
        StringBuilder sb = new StringBuilder();
        sb.append("http://i-test-863")
            .append(DebugTestUriProvider.TEST_DEFAULT_MAIN_HOST_SUFFIX)
            .append("/pkgame/team_add_ai?data={\"tid\":\"%s\"}");
        String url = StringUtils.formatWitUSLocal(sb.toString(), teamId);
        HttpUtil.httpReq(url, null, 1,
            new INetRespOriginJsonParseCallback<String>() {
                @Override
                public void onResponse(String response, BaseResponseBean<String> res, int oriCode) {

                }

                @Override
                public void onError(Call call, Exception e, int oriCode) {

                }
            });
    }

    @Override
    public void onBarrageClick() {
        HiidoStatis.reportEvent(createEvent("click_barrage"));
    }

    @Override
    public void onInviteClick() {

    }

    @Override
    public void onShareClick() {

    }

    /**
     * Tears down in order: leave the team, drop all KVO bindings and listeners, dismiss dialogs,
     * hand the last status to the listener and drop it, clear the view, and release the screen. It
     * then posts TEAM_GAME_DESTORY unless a game was launched, and restarts the downloads paused
     * on attach.
     */
    @Override
    public void onWindowDetach(AbstractWindow window) {
        super.onWindowDetach(window);

        if (StringUtils.isNotEmpty(teamId) && teamServices != null && teamServices.getTeamRoomService() != null) {
            teamServices.getTeamRoomService().leaveTeam(teamId, null);
        }
        //解绑页面所有Kvo
        kvoBinder.clearAllKvoConnections();
        unbindTeam(teamId);
        if (teamServices != null && teamServices.getTeamRoomService() != null) {
            teamServices.getTeamRoomService().removeTeamInfoListener(teamStatusCallback);
            teamServices.getTeamRoomService().removeMatchCancelListener(roomStatusCallback);
        }
        if (teamServices != null && teamServices.getBarrageService() != null) {
            teamServices.getBarrageService().removeBarrageListener(barrageCallback);
        }
        dismissDialog();
        if (teamServices != null && teamServices.getInviteProvider() != null && teamServices.getInviteProvider().getInviteFriendContainer() != null) {
            Kvo.removeKvoBinding(teamServices.getInviteProvider().getInviteFriendContainer(), this, "onInviteFriendsChange");
        }
        if (teamMatchListener != null) {
            teamMatchListener.onWindowClosed(lastRoomStatus);
            // Nulled so the close callback fires at most once.
            teamMatchListener = null;
        }
        if (teamMatchView != null) {
            teamMatchView = null;
        }
        keepScreen(false);
        if (!gameLaunched) {
            NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.TEAM_GAME_DESTORY));
        }
        getServiceManager().getService(IGameService.class).restartAllDownload("team_match_game");
    }

    /**
     * All events share one event id. They carry functionId and page_source when the data provider
     * exists, gid and the mode id when known, and page_id while the window is alive.
     */
    public HiidoEvent createEvent(String function) {
        HiidoEvent event = HiidoEvent.obtain().eventId("20025731");
        if (teamServices != null && teamServices.getGameDataProvider() != null) {
            TeamGameDataProvider provider = teamServices.getGameDataProvider();
            event.put("functionId", function).put("page_source", String.valueOf(joinFrom));
            if (provider.getGameInfo() != null) {
                event.put("gid", provider.getGameInfo().getGid());

                GameModeInfo modeInfo = provider.getGameModeInfo();
                if (modeInfo != null) {
                    event.put("mid", modeInfo.getId() + "");
                }
            }
        }

        if (teamMatchView != null) {
            // The window's page index must be 0, 1 or 2 to select an entry from pageIds.
            event.put("page_id", pageIds[teamMatchView.getPageIndex()]);
        }

        return event;
    }

    /**
     * Page names indexed by the window's page index in createEvent.
     */
    String[] pageIds = new String[]{"middle_page", "match_page", "team_page"};

    /**
     * Counts friends by type 0 to 3 and online state, then emits one JSON object per non-zero
     * bucket, in a fixed order. Example: two online type-0 friends and one offline type-3 friend
     * give two objects, count 2 with online_flag 1 and then count 1 with online_flag 0. Other
     * types are not counted, and a null or empty list yields an empty array.
     */
    private String buildFriendInfoJson(List<FindFriend> list) {
        int facebookOnline = 0;
        int facebookOffline = 0;

        int contactOnline = 0;
        int contactOffline = 0;

        int nearbyOnline = 0;
        int nearbyOffline = 0;

        int hagoOnline = 0;
        int hagoOffline = 0;

        JsonArray arr = new JsonArray();

        if (null != list) {
            if (!list.isEmpty()) {
                for (FindFriend friend : list) {
                    FindFriend findFriend = friend;
                    long type = findFriend.getType();
                    boolean isOnline = findFriend.isOnline();

                    if (type == 0) {
                        if (isOnline) {
                            facebookOnline++;
                        } else {
                            facebookOffline++;
                        }
                    } else if (type == 1) {
                        if (isOnline) {
                            contactOnline++;
                        } else {
                            contactOffline++;
                        }
                    } else if (type == 2) {
                        if (isOnline) {
                            nearbyOnline++;
                        } else {
                            nearbyOffline++;
                        }
                    } else if (type == 3) {
                        if (isOnline) {
                            hagoOnline++;
                        } else {
                            hagoOffline++;
                        }
                    }
                }
                if (facebookOnline > 0) {
                    JsonObject object = new JsonObject();
                    object.addProperty("friend_type", "facebook");
                    object.addProperty("friends_num", facebookOnline);
                    object.addProperty("online_flag", 1);
                    arr.add(object);
                }
                if (facebookOffline > 0) {
                    JsonObject object = new JsonObject();
                    object.addProperty("friend_type", "facebook");
                    object.addProperty("friends_num", facebookOffline);
                    object.addProperty("online_flag", 0);
                    arr.add(object);
                }
                if (contactOnline > 0) {
                    JsonObject object = new JsonObject();
                    object.addProperty("friend_type", "contact");
                    object.addProperty("friends_num", contactOnline);
                    object.addProperty("online_flag", 1);
                    arr.add(object);
                }
                if (contactOffline > 0) {
                    JsonObject object = new JsonObject();
                    object.addProperty("friend_type", "contact");
                    object.addProperty("friends_num", contactOffline);
                    object.addProperty("online_flag", 0);
                    arr.add(object);
                }
                if (nearbyOnline > 0) {
                    JsonObject object = new JsonObject();
                    object.addProperty("friend_type", "nearby");
                    object.addProperty("friends_num", nearbyOnline);
                    object.addProperty("online_flag", 1);
                    arr.add(object);
                }
                if (nearbyOffline > 0) {
                    JsonObject object = new JsonObject();
                    object.addProperty("friend_type", "nearby");
                    object.addProperty("friends_num", nearbyOffline);
                    object.addProperty("online_flag", 0);
                    arr.add(object);
                }
                if (hagoOnline > 0) {
                    JsonObject object = new JsonObject();
                    object.addProperty("friend_type", "hago");
                    object.addProperty("friends_num", hagoOnline);
                    object.addProperty("online_flag", 1);
                    arr.add(object);
                }
                if (hagoOffline > 0) {
                    JsonObject object = new JsonObject();
                    object.addProperty("friend_type", "hago");
                    object.addProperty("friends_num", hagoOffline);
                    object.addProperty("online_flag", 0);
                    arr.add(object);
                }
            }
        }
        return arr.toString();
    }

    public TeamMatchService getTeamService() {
        return teamServices;
    }

    public void keepScreenOn(boolean keepScreen) {
        keepScreen(keepScreen);
    }

    public void refreshSeatUsers(List<UserInfoKS> seatUsers) {
        postSeatUsers(seatUsers);
    }

    /**
     * Delegates to KeepScreenOnTask with the current activity; false undoes a previous keep-on.
     */
    public void keepScreen(boolean keepScreen) {
        if (keepScreen) {
            keepScreenOnTask.keepScreenOn(getActivity());
        } else {
            keepScreenOnTask.unDoKeepScreenOn(getActivity());
        }
    }

    /**
     * Joins the uids with commas in team order, without a trailing comma; for example [10, 20]
     * gives "10,20". A null info or member list gives an empty builder. The list is copied before
     * the walk.
     */
    public StringBuilder buildTeamUidList(TeamInfo info) {
        StringBuilder sb = new StringBuilder();

        if (info != null && info.getTeamUserInfoList() != null) {
            List<TeamUserInfo> users = new ArrayList<>(info.getTeamUserInfoList());
            for (int i = 0; i < users.size(); i++) {
                sb.append(users.get(i).getUid());
                if (i != users.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb;
    }

    protected void refreshOnResume() {
        checkTipOnEnter();
    }

    /**
     * Does nothing when there is no dialog manager.
     */
    protected void dismissDialog() {
        if (mDialogLinkManager == null) {
            return;
        }
        mDialogLinkManager.dismissDialog();
    }

    protected void showProgressDialog() {
        if (mDialogLinkManager == null) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog();
        mDialogLinkManager.showDialog(dialog);
    }

    /**
     * Has no effect unless the coins UI flag came from the context, so setting it to true never
     * shows coins that were hidden from the start.
     */
    protected void setCoinsUiVisible(boolean visible) {
        if (!showCoinsUi) {
            return;
        }
        if (teamMatchView == null) {
            return;
        }
        teamMatchView.setCoinsVisible(visible);
    }

    /**
     * Static bridge that lets other classes in the package build the trimmed cancel toast text for
     * a given controller.
     */
    static String access$2600(TeamMatchWindowController controller, UserInfoKS userInfo) {
        return controller.buildCancelToastMsg(userInfo);
    }

    static void access$2700(TeamMatchWindowController controller, String teamId) {
        controller.refreshTeamInfo(teamId);
    }

    /**
     * Posted with a delay when the status becomes 7. When it runs, it enters the room using the
     * provider's current game id. enterGameRoom returns if the window has already closed, so
     * closing during the delay stops the launch.
     */
    class GameRoomJoinTask implements Runnable {
        private String roomId;
        private String roomUrl;
        private List<TeamUserInfo> teamUsers;

        GameRoomJoinTask(String roomId, String roomUrl, List<TeamUserInfo> teamUsers) {
            this.roomId = roomId;
            this.roomUrl = roomUrl;
            // Copies the member list so that the members passed to the game are those present when
            // the status changed.
            this.teamUsers = new ArrayList<>(teamUsers);
        }

        @Override
        public void run() {
            if (teamServices != null && teamServices.getGameDataProvider() != null && teamServices.getGameDataProvider().getGameInfo() != null) {
                enterGameRoom(teamServices.getGameDataProvider().getGameInfo().getGid(), roomId, roomUrl, teamUsers);
            }
        }
    }
}
