/*
 * Drives one-on-one game matching: prepareMatch pushes the match window and waits for the game
 * download, then startMatching sends the match request and runs a one-second timer while server
 * notifications arrive through the GameMatchListener callbacks. A success notification puts the
 * opponent into the shared mMatchContext and shows the success view, and 860 ms later result 0 is
 * reported and the match ends. Failures, timeouts and cancels also report a game result and end
 * the match. Matching can instead become an invite flow: one side invites, the invitee answers
 * within a countdown, and either side may wait up to 62 seconds for the invited game to download.
 * Shared state lives in mMatchContext and in the pending main-thread tasks, which reset clears so
 * a new match can start.
 */
package com.yy.game.gamemodule.pkgame.match;

import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.IHonorService;
import com.yy.appbase.service.OnGetHeadFrameCallback;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.SpannableStringUtil;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.bean.GameDataModel;
import com.yy.game.bean.GameMatchListener;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.gamemodule.activity.mpl.GameResultReporter;
import com.yy.game.gamemodule.activity.mpl.ui.MplInvalidDialog;
import com.yy.game.gamemodule.activity.mpl.ui.MplInvalidListener;
import com.yy.game.gamemodule.activity.mpl.ui.MplInvalidType;
import com.yy.game.gamemodule.base.GameControllerNew;
import com.yy.game.gamemodule.base.GameDownloadPresenter;
import com.yy.game.gamemodule.base.ui.FakeGameDownloader;
import com.yy.game.metric.GameMetricHelper;
import com.yy.game.metric.GameMetricTimer;
import com.yy.game.module.matchgame.MatchGamePresenter;
import com.yy.game.module.matchgame.MatchTeamCallback;
import com.yy.game.module.matchgame.ui.MatchGameWindow;
import com.yy.game.module.matchgame.ui.MatchLoadingView;
import com.yy.game.module.matchgame.ui.MatchTeamView;
import com.yy.game.utils.GameReportUtils;
import com.yy.game.utils.GameStateDef;
import com.yy.game.utils.MatchInviteReporter;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameMatchNotifyRes;
import com.yy.hiyo.game.base.bean.MatchPoolAnswerNotifyRes;
import com.yy.hiyo.game.base.bean.MatchPoolDownloadFinishReq;
import com.yy.hiyo.game.base.bean.MatchPoolInviteAnswerReq;
import com.yy.hiyo.game.base.bean.MatchPoolInviteNotifyRes;
import com.yy.hiyo.game.service.IGameAudioService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.callback.IMatchGameCallback;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.List;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

/**
 * Pk 类型游戏匹配
 */
public class PkGameMatcher extends GameControllerNew implements GameMatchListener, MatchGamePresenter {

    /**
     * 拉起匹配界面才去申请匹配
     */
    private volatile boolean isMatching;
    /**
     * 当前匹配用时
     */
    private long matchSeconds = 0L;
    /**
     * 匹配超时次数
     */
    private volatile int overTimeCount = 0;
    /**
     * Runs once per second on the main thread while matching. Each tick adds one to matchSeconds
     * and writes the status text, so after seven ticks it reads the matching string followed by "
     * 7s". It then reschedules itself and keeps going until stopMatchTimer removes it. When no
     * window exists, the tick still counts but returns before rescheduling, so the timer stops by
     * itself. In debug builds with the gameautofirstpage flag set, once 30 seconds pass the tick
     * pops the window and posts the first-page auto-test message instead of updating the status.
     */
    private Runnable matchTimerTask = new Runnable() {
        @Override
        public void run() {
            matchSeconds++;
            if (mMatchWindow == null) {
                return;
            }
            if (RuntimeContext.sIsDebuggable && matchSeconds >= 30) {
                if (RuntimeContext.sIsDebuggable && SettingFlags.getBoolean("gameautofirstpage", false)) {
                    if (mMatchWindow != null) {
                        mMatchWindow.stopMatchAnimation();
                        MatchGameWindow matchWin = mMatchWindow;
                        mMatchWindow = null;
                        mWindowMgr.popWindow(true, matchWin);
                        Message start = new Message();
                        start.what = BaseMsgDef.MSG_GAME_FIRST_PAGE_AUTO_TEST;
                        start.obj = mGameInfo.getGid();
                        sendMessage(start);
                        return;
                    }
                }
            }

            MatchTeamCallback matchTeamCallback = mMatchWindow.getMatchTeamCallback();
            if (matchTeamCallback != null) {
                matchTeamCallback.updateMatchStatus(GameDef.MatchStatus.MATCHING, ResourceUtils.getString(R.string.matching) + "   " + matchSeconds + "s");
            }
            scheduleMatchTimer();
        }
    };
    /**
     * Invitee countdown. A new invite replaces it, and it is cancelled when the invite is answered
     * and on reset, so at most one countdown reposts itself at a time.
     */
    MatchInviteTimeoutRunnable inviteTimeoutTask;
    /**
     * Pending task that delivers the success result. It is kept so a repeated success notification
     * or reset can remove it before it fires.
     */
    MatchStartTask matchStartTask;
    /**
     * Checks and downloads the game before matching. The state LiveData of this presenter decides
     * when the match request is first sent.
     */
    GameDownloadPresenter downloadPresenter;
    /**
     * 62 second guard, armed after an accepted invite while a download is awaited. If it fires
     * while still set, it cancels the match with reason 5. Each path that handles an answer, a
     * success or a reset removes it and sets it to null first, and the null check inside the
     * runnable relies on that.
     */
    Runnable answerTimeoutTask;
    /**
     * Downloads the invited game after this side accepts. It is set to null once the download
     * finishes or on reset, and its observers then ignore later callbacks.
     */
    GameDownloadPresenter inviteDownloadPresenter;
    /**
     * Simulated progress shown to the inviter while the invitee downloads. It is stopped on match
     * success, on rejection and on reset.
     */
    FakeGameDownloader fakeDownloader;
    /**
     * Per-user gender preference. onStartMatch reads it, and every match request sends it,
     * including the resends after a timeout.
     */
    int matchGender;

    public PkGameMatcher(Environment env, IMatchGameLifecycle lifecycle) {
        super(env, lifecycle);
    }

    @Override
    public void startMatchGame(GameInfo gameInfo, GameMatchContext context, IMatchGameCallback callback) {
        super.startMatchGame(gameInfo, context, callback);
    }

    @Override
    protected synchronized boolean checkMatchValid(GameInfo gameInfo, GameMatchContext context, String gameId, String roomId) {
        // Declared synchronized so the validity check shares the instance lock with
        // onGameMatchSuccess, which calls it.
        return super.checkMatchValid(gameInfo, context, gameId, roomId);
    }

    public void showMatchWindow(GameInfo gameInfo, GameMatchContext context) {
        // Only creates and pushes the window; the context argument is not used here.
        createMatchWindow(gameInfo);
    }

    @Override
    public void prepareMatch(GameInfo gameInfo, GameMatchContext context) {
        // Created before anything else because the loading callback and the LiveData observers
        // below read this field.
        downloadPresenter = new GameDownloadPresenter(gameInfo);

        // Own profile comes from the user cache by current uid and is stored in the context. The
        // match request, the invite role checks and onRetryMatch all read it from there later.
        UserInfoKS myUserInfo = KvoModuleManager.getModule(UserInfoModule.class).getUserInfo(AccountUtil.getUid(), null);
        mMatchContext.setMyUserInfoKS(myUserInfo);

        // The window must exist before observers are attached, because they bind to its lifecycle
        // owner and are dropped when the window is destroyed.
        showMatchWindow(gameInfo, context);

        downloadPresenter.checkDownloadGameSimple(gameInfo, true);
        // If no window could be created, the download check has already started but nothing
        // observes it, so matching never begins.
        if (mMatchWindow == null) {
            return;
        }

        // 下载状态: 2 完成, 0 未开始, 3 失败
        downloadPresenter.getDownloadStateLiveData().observe(mMatchWindow.lifecycleOwner, integer -> {
            if (mMatchWindow == null) {
                return;
            }
            // Once the download has finished, the match clock starts and the view is bound.
            // onStartMatch then registers this as the listener, and startMatching sends the first
            // request. The ordering matters because notifications must find the listener
            // registered.
            if (integer.intValue() == 2) {
                mMatchStartTime = System.currentTimeMillis();
                bindMatchWindow(gameInfo, myUserInfo, context);
                onStartMatch(gameInfo, context);
                startMatching();
            } else if (integer.intValue() == 0) {
                // Download not yet started: the loading view is wired so that cancelling uses
                // reason 4. cancelMatch then skips the server cancel, because no match request has
                // been sent yet.
                mMatchWindow.loadingView.setCallback(new MatchLoadingView.Callback() {
                    @Override
                    public void onCancel() {
                        cancelMatch(4);
                    }

                    @Override
                    @NotNull
                    public List<String> getLoadingTips() {
                        return downloadPresenter.getLoadingTips(gameInfo);
                    }
                });
                mMatchWindow.showDownloading(gameInfo);
                // Progress is forwarded to the window only while it still exists.
                downloadPresenter.getProgressLiveData().observe(mMatchWindow.lifecycleOwner, integer1 -> {
                    if (mMatchWindow != null) {
                        mMatchWindow.setDownloadProgress(integer1.intValue());
                    }
                });
            } else if (integer.intValue() == 3) {
                // Download failure becomes error code 11. onGameMatchFail shows no toast for that
                // code, so it only reports the result and ends the match.
                onGameMatchFail(11);
            }

        });
    }

    /**
     * 绑定匹配信息和ui界面，准备匹配按钮
     */
    void bindMatchWindow(GameInfo gameInfo, UserInfoKS userInfoKS, GameMatchContext context) {
        // Without a window there is nothing to bind, and the caller still goes on to start
        // matching.
        if (mMatchWindow == null) {
            return;
        }
        // 匹配动画
        mMatchWindow.showMatching();
        int entryType = 0;
        boolean isGoldGame = false;
        boolean showFlag = false;

        if (context != null) {
            // Extend values fall back to the given defaults when absent. The casts assume callers
            // stored an Integer and Booleans under these keys.
            entryType = ((Integer) context.getExtendValue("goldGameEntry", 0));
            isGoldGame = (boolean) context.getExtendValue("isGoldGame", false);
            showFlag = (boolean) context.getExtendValue("coins_game_show_flag_ui", false);
        }

        mMatchWindow.setGameInfo(gameInfo);
        mMatchWindow.updateTheme(gameInfo);
        mMatchWindow.resetMatchView();
        mMatchWindow.setMyUserInfo(userInfoKS);
        mMatchWindow.setCoinsGameInfo(showFlag, entryType);
        // A non-empty mpl_id in the context switches the window to a different bottom background.
        // An empty id keeps the default.
        if (StringUtils.isNotEmpty(mMatchContext.getExtendValue("mpl_id", "").toString())) {
            mMatchWindow.setBottomBackground(R.drawable.bg_mpl_bottom);
        }
    }

    private void createMatchWindow(GameInfo info) {
        // Reuses an existing window instead of creating a second one, but pushes it on every call.
        if (mMatchWindow == null) {
            mMatchWindow = new MatchGameWindow(mContext, this, AbstractWindow.WindowLayerType.USE_ALL_LAYER, info);
        }
        pushWindow(mMatchWindow);
    }


    //=========================== 匹配 begin
    synchronized void startMatching() {
        // Guards against double requests. While isMatching is true, retries and repeated download
        // callbacks do nothing until reset clears the flag.
        if (isMatching) {
            return;
        }
        // Zeroing the count makes the first tick, one second later, show 1s.
        matchSeconds = 0;
        isMatching = true;
        scheduleMatchTimer();
        // Done after the timer is scheduled, so the status count runs even if the request is slow.
        recordStartAndRequest(mMatchContext);
    }

    @Override
    public void onMatchWindowExit(boolean isFromHook) {
        // Only exits not triggered by the hook cancel the match, with reason 1. Hook exits leave
        // the match state alone.
        if (!isFromHook)
            cancelMatch(1);
    }

    @Override
    public void onGoToGame() {
        // Leaving for the game also runs cancelMatch with reason 2. That stops the server match,
        // the heartbeat and the timer, then reports and ends the match.
        super.onGoToGame();
        cancelMatch(2);
    }

    private void scheduleMatchTimer() {
        // Removing before posting keeps at most one pending tick, so calling this twice does not
        // make the count run faster.
        YYTaskExecutor.removeRunnableFromMainThread(matchTimerTask);
        YYTaskExecutor.postToMainThread(matchTimerTask, 1000);
    }

    void stopMatchTimer() {
        // Also zeroes the seconds, so any later restart of the timer counts from zero again.
        YYTaskExecutor.removeRunnableFromMainThread(matchTimerTask);
        matchSeconds = 0;
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
        super.onWindowAttach(window);
    }

    @Override
    public void onStartMatch(GameInfo gameInfo, GameMatchContext context) {
        // Registers for match notifications before the base class runs. The preference key is the
        // uid followed by "match_gender", and the value falls back to 0 when never set.
        GameDataModel.instance.addGameMatchListener(this);
        String key = AccountUtil.getUid() + "match_gender";
        matchGender = SettingFlags.getIntValue(key, 0);
        super.onStartMatch(gameInfo, context);
    }

    private synchronized void recordStartAndRequest(GameMatchContext context) {
        // Stored in a shared static so onGameMatchOverTime can measure the request interval for
        // its metric.
        GameMetricTimer.matchReqStartTime = SystemClock.elapsedRealtime();
        sendGameMatchRequest(context);
    }

    public void sendGameMatchRequest(GameMatchContext context) {
        // A null context sends nothing. Note that the shared mMatchContext, not the argument, is
        // passed as the match context.
        if (context == null)
            return;
        GameDataModel.instance.gameMatchReq(context.getMyUserInfoKS(), mGameInfo, matchGender, mMatchContext);
    }

    @Override
    public MatchTeamCallback createMatchTeamCallback(GameInfo gameInfo) {
        // Single-opponent team view; the false argument is passed as is and matches isTeamMode
        // returning false.
        MatchTeamView matchTeamView = new MatchTeamView(mContext, this, false);
        return matchTeamView;
    }

    @Override
    public void cancelMatch(int cancelReason) {
        // Reasons used in this class: 1 window exit, 2 going to the game, 3 back key, 4 cancel
        // during download, 5 answer timeout.
        GameLogger.info("matchGame", "%s 取消匹配，取消原因 %d", "[游戏匹配]", cancelReason);
        // Every reason except 4 asks the server to cancel and stops the heartbeat. Reason 4
        // happens before any request was sent, so only the download presenter's connections are
        // dropped.
        if (cancelReason != 4) {
            GameDataModel.instance.gameMatchCancelReq(2L);
            GameDataModel.instance.stopGameMatchBeat();
            // On back-key cancel with a pending invite where we are the invitee, the report
            // depends on our answer. A null answer counts as never answered, true counts as
            // cancelled after accepting, and false is not reported. The invite and opponent are
            // cleared in every case.
            if (cancelReason == 3) {
                MatchPoolInviteNotifyRes inviteNotifyRes = mMatchContext.getMatchInviteNotify();
                if (inviteNotifyRes != null) {
                    if (inviteNotifyRes.getInviteeUid() == mMatchContext.getMyUserInfoKS().getUid()) {
                        Boolean accept = inviteNotifyRes.getAccept();
                        if (accept == null) {
                            MatchInviteReporter.INSTANCE.reportCancelWithoutAnswer();
                        } else if (accept.booleanValue()) {
                            MatchInviteReporter.INSTANCE.reportCancelAfterAccept();
                        }
                    }
                    mMatchContext.setMatchInviteNotify(null);
                    mMatchContext.setOtherUserInfoKs(null);
                }
            } else if (cancelReason == 5) {
                // Reason 5 comes only from the 62 second answer guard, so the user sees the invite
                // timeout toast.
                ToastUtils.showToast(mContext, R.string.game_match_invite_timeout_toast, Toast.LENGTH_LONG);
            }
        } else {
            this.downloadPresenter.clearKvoConnections();
        }
        // The timer stops before reporting, so no tick can update the view after the cancel.
        stopMatchTimer();
        // Elapsed milliseconds since mMatchStartTime, cast to int for the result report. The start
        // time 0 passed next marks that no game started.
        long diff = System.currentTimeMillis() - mMatchStartTime;
        GameReportUtils.reportGameResult(GameModel.newBuilder()
                .gameInfo(mGameInfo)
                .build(), (int) diff,
                0, // 匹配成功后游戏开始时间, 取消匹配时填0
                GameStateDef.GAME_FINISH_REASON.FORCE_FINISH.value(),
                1,
                mGameInfo != null && mGameInfo.isGoldMode());

        // 取消时上报
        final long matchTime = matchSeconds;
        // The cancel statistics event is built and sent on a background executor, and it is
        // skipped when no game info is set.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                GameInfo info = mGameInfo;
                if (info != null) {
                    HiidoEvent event = HiidoEvent.obtain().
                            eventId("20023775").
                            put("function_id", "cancel_match").
                            put("match_time", String.valueOf(matchTime)).
                            put("gid", mGameInfo.getGid());
                    MLog.info("PkGameMatcher", JsonParser.toJson(event), new Object[0]);
                    HiidoStatis.reportEvent(event);
                }
            }
        });

        // A true isMatchAi flag is reset to false, so the next match in this context does not
        // inherit it.
        if (mMatchContext != null && mMatchContext.getExtendValue("isMatchAi", false) != null && (boolean) mMatchContext.getExtendValue("isMatchAi", false)) {
            mMatchContext.addExtendValue("isMatchAi", false);
        }

        // The match is ended before the listener learns of the cancel through result code 2.
        refreshMatch();

        notifyMatchResult(mGameInfo, mMatchContext, 2);
    }

    public void refreshMatch() {
        // Only ends the match; it does not send any request.
        onMatchEnd(mGameInfo, mMatchContext);
    }

    @Override
    public void onRetryMatch() {
        // Retrying needs our own profile for the request. startMatching still ignores the call
        // while a match is in progress.
        UserInfoKS ks = mMatchContext.getMyUserInfoKS();
        if (ks != null) {
            startMatching();
        }
    }

    @Override
    public String getMatchStatusText(int status) {
        return null;
    }

    @Override
    public void onMatchViewReady() {

    }

    @Override
    public boolean isTeamMode() {
        return false;
    }

    public void showMplInvalidDialog(MplInvalidType mplInvalidType) {
        // Confirming the dialog does nothing beyond closing it.
        MplInvalidListener mplInvalidListener = new MplInvalidListener() {
            @Override
            public void onConfirm() {
            }
        };

        MplInvalidDialog mplInvalidDialog = new MplInvalidDialog(mContext, mplInvalidType, mplInvalidListener);
        mplInvalidDialog.show();
        // Only the money-low and power-low dialogs are reported; GAME_INVALID is just shown.
        if (mplInvalidType == MplInvalidType.MONEY_LOW) {
            GameResultReporter.INSTANCE.reportMoneyLow();
        } else if (mplInvalidType == MplInvalidType.POWER_LOW) {
            GameResultReporter.INSTANCE.reportPowerLow();
        }
    }

    @Override
    public boolean isNewGameLoad() {
        return GameInfo.isNewGameLoad(mGameInfo);
    }
    //=========================== 匹配 end

    //========================== Invite ============================================

    @Override
    public boolean hasMatchInvite() {
        // An invite counts as pending exactly while the context holds an invite notification.
        return mMatchContext != null && mMatchContext.getMatchInviteNotify() != null;
    }

    @Override
    public synchronized void onGameMatchSuccess(GameMatchNotifyRes notifyRes) {// 匹配成功
        // Runs under the instance lock together with checkMatchValid. isGoldGame is stored before
        // validation, so it remains in the context even when the notification is rejected.
        GameMatchContext context = mMatchContext;
        MatchPoolInviteNotifyRes lastInvited = context.getMatchInviteNotify();
        context.addExtendValue("isGoldGame", notifyRes.isGoldGame());

        // An invalid match returns here with timers, invite state and window untouched.
        if (!checkMatchValid(mGameInfo, context, notifyRes.getGameId(), notifyRes.getResource().getRoomid())) {
            return;
        }
        if (lastInvited != null) { // 匹配过来的成功，清除邀请信息
            context.setMatchInviteNotify(null);
            // Stopping the simulated progress with true ends the inviter's fake download on
            // success. Rejection and reset stop it with false.
            if (fakeDownloader != null) {
                fakeDownloader.stop(true);
                fakeDownloader = null;
            }
            MatchInviteReporter.INSTANCE.reportInviteMatchSuccess();
        }
        GameLogger.debug("baseGame", "[游戏匹配]匹配成功=%s", notifyRes);
        // 更新用户信息
        UserInfoKS tmp = new UserInfoKS();
        // The opponent is built from the notification. updateUserInfoIfNotExist returns the cached
        // object, and that object is used from here on.
        tmp.setNick(notifyRes.getNick());
        tmp.setSex((int) notifyRes.getSex());
        tmp.setUid(notifyRes.getUid());
        tmp.setAvatar(notifyRes.getAvatarUrl());
        UserInfoKS userInfoKS = KvoModuleManager.getModule(UserInfoModule.class).updateUserInfoIfNotExist(tmp);
        // URL and room id are stored for the game launch that follows the delivered result.
        context.setUrl(notifyRes.getResource().getUrl());
        context.setRoomId(notifyRes.getResource().getRoomid());
        context.setOtherUserInfoKs(userInfoKS);

        if (mGameInfo != null) {
            // Here match_time is measured in milliseconds since the match clock started.
            final HiidoEvent event = HiidoEvent.obtain().
                    eventId("20023775").
                    put("function_id", "success_match").
                    put("match_time", String.valueOf(System.currentTimeMillis() - mMatchStartTime)).
                    put("gid", mGameInfo.getGid());
            // match_type is 2 for an AI opponent and 1 otherwise.
            if (SystemUtils.isAI(userInfoKS.getUid())) {
                event.put("match_type", String.valueOf(2));
            } else {
                event.put("match_type", String.valueOf(1));
            }
            UserInfoKS myUserInfoKS = context.getMyUserInfoKS();
            if (myUserInfoKS != null) {
                // Sex 0 is written as F and any other value as M, for both us and the opponent.
                event.put("mgender", (context.getMyUserInfoKS().getSex() == 0) ? "F" : "M");
                event.put("tgender", (context.getOtherUserInfoKs().getSex() == 0) ? "F" : "M");
            }

            event.put("match_reason", String.valueOf(notifyRes.getMatchRule()));
            // Only the log line runs on the background executor; the event itself is reported on
            // this thread.
            YYTaskExecutor.execute(new YYTaskExecutor.RunnableEx() {
                @Override
                public void run() {
                    MLog.info("PkGameMatcher", JsonParser.toJson(event), new Object[0]);
                }
            });
            HiidoStatis.reportEvent(event);
        }
        // A pending answer guard is removed so the succeeded match is not cancelled 62 seconds
        // later.
        if (answerTimeoutTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(answerTimeoutTask);
            answerTimeoutTask = null;
        }
        // Any earlier success task is removed, so one success delivers one result even if
        // notifications repeat.
        if (matchStartTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(matchStartTask);
        }
        matchStartTask = new MatchStartTask(context);
        // The result (0) and the end of the match are delayed 860 ms, while the success view shown
        // just below stays on screen.
        YYTaskExecutor.postToMainThread(matchStartTask, 860);

        showMatchSuccessWindow(context, notifyRes.getMatchTips());
    }

    @Override
    public void onGameMatchInvite(MatchPoolInviteNotifyRes inviteNotifyRes) {// 匹配邀请
        // Invites are ignored without a context or a notification.
        if (mMatchContext == null || inviteNotifyRes == null) {
            return;
        }
        MLog.debug("PkGameMatcher", "onGameMatchInvite notifyRes:" + inviteNotifyRes, new Object[0]);
        // Stored before role routing because both handlers, and the countdown constructor, read it
        // from the context.
        mMatchContext.setMatchInviteNotify(inviteNotifyRes);
        IGameInfoService gameInfoService = ServiceManagerProxy.getService(IGameInfoService.class);
        if (gameInfoService != null) {
            // The lookup result may be null for an unknown gid, and the invitee path then
            // auto-rejects. Without the service, the previous value stays.
            mInviteGameInfo = gameInfoService.getGameInfoByGid(inviteNotifyRes.getGameId());
        }

        UserInfoKS myUserInfo = mMatchContext.getMyUserInfoKS();
        // Routed by which side of the invite our uid is on. Without our profile, or with neither
        // uid matching, the invite is only logged.
        if (myUserInfo != null && myUserInfo.getUid() == inviteNotifyRes.getInviteeUid()) {
            handleInviteeInvite();
        } else if (myUserInfo != null && myUserInfo.getUid() == inviteNotifyRes.getInviterUid()) {
            // 邀请他人
            handleInviterInvite();
        } else {
            MLog.warn("PkGameMatcher", "onGameMatchInvite ignore, myInfo is null: %b,inviterUid: %d, inviteeUid: %d", myUserInfo == null, inviteNotifyRes.getInviterUid(), inviteNotifyRes.getInviteeUid());
        }
    }

    @Override
    public void onGameMatchAnswer(MatchPoolAnswerNotifyRes answerNotifyRes) {
        // A null answer is logged and dropped.
        if (answerNotifyRes == null) {
            MLog.warn("PkGameMatcher", "onGameMatchAnswer ignore, answerNotify is null", new Object[0]);
            return;
        }
        // Any answer ends the answer guard, whatever its outcome.
        if (answerTimeoutTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(answerTimeoutTask);
            answerTimeoutTask = null;
        }
        if (answerNotifyRes.getAccepted()) { // 对方同意
            MatchPoolInviteNotifyRes inviteNotifyRes = mMatchContext.getMatchInviteNotify();
            // An acceptance is dropped only when a stored invite exists with a different id. With
            // no stored invite it still goes on.
            if (inviteNotifyRes != null && !StringUtils.equal(inviteNotifyRes.getInviteId(), answerNotifyRes.getInviteId())) {
                MLog.warn("PkGameMatcher", "onMatchInviteResponse accept ignore, invited is equal", new Object[0]);
                return;
            }
            handleMatchAnswer(answerNotifyRes);
        } else { // 对方拒绝或者超时没接受
            MatchPoolInviteNotifyRes inviteNotifyRes = mMatchContext.getMatchInviteNotify();
            if (inviteNotifyRes == null) {
                MLog.warn("PkGameMatcher", "onMatchInviteResponse cancel ignore, inviteNotify is null", new Object[0]);
                return;
            }
            // A rejection needs a stored invite with the same id; stale rejections for earlier
            // invites are ignored.
            if (!StringUtils.equal(inviteNotifyRes.getInviteId(), answerNotifyRes.getInviteId())) {
                MLog.warn("PkGameMatcher", "onMatchInviteResponse cancel ignore, inviteId: %s is not equal to %s", inviteNotifyRes.getInviteId(), answerNotifyRes.getInviteId());
                return;
            }
            // Inviter and invitee uids are copied from the stored invite, so handleMatchAnswer can
            // route the rejection by role.
            MatchPoolAnswerNotifyRes.Builder builder = answerNotifyRes.newBuilder();
            builder.setInviterUid(inviteNotifyRes.getInviterUid());
            builder.setInviteeUid(inviteNotifyRes.getInviteeUid());
            handleMatchAnswer(builder.build());
        }
    }

    private void handleMatchAnswer(@NotNull MatchPoolAnswerNotifyRes answerNotifyRes) {
        // Without our profile the role cannot be decided, so the answer is dropped.
        UserInfoKS myInfo = mMatchContext.getMyUserInfoKS();
        if (myInfo == null) {
            return;
        }
        // An answer where our uid matches neither side is ignored.
        if (myInfo.getUid() == answerNotifyRes.getInviterUid()) {
            handleInviterAnswer(answerNotifyRes);
        } else if (myInfo.getUid() == answerNotifyRes.getInviteeUid()) {
            handleInviteeAnswer(answerNotifyRes);
        }
    }

    private void handleInviterAnswer(@NotNull MatchPoolAnswerNotifyRes answerNotifyRes) {
        UserInfoKS myInfo = mMatchContext.getMyUserInfoKS();
        if (myInfo == null) {
            return;
        }
        MLog.debug("PkGameMatcher", "handleMatchInviteResponseForInviter accept: " + answerNotifyRes.getAccepted(), new Object[0]);
        // As inviter, a local invite record is rebuilt from our own profile and the current game.
        // hasMatchInvite, the success handler and the download-finish request then find it.
        if (answerNotifyRes.getAccepted()) {
            // 更新匹配到的人
            MatchPoolInviteNotifyRes.Builder inviterBuilder = new MatchPoolInviteNotifyRes.Builder();
            inviterBuilder.setInviteId(answerNotifyRes.getInviteId());
            inviterBuilder.setGameId(mGameInfo.getGid());
            inviterBuilder.setGameVer(StringUtils.safeParseInt(mGameInfo.getModulerVer()));
            inviterBuilder.setInviteeUid(answerNotifyRes.getInviteeUid());
            inviterBuilder.setInviterUid(answerNotifyRes.getInviterUid());
            inviterBuilder.setInviterNick(myInfo.getNick());
            inviterBuilder.setInviterSex(myInfo.getSex());
            inviterBuilder.setInviterAvatar(myInfo.getAvatar());
            mMatchContext.setMatchInviteNotify(inviterBuilder.build());
            // 显示倒计时开始匹配了
            UserInfoKS tmp = new UserInfoKS();
            // The opponent comes from the invitee fields of the answer.
            tmp.setNick(answerNotifyRes.getInviteeNick());
            tmp.setSex((int) answerNotifyRes.getInviteeSex());
            tmp.setUid(answerNotifyRes.getInviteeUid());
            tmp.setAvatar(answerNotifyRes.getInviteeAvatar());
            UserInfoKS userInfoKS = KvoModuleManager.getModule(UserInfoModule.class).updateUserInfoIfNotExist(tmp);
            mMatchContext.setOtherUserInfoKs(userInfoKS);
            showMatchedOpponent(userInfoKS);
            // 假下载进度条
            if (mMatchWindow != null) {
                // Simulated progress is shown with the false flag (inviter side); the invitee's
                // real download uses true.
                fakeDownloader = new FakeGameDownloader(mGameInfo);
                fakeDownloader.getProgressLiveData().observe(mMatchWindow.lifecycleOwner, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer progress) {
                        MLog.debug("PkGameMatcher", "fakeDownloader onChange progress: " + progress, new Object[0]);
                        if (mMatchWindow != null) {
                            mMatchWindow.setInviteDownloadProgress(false, progress.intValue());
                        }
                    }
                });
                fakeDownloader.start();
            }
            // Any older guard is replaced. If no success arrives within 62 seconds, the match is
            // cancelled with reason 5 and its toast.
            if (answerTimeoutTask != null) {
                YYTaskExecutor.removeRunnableFromMainThread(answerTimeoutTask);
                answerTimeoutTask = null;
            }
            answerTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (answerTimeoutTask != null) {
                        cancelMatch(5);
                    }
                }
            };
            YYTaskExecutor.postToMainThread(answerTimeoutTask, 62 * 1000);
            MatchInviteReporter.INSTANCE.reportInviteAccepted();
        } else {
            // On rejection the view is reset only if the shown opponent is this invitee. The
            // invite record is cleared in either case.
            UserInfoKS userInfoKS = mMatchContext.getOtherUserInfoKs();
            if (userInfoKS != null && userInfoKS.getUid() == answerNotifyRes.getInviteeUid()) {
                mMatchContext.setOtherUserInfoKs(null);
                if (fakeDownloader != null) {
                    fakeDownloader.stop(false);
                }
                ToastUtils.showToast(mContext, R.string.game_match_invite_fail_toast, Toast.LENGTH_LONG);
                resetMatchWindow();
            }
            mMatchContext.setMatchInviteNotify(null);


        }
    }

    private void handleInviteeAnswer(@NotNull MatchPoolAnswerNotifyRes answerNotifyRes) {
        MLog.debug("PkGameMatcher", "handleMatchInviteResponseForInvitee accept: " + answerNotifyRes.getAccepted(), new Object[0]);
        // Role check already done by handleMatchAnswer; this only needs the stored invite to read
        // our earlier answer.
        MatchPoolInviteNotifyRes inviteNotifyRes = mMatchContext.getMatchInviteNotify();
        if (inviteNotifyRes == null) {
            MLog.debug("PkGameMatcher", "handleGameMatchAnswerForInvitee ignore, inviteNotify is null", new Object[0]);
            return;
        }
        // Accepted answers need no handling on the invitee side here.
        if (!answerNotifyRes.getAccepted()) {
            UserInfoKS userInfoKS = mMatchContext.getOtherUserInfoKs();
            if (userInfoKS != null && userInfoKS.getUid() == answerNotifyRes.getInviterUid()) {
                mMatchContext.setOtherUserInfoKs(null);
                // The invite id is kept as last invite id. The download-finish callback in
                // acceptMatchInvite falls back to it once the invite record is cleared below.
                mMatchContext.setLastInviteId(inviteNotifyRes.getInviteId());
                ToastUtils.showToast(mContext, R.string.game_match_invite_fail_toast, Toast.LENGTH_LONG);
                resetMatchWindow();
                // log上报
                Boolean accept = inviteNotifyRes.getAccept(); // 对方收到邀请后选择是否接受
                MLog.debug("PkGameMatcher", "handleMatchInviteResponseForInvitee inviteNotify accept: " + accept, new Object[0]);
                if (accept == null) { // 没响应
                    MatchInviteReporter.INSTANCE.reportRejectedWithoutAnswer();
                } else if (accept.booleanValue()) { // 同意
                    MatchInviteReporter.INSTANCE.reportRejectedAfterAccept();
                }
            }
            // Cleared even when the shown opponent did not match the inviter.
            mMatchContext.setMatchInviteNotify(null);
        }
    }

    @Override
    public void onAnswerMatchInvite(boolean accept) {
        // A user answer is never flagged as a timeout; only the countdown passes true.
        answerMatchInvite(accept, false);

    }

    private void answerMatchInvite(boolean accept, boolean timeout) {
        // Without a window nothing happens, and a running countdown is not cancelled.
        if (mMatchWindow == null) {
            MLog.warn("PkGameMatcher", "answerMatchInvite fail, matchGameWindow is null", new Object[0]);
            return;
        }
        // The countdown is stopped first so it cannot auto-accept after a manual answer.
        if (inviteTimeoutTask != null) {
            inviteTimeoutTask.cancel();
            inviteTimeoutTask = null;
        }
        mMatchWindow.hideInviteTip();
        MatchPoolInviteNotifyRes inviteNotifyRes = mMatchContext.getMatchInviteNotify();
        if (inviteNotifyRes == null) {
            MLog.warn("PkGameMatcher", "answerMatchInvite accept: %b error, inviteNotifyRes is null", new Object[0]);
            return;
        }
        MLog.info("PkGameMatcher", "answerMatchInvite accept: %b, isTimeout: %b", accept, timeout);
        if (accept) {
            // The answer is recorded on the stored invite. cancelMatch and handleInviteeAnswer
            // read it later to report.
            inviteNotifyRes.setAccept(true);
            acceptMatchInvite(mMatchWindow, inviteNotifyRes);
        } else {
            inviteNotifyRes.setAccept(false);
            rejectMatchInvite(mMatchWindow, inviteNotifyRes);
        }
        // Reported after either branch, with the timeout flag telling manual and countdown answers
        // apart.
        MatchInviteReporter.INSTANCE.reportInviteAnswer(accept, timeout);
    }

    private void acceptMatchInvite(@NotNull MatchGameWindow matchWindow, @NotNull MatchPoolInviteNotifyRes inviteNotifyRes) {
        // 更新主题
        mGameInfo = mInviteGameInfo; // 强制替换
        // The server and the window theme switch to the invited game, which now also is mGameInfo.
        GameDataModel.instance.setMatchGameId(mInviteGameInfo.getGid());
        if (mMatchWindow != null) {
            mMatchWindow.updateTheme(mGameInfo);
        }
        // The accept request carries our profile as the invitee when it is known.
        MatchPoolInviteAnswerReq.Builder inviteAccept = new MatchPoolInviteAnswerReq.Builder();
        inviteAccept.setAccept(true);
        inviteAccept.setGameId(mInviteGameInfo.getGid());
        inviteAccept.setInviteId(inviteNotifyRes.getInviteId());
        UserInfoKS myInfo = mMatchContext.getMyUserInfoKS();
        if (myInfo != null) {
            inviteAccept.setInviteeUid(myInfo.getUid());
            inviteAccept.setInviteeSex(myInfo.getSex());
            inviteAccept.setInviteeNick(myInfo.getNick());
            inviteAccept.setInviteeAvatar(myInfo.getAvatar());
        }
        // 下载主题
        inviteDownloadPresenter = new GameDownloadPresenter(mInviteGameInfo);
        // A ready game needs no download, and its installed version is reported. Otherwise version
        // 0 is sent and a download-finish request follows when the download completes.
        if (inviteDownloadPresenter.isGameReadyForLoad(mInviteGameInfo, true)) {
            inviteAccept.setNeedDownload(false);
            inviteAccept.setGameVer(StringUtils.safeParseInt(mInviteGameInfo.getModulerVer()));
        } else {
            inviteAccept.setNeedDownload(true);
            inviteAccept.setGameVer(0L);
            inviteDownloadPresenter.getDownloadStateLiveData().observe(matchWindow.lifecycleOwner, new Observer<Integer>() {
                @Override
                public void onChanged(Integer state) {
                    // After completion or reset the field is null, so late callbacks do nothing.
                    if (inviteDownloadPresenter == null) {
                        return;
                    }
                    MLog.debug("PkGameMatcher", "matchDownloader onChange state: " + state, new Object[0]);
                    // The finished download is announced with the stored invite id. If a rejection
                    // already cleared the record, the last invite id is used. Game id and version
                    // come from mGameInfo, which now is the invited game.
                    if (state.intValue() == 2) {
                        String inviteId = "";
                        MatchPoolInviteNotifyRes matchInviteNotify = mMatchContext.getMatchInviteNotify();
                        if (matchInviteNotify == null) {
                            MLog.warn("PkGameMatcher", "download finish inviteNotifyRes is null", new Object[0]);
                            inviteId = mMatchContext.getLastInviteId();
                        } else {
                            inviteId = matchInviteNotify.getInviteId();
                        }
                        MatchPoolDownloadFinishReq.Builder builder = new MatchPoolDownloadFinishReq.Builder();
                        builder.setInviteId(inviteId);
                        builder.setGameId(mGameInfo.getGid());
                        builder.setGameVer(StringUtils.safeParseInt(mGameInfo.getModulerVer()));
                        GameDataModel.instance.answerMatchPoolDownloadFinish(builder.build());
                        if (mMatchWindow != null) {
                            mMatchWindow.setInviteDownloadProgress(true, 100);
                        }
                        inviteDownloadPresenter = null;
                    } else if (state.intValue() == 0) {
                        // Not started yet: the invite progress shows 0.
                        if (mMatchWindow != null) {
                            mMatchWindow.setInviteDownloadProgress(true, 0);
                        }
                    }

                }
            });
            // Progress values arrive as Long and are narrowed to int for the view.
            inviteDownloadPresenter.getProgressLiveData().observe(matchWindow.lifecycleOwner, new Observer<Long>() {
                @Override
                public void onChanged(Long progress) {
                    MLog.debug("PkGameMatcher", "matchDownloader onChangeProgress: " + progress, new Object[0]);
                    if (mMatchWindow != null) {
                        mMatchWindow.setInviteDownloadProgress(true, progress.intValue());
                    }
                }
            });
            // Started only after both observers are attached, so no state change is missed.
            inviteDownloadPresenter.checkDownloadGame(mInviteGameInfo, true, true);
            // The 62 second guard is armed only when a download is needed, and it cancels with
            // reason 5 if no success arrives.
            if (answerTimeoutTask != null) {
                YYTaskExecutor.removeRunnableFromMainThread(answerTimeoutTask);
                answerTimeoutTask = null;
            }
            answerTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (answerTimeoutTask != null) {
                        cancelMatch(5);
                    }
                }
            };
            YYTaskExecutor.postToMainThread(answerTimeoutTask, 62 * 1000);
        }
        // The answer goes out last, after any download has been set up.
        GameDataModel.instance.answerMatchPoolInvite(inviteAccept.build());
        MatchInviteReporter.INSTANCE.reportInviteAccepted();
    }

    private void rejectMatchInvite(@NotNull MatchGameWindow matchWindow, @NotNull MatchPoolInviteNotifyRes inviteNotifyRes) {
        // update invite game local record
        mInviteGameInfo = null;

        // Invite and opponent are cleared before the reject is sent, so later answer notifications
        // for it are dropped.
        mMatchContext.setOtherUserInfoKs(null);
        mMatchContext.setMatchInviteNotify(null);

        MatchPoolInviteAnswerReq.Builder inviteAccept = new MatchPoolInviteAnswerReq.Builder();
        inviteAccept.setAccept(false);
        inviteAccept.setInviteId(inviteNotifyRes.getInviteId());
        // A rejection carries only the invite id.
        GameDataModel.instance.answerMatchPoolInvite(inviteAccept.build());
        // Restarts the timer and the match view. The seconds restart from zero because
        // showMatchedOpponent stopped the timer.
        resetMatchWindow();
    }

    protected void handleInviterInvite() {
        // The inviter only logs here; the inviter's UI changes happen when the answer arrives in
        // handleInviterAnswer.
        MLog.info("PkGameMatcher", "onGameMatchInviteForInviter", new Object[0]);
    }

    protected void handleInviteeInvite() {
        MatchPoolInviteNotifyRes inviteNotifyRes = mMatchContext.getMatchInviteNotify();
        if (inviteNotifyRes == null) {
            return;
        }
        // An invite for an unknown game is rejected at once through answerMatchInvite, with no
        // countdown shown.
        if (mInviteGameInfo == null) {
            MLog.warn("PkGameMatcher", "onGameMatchInviteForInvitee auto reject game: " + inviteNotifyRes.getGameId() + " because not found gameInfo", new Object[0]);
            // 拒绝
            answerMatchInvite(false, false);
            return;
        }
        MLog.info("PkGameMatcher", "onGameMatchInviteForInvitee", new Object[0]);
        // 更新用户数据
        UserInfoKS tmp = new UserInfoKS();
        // The opponent is taken from the inviter fields of the invite.
        tmp.setNick(inviteNotifyRes.getInviterNick());
        tmp.setSex((int) inviteNotifyRes.getInviterSex());
        tmp.setUid(inviteNotifyRes.getInviterUid());
        tmp.setAvatar(inviteNotifyRes.getInviterAvatar());
        UserInfoKS userInfoKS = KvoModuleManager.getModule(UserInfoModule.class).updateUserInfoIfNotExist(tmp);
        mMatchContext.setOtherUserInfoKs(userInfoKS);
        // The inviter is shown as the matched opponent, which also stops the match timer.
        showMatchedOpponent(userInfoKS);
        if (inviteTimeoutTask != null) {
            inviteTimeoutTask.cancel();
            inviteTimeoutTask = null;
        }
        // 5000 ms countdown. run is called directly, so the first tick happens now on this thread
        // and shows 5000. Later ticks show 4000 down to 1000, one per second, and the tick at 0
        // auto-accepts with the timeout flag, about five seconds after the invite.
        inviteTimeoutTask = new MatchInviteTimeoutRunnable(5000);
        inviteTimeoutTask.run();
        MatchInviteReporter.INSTANCE.reportInviteReceived();

    }

    private void showMatchedOpponent(UserInfoKS userInfoKS) {
        if (mMatchWindow != null) {
            // Stopping the timer also zeroes the seconds shown.
            stopMatchTimer();
            mMatchWindow.setOtherUserInfo(userInfoKS);
            // An empty tip is passed because the invite flow has no server match tip.
            showMatchSuccessWindow(mMatchContext, "");
            MatchTeamCallback callback = mMatchWindow.getMatchTeamCallback();
            if (callback != null) {
                callback.updateMatchStatus(GameDef.MatchStatus.MATCHING_SUCCESS, "");
            }
        }
    }

    private void resetMatchWindow() {
        // Without a window nothing restarts.
        if (mMatchWindow != null) {
            scheduleMatchTimer();
            mMatchWindow.resetMatchView();
        }
    }

    /**
     * 显示匹配成功
     */
    private void showMatchSuccessWindow(GameMatchContext context, String matchTips) {
        // Requires both a window and a context; otherwise the success view is skipped.
        if (mMatchWindow == null || context == null) {
            return;
        }

        UserInfoKS userInfoKS = context.getOtherUserInfoKs();
        stopMatchTimer();
        mMatchWindow.stopMatchAnimation();
        mMatchWindow.setMatchStatus(GameDef.MatchStatus.MATCHING_SUCCESS, matchTips);
        mMatchWindow.setOtherUserInfo(userInfoKS);
        // Uses mGameInfo, which is the invited game after an accepted invite.
        loadHeadFrame(userInfoKS, mGameInfo);
        mMatchWindow.playMatchSuccessAnimation();
        // The success sound plays each time this view is shown, including for invites.
        getServiceManager().getService(IGameAudioService.class).play("pkMatchingSuccessVoice");
    }

    @Override
    public void onGameMatchFail(int errCode) {// 匹配失败
        stopMatchTimer();
        long diff = System.currentTimeMillis() - mMatchStartTime;
        // The result model is built from the context for the current game.
        GameModel model = mMatchContext.update2GameModel(mGameInfo);
        GameReportUtils.reportGameResult(model, (int) diff,
                0,
                GameStateDef.GAME_FINISH_REASON.LOAD_FAIL.value(),
                1,
                mGameInfo != null && mGameInfo.isGoldMode());

        // Codes map to messages: 7 generic match fail, 4 no such game, 5 maintenance, 6 game full,
        // and 8, 9 and 10 to dialogs. Any other code, such as 11 for a download failure, only
        // reports and ends.
        if (errCode == 7) {
            MLog.info("PkGameMatcher", "NOT_HAVE_UID", new Object[0]);
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.match_fail), Toast.LENGTH_SHORT);
        } else if (errCode == 4) {
            MLog.error("PkGameMatcher", "NOT_HAVE_GAME", new Object[0]);
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.nogame_matchfail_tip), Toast.LENGTH_SHORT);
        } else if (errCode == 5 || errCode == 6) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(errCode == 5 ? R.string.game_maintening : R.string.tips_game_full), Toast.LENGTH_LONG);
        } else if (errCode == 8) {
            MLog.error("PkGameMatcher", "match failed:mpl_id is invalid", new Object[0]);
            showMplInvalidDialog(MplInvalidType.GAME_INVALID);
        } else if (errCode == 9) {
            MLog.error("PkGameMatcher", "match failed:power low", new Object[0]);
            showMplInvalidDialog(MplInvalidType.POWER_LOW);
        } else if (errCode == 10) {
            MLog.error("PkGameMatcher", "match failed:money low", new Object[0]);
            showMplInvalidDialog(MplInvalidType.MONEY_LOW);
        }

        // The match ends before the listener receives the error code.
        onMatchEnd(mGameInfo, mMatchContext);
        notifyMatchResult(mGameInfo, mMatchContext, errCode);
    }

    @Override
    public void onGameMatchOverTime() { // 匹配超时
        MLog.info("PkGameMatcher", "MATCH_OVER_TIME", new Object[0]);
        // Timeouts are ignored without a window or game.
        if (mMatchWindow == null || mGameInfo == null) {
            return;
        }
        // Allows five resends. Counts 0 to 4 each add one and resend, and the sixth timeout, at
        // count 5, gives up. reset sets the count back to 0.
        if (overTimeCount >= 5) {
            GameModel model = mMatchContext.update2GameModel(mGameInfo);
            long diff = System.currentTimeMillis() - mMatchStartTime;
            GameReportUtils.reportGameResult(model, (int) diff,
                    0,
                    GameStateDef.GAME_FINISH_REASON.OVER_TIME.value(),
                    1,
                    mGameInfo.isGoldMode());
            // The user is told the network is unstable before the match ends.
            TopToastUtils.showToast(ResourceUtils.getString(R.string.internet_unstable), Toast.LENGTH_SHORT);
            // In debug builds with the auto-test flag, the window is popped and the first-page
            // test message is sent instead of ending normally.
            if (RuntimeContext.sIsDebuggable) {
                if (SettingFlags.getBoolean("gameautofirstpage", false) && mMatchWindow != null) {
                    mMatchWindow.stopMatchAnimation();
                    MatchGameWindow window = mMatchWindow;
                    mMatchWindow = null;
                    mWindowMgr.popWindow(true, window);
                    Message start = new Message();
                    start.what = BaseMsgDef.MSG_GAME_FIRST_PAGE_AUTO_TEST;
                    start.obj = mGameInfo.getGid();
                    sendMessage(start);
                    return;
                }
            }
            // Result 3 is delivered before the match ends.
            notifyMatchResult(mGameInfo, mMatchContext, 3);
            onMatchEnd(mGameInfo, mMatchContext);
            // Milliseconds since the request started, or 0 when no start was recorded. The start
            // is zeroed so the same interval is not reported twice.
            long interval = GameMetricTimer.matchReqStartTime > 0 ? SystemClock.elapsedRealtime() - GameMetricTimer.matchReqStartTime : 0;
            GameMetricTimer.matchReqStartTime = 0;
            GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchReq", interval, "1000");
        } else {
            overTimeCount++;
            // 重新匹配
            sendGameMatchRequest(mMatchContext);
        }
    }

    /**
     * 加载头像框
     */
    private void loadHeadFrame(UserInfoKS userInfo, GameInfo gameInfo) {
        // Head frames are fetched only for game mode 1.
        if (gameInfo.getGameMode() == 1) {
            IHonorService honorService = getServiceManager().getService(IHonorService.class);
            // The callback is asynchronous, so it checks that the window and a team view still
            // exist. Only the first frame id is applied, and errors are ignored.
            honorService.getSingleHeadFrame(userInfo.getUid(), new OnGetHeadFrameCallback() {
                @Override
                public void onGetHeadFrameSuccess(List<Integer> frameIds) {
                    if (frameIds != null && !frameIds.isEmpty()) {
                        if (mMatchWindow != null && mMatchWindow.getMatchTeamCallback() != null && mMatchWindow.getMatchTeamCallback() instanceof MatchTeamView) {
                            ((MatchTeamView) mMatchWindow.getMatchTeamCallback()).setOtherHeadFrame(frameIds.get(0));
                        }
                    }
                }


                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponseError(int errorCode, String errorMsg, String errorDetailMsg) {//错误回调

                }


            });
        }
    }

    //-----------------------取消匹配-------------------
    @Override
    public void exitMatch(boolean isToGame) {
        // The view is reset before the base class exits the match.
        if (mMatchWindow != null) {
            mMatchWindow.resetMatchView();
        }
        super.exitMatch(isToGame);
    }


    @Override
    public void onWindowDetach(AbstractWindow window) {
        // reset clears every pending task. The window reference is dropped only if the detached
        // window is ours.
        super.onWindowDetach(window);
        reset();
        if (window == mMatchWindow) {
            mMatchWindow = null;
        }
        stopMatchTimer();
    }

    @Override
    public void onWindowHidden(AbstractWindow window) {
        super.onWindowHidden(window);
        // Hiding the window stops the match heartbeat.
        GameDataModel.instance.stopGameMatchBeat();
        if (mMatchWindow != null)
            mMatchWindow.onHidden();
    }

    protected boolean onWindowBackKeyEvent() {
        // The back key is always consumed here and cancels with reason 3.
        MLog.info("PkGameMatcher", "onWindowBackKeyEvent FORCE_CANCEL", new Object[0]);
        cancelMatch(3);
        return true;
    }

    @Override
    public void reset() {
        // The base class resets first, then this class clears its timers, tasks and downloads.
        super.reset();
        MLog.debug("PkGameMatcher", "reset", new Object[0]);
        stopMatchTimer();
        if (answerTimeoutTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(answerTimeoutTask);
            answerTimeoutTask = null;
        }
        if (matchStartTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(matchStartTask);
            matchStartTask = null;
        }
        // Clearing isMatching lets startMatching run again, and zeroing the count restores all
        // five timeout retries.
        isMatching = false;
        overTimeCount = 0;
        if (inviteTimeoutTask != null) {
            inviteTimeoutTask.cancel();
            inviteTimeoutTask = null;
        }
        if (inviteDownloadPresenter != null) {
            inviteDownloadPresenter.clearKvoConnections();
            inviteDownloadPresenter = null;
        }
        if (fakeDownloader != null) {
            fakeDownloader.stop(false);
            fakeDownloader = null;
        }

    }

    public boolean onWindowKeyEvent(int keyCode, KeyEvent event) {
        // Back-key release cancels only while the match is unfinished, but the release is consumed
        // either way. A back-key press is not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {    //监听按下事件
            if (event.getAction() == KeyEvent.ACTION_UP) {    //按键抬起事件
                if (!mIsMatchFinished) {
                    MLog.info("PkGameMatcher", "onWindowKeyEvent KEYCODE_BACK ACTION_UP", new Object[0]);
                    cancelMatch(3);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the context captured at success time, so a later change of mMatchContext does not
     * affect the delivered result.
     */
    class MatchStartTask implements Runnable {
        GameMatchContext matchContext;

        MatchStartTask(GameMatchContext context) {
            this.matchContext = context;
        }

        @Override
        public void run() {
            // Delivers result 0, then ends the match.
            notifyMatchResult(mGameInfo, this.matchContext, 0);
            onMatchEnd(mGameInfo, this.matchContext);
        }
    }

    /**
     * Invite countdown that shows the tip once per second and auto-accepts when the time runs out.
     */
    class MatchInviteTimeoutRunnable implements Runnable {
        private CharSequence tipText;
        private long remainingMillis;
        private boolean hasInvite;

        MatchInviteTimeoutRunnable(long millisInFuture) {
            // Milliseconds left; each tick subtracts 1000.
            this.remainingMillis = millisInFuture;
            MatchPoolInviteNotifyRes inviteNotifyRes = mMatchContext.getMatchInviteNotify();
            // hasInvite is set only when both the invite and its game info exist. Otherwise run
            // does nothing, and no answer is ever made automatically.
            if (inviteNotifyRes != null && mInviteGameInfo != null) {
                hasInvite = true;
                String gameName = mInviteGameInfo.getGname();
                // Inviter sex 1 picks one tip string and any other value picks the other, both
                // formatted with the game name.
                String cacheTip = inviteNotifyRes.getInviterSex() == 1 ? ResourceUtils.getString(R.string.game_match_invite_male_tip, gameName) :
                        ResourceUtils.getString(R.string.game_match_invite_female_tip, gameName);

                // The tip is split at the first occurrence of the game name. The name is drawn in
                // one color and the text around it in another.
                int index = cacheTip.indexOf(gameName);
                tipText = SpannableStringUtil.getSpannableString(
                        new SpannableStringUtil.SpannableStringBlock(cacheTip.substring(0, index), ResourceUtils.getColor(R.color.color_999999)),
                        new SpannableStringUtil.SpannableStringBlock(gameName, ResourceUtils.getColor(R.color.color_ffc102)),
                        new SpannableStringUtil.SpannableStringBlock(cacheTip.substring(index + gameName.length()), ResourceUtils.getColor(R.color.color_999999))
                );
            } else {
                MLog.debug("PkGameMatcher", "MatchInviteTimeoutRunnable fail, notifyRes or inviteGameInfo is null", new Object[0]);
                hasInvite = false;
            }
        }

        /**
         * Clearing the flag stops reposting, and the pending post is removed from the main thread.
         */
        void cancel() {
            hasInvite = false;
            YYTaskExecutor.removeRunnableFromMainThread(this);
        }

        @Override
        public void run() {
            if (hasInvite) {
                if (mMatchWindow != null) {
                    // At zero the invite is accepted with the timeout flag, and the countdown does
                    // not repost.
                    if (remainingMillis <= 0) {
                        answerMatchInvite(true, true);
                        return;
                    }
                    mMatchWindow.showInviteTip(mInviteGameInfo, tipText, remainingMillis);
                }
                // The countdown keeps counting and reposting even while no window exists.
                remainingMillis -= 1000;
                YYTaskExecutor.postToMainThread(this, 1000);
            }
        }

    }

}
