/*
 * Runs a team-mode game session from join to exit. It joins a voice room when the game's voice
 * type is 1, builds the top bar, expression bar and barrage controllers on demand, and passes
 * calls between the game script and the app. Joining stores the game id in shared preferences,
 * stamps startTime2 and calls setupGameRoom. The finish hooks, script exit events and load
 * failures all end in exitGame with a type code, and onExitHook then hides the window, starts a
 * rematch (9), starts a play-again in the same room and seat (10) or enters a channel. Mic and
 * speaking state reach the game through KVO bindings on the room and on each teammate's speak
 * status, and these are cleared in onWindowDetach before the room is left.
 */
package com.yy.game.gamemodule.teamgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.permission.helper.IPermissionListener;
import com.yy.appbase.permission.helper.PermissionHelper;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.service.model.RoomUserMicStatus;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ImeUtil;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.SharedPreferencesUtils;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.GameDataModel;
import com.yy.game.bean.OpenSceneBean;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.gamemodule.base.NormalGamePlayer;
import com.yy.game.gamemodule.base.gameview.GameViewProvider;
import com.yy.game.gamemodule.base.gameview.WindowGameView;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamMatchProvider;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamGameDataProvider;
import com.yy.game.growth.GrowthBestScoreApi;
import com.yy.game.growth.bestscore.GrowthGameBestScoreInfo;
import com.yy.game.module.gameload.GameLoadPageService;
import com.yy.game.module.gameroom.barrageview.BarrageSendCallback;
import com.yy.game.module.gameroom.barrageview.MessageBarrageViewController;
import com.yy.game.module.gameroom.expressionbar.ExpressBarController;
import com.yy.game.module.gameroom.expressionbar.ExpressionBarListener;
import com.yy.game.module.gameroom.topbar.BaseTopBarController;
import com.yy.game.module.gameroom.topbar.TopBarController;
import com.yy.game.module.gameroom.topbar.TopBarHost;
import com.yy.game.module.gameroom.ui.AbsGameWindow;
import com.yy.game.module.gameroom.ui.GameRoomHelper;
import com.yy.game.module.gameroom.ui.GameRoomViewDefault;
import com.yy.game.module.gameroom.ui.GameRoomViewTypeB;
import com.yy.game.module.gameroom.ui.GameView;
import com.yy.game.module.gameroom.ui.GameWindowConfig;
import com.yy.game.module.gameroom.ui.PortraitRoomView;
import com.yy.game.module.gameroom.ui.PortraitRoomViewAlt;
import com.yy.game.utils.GameReportUtils;
import com.yy.game.utils.GameStateDef;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.game.base.DefaultBarrageResBean;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.IGameMsgListener;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameMessageService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.game.service.bean.teamgame.TeamGamePlayContext;
import com.yy.hiyo.game.service.callback.IGameMessageBarrageListener;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.voice.base.bean.GameUserSpeakStatus;
import com.yy.hiyo.voice.base.bean.MicStatusBean;
import com.yy.hiyo.voice.base.bean.UserSpeakStatus;
import com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom;
import com.yy.hiyo.voice.base.roomvoice.IRoomLifeCycleCallback;
import com.yy.hiyo.voice.base.roomvoice.IRoomManagerService;
import com.yy.hiyo.voice.base.roomvoice.MultiplayerRoom;
import com.yy.hiyo.voice.base.roomvoice.RoomSlot;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jetbrains.annotations.NotNull;

/**
 * <pre>
 *  组队游戏
 * </pre>
 */
public class TeamGamePlayer extends NormalGamePlayer implements GameRoomHelper {

    /**
     * Seat number sent with the play-again match request in onExitHook (exit type 10), so the new
     * match can ask for the same seat.
     */
    int seatNumber;

    /**
     * Built lazily by getRoomGameBridge and reused as the top bar controller for the rest of the
     * session.
     */
    private TopBarController topBarPresenter;
    /**
     * Built lazily by getExpressionBarPresenter on its first call.
     */
    private ExpressBarController expressionBarPresenter;
    /**
     * Built lazily by getBarrageViewPresenter and set back to null in onWindowDetach, so every
     * user of it checks for null first.
     */
    MessageBarrageViewController barrageViewPresenter;

    /**
     * Created in onJoinGameHook for the game id, before setupGameRoom asks it whether the game
     * supports voice.
     */
    private TeamGameDataProvider teamMatchService;
    // 房间管理器
    public IRoomManagerService roomManager;

    /**
     * Set only by setupGameRoom when the voice type is 1 and null otherwise. For that reason the
     * mic and speak handlers test both the slot and its room before using them.
     */
    public RoomSlot<MultiplayerRoom> roomSlot;

    /**
     * Raised by onExitHook when an exit leaves the game window on screen (channel entry or
     * rematch). onWindowHidden then hides the window once and lowers the flag again.
     */
    volatile boolean hiddenFinish = false;

    // 加入游戏时的麦克风状态
    private boolean wasMicOpen;
    /**
     * Join time in milliseconds. Each reportGameEvent call sends now minus this value, cast to
     * int, as the elapsed time.
     */
    private long startTime2;

    private final KvoBinder kvoBinder = new KvoBinder(this);

    public TeamGamePlayer(Environment environment, IGameLifecycle callback) {
        super(environment, callback);
    }

    /**
     * 游戏信息为空时返回 1，否则返回 0
     */
    @Override
    public int onPlayGameStart(GamePlayContext playContext) {
        GameLogger.logInfo("teamGame", "onPreloadGame");
        if (playContext.getGameInfo() == null) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onJoinGameHook(@NotNull GamePlayContext gamePlayContext) {
        super.onJoinGameHook(gamePlayContext);
        if (this.gamePlayContext.getGameInfo().getVoiceType() == 2) {
        }
        // The room manager and the match provider must exist before setupGameRoom runs. It calls
        // roomManager.joinRoom for voice games and teamMatchService.isSupportVoice for every game.
        this.roomManager = getServiceManager().getService(IRoomManagerService.class);
        teamMatchService = new TeamMatchProvider(getEnvironment(), this.gamePlayContext.getGameInfo().getGid());
        // Reports any game id left over from an earlier session, then records this game's id and
        // posts the match events.
        updateGameSession(true);
        //埋点用时间
        startTime2 = System.currentTimeMillis();
        getMvpView().showView();
        getMvpView().resetState();
        setupGameRoom();
        // startTime2 was stamped just before this GAME_START report, so its elapsed time is close
        // to zero and later reports measure from the same point.
        GameReportUtils.reportGameEvent(this.gamePlayContext.buildGameModel(), (int) (System.currentTimeMillis() - startTime2), this.gamePlayContext.getFrom().getId(), GameStateDef.GAME_FINISH_REASON.GAME_START.value(), 0, exiting); //埋点
    }

    private void setupGameRoom() {
        // The pool callback fills the barrage list only if the barrage controller exists at that
        // moment, because the controller is created lazily and dropped on detach.
        getServiceManager().getService(IGameMessageService.class).getMessagePool(gamePlayContext.getGameInfo().getGid(), new IGameMessageBarrageListener() {
            @Override
            public void onMessageBarrageRes(DefaultBarrageResBean message) {
                if(barrageViewPresenter != null)
                    barrageViewPresenter.setMessageList(message.msgs);
            }
        });
        // Paired with the unregister call in onWindowDetach. Until then, floating and public
        // messages for the game go through gameMsgListener to the game script.
        getServiceManager().getService(IGameMessageService.class).registerGameMsgListener(gameMsgListener);
        GameInfo gameInfo = this.gamePlayContext.getGameInfo();
        String roomId = this.gamePlayContext.getRoomId();
        //语音房需要加入语音房间
        if (gameInfo.getVoiceType() == 1) {
            // All room lifecycle callbacks are empty, so room create, pause, resume, restart and
            // destroy cause no action here.
            IRoomLifeCycleCallback roomLifeCallback = new IRoomLifeCycleCallback() {
                @Override
                public void onRoomCreate(RoomSlot slot, int slotId, Object... params) {

                }

                @Override
                public void onRoomResume(RoomSlot slot, int slotId) {

                }

                @Override
                public void onRoomPause(RoomSlot slot, int slotId) {

                }

                @Override
                public void onRoomDestory(RoomSlot slot, int slotId) {

                }

                @Override
                public void onRoomRestart(RoomSlot slot, int slotId) {

                }
            };
            // wasMicOpen is read right after joining. onWindowDetach can then report the mic state
            // at join next to the state at leave.
            roomSlot = roomManager.joinRoom(roomId, 8, roomLifeCallback);
            wasMicOpen = roomSlot.room.mMyStatus.isMicOpen();
            //增加监听
            bindRoomData(roomSlot);
        } else {
            // Games that do not use voice type 1 join no room, and their camera control in the top
            // bar is turned off.
            getRoomGameBridge().setCameraEnabled(false);
        }
        // TEAM_GAME_START is posted only for games that are not voice type 1. onExitHook posts
        // TEAM_GAME_DESTORY under the same test, so the two notices come in pairs.
        if (gameInfo.getVoiceType() != 1) {
            NotificationCenter.getGlobalInstance().notify(
                    Notification.obtain(GameNotificationDef.TEAM_GAME_START, this.gamePlayContext.buildGameModel())
            );
        }
        // Voice is turned off when the match provider says the game id lacks voice support,
        // whatever the voice type.
        if (!teamMatchService.isSupportVoice(gameInfo.getGid())) {
            getRoomGameBridge().setVoiceEnabled(false);
        }
    }

    @Override
    public void onPlayGameFinish(GamePlayContext gamePlayContext, int finishType) {
        // Finish type 2 is a load failure and 3 is a match timeout; other types skip straight to
        // the final report. In debug builds the auto-test flags skip the error toast and exit with
        // type 5 at once.
        GameLogger.logInfo("teamGame", "onLoadGameFinishInner, finishType = " + finishType);
        // 游戏加载失败
        if (finishType == 2) {
            if (RuntimeContext.sIsDebuggable) {
                boolean autoFirstPage = SettingFlags.getBoolean("gameautofirstpage", false);
                boolean autoGameOpen = SettingFlags.getBoolean("gameautoopen", false);
                if (autoFirstPage) {
                    this.exitGame(5);
                } else if (autoGameOpen) {
                    this.exitGame(5);
                } else {
                    handleLoadFail();
                }
            } else {
                handleLoadFail();
            }
        }
        //match time out
        else if (finishType == 3) {
            // On timeout every branch below ends in exitGame(5); the debug flag checks do not
            // change the outcome.
            GameReportUtils.reportGameEvent(this.gamePlayContext.buildGameModel(), (int) (System.currentTimeMillis() - startTime2), this.gamePlayContext.getFrom().getId(), GameStateDef.GAME_FINISH_REASON.OVER_TIME.value(), 0, exiting); //埋点
            // With no view, the method returns here, so both the exit and the TeamGameReporter
            // finish report at the bottom are skipped.
            if (getMvpView() == null) {
                return;
            }
            if (RuntimeContext.sIsDebuggable) {
                boolean autoFirstPage = SettingFlags.getBoolean("gameautofirstpage", false);
                boolean autoGameOpen = SettingFlags.getBoolean("gameautoopen", false);
                if (autoFirstPage) {
                    this.exitGame(5);
                } else if (autoGameOpen) {
                    this.exitGame(5);
                } else {
                    this.exitGame(5);
                }
            } else {
                this.exitGame(5);//结束窗口
            }
        }
        // Every nonzero finish type that reaches this point is reported with the join time, for
        // example 2 after a load failure. Type 0 sends no finish report.
        if (finishType != 0) {
            TeamGameReporter.reportGameFinish((TeamGamePlayContext) this.gamePlayContext, startTime2);
        }
    }

    /**
     * 游戏加载失败，展示错误提示后退出游戏
     */
    private void handleLoadFail() {
        // The error toast comes first, then exitGame(4). Type 4 is not 5, 9 or 10, so in
        // onExitHook it takes the final branch that hides the window. The LOAD_FAIL report is sent
        // after the exit.
        GameLogger.logInfo("teamGame", "onLoadFailToIM");
        TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_loading_fail), 0);
        this.exitGame(4);
        GameReportUtils.reportGameEvent(this.gamePlayContext.buildGameModel(), (int) (System.currentTimeMillis() - startTime2), gamePlayContext.getFrom().getId(), GameStateDef.GAME_FINISH_REASON.LOAD_FAIL.value(), 0, exiting); //埋点
    }

    /**
     * 上报加入游戏
     */
    @Override
    public void onPlayStartHook(GamePlayContext gamePlayContext) {
        super.onPlayStartHook(gamePlayContext);
        // Posts the join through the shared GameDataModel instance, tagged with the source id of
        // the play context.
        GameDataModel model = GameDataModel.instance;
        model.postGameJoin(this.gamePlayContext.buildGameModel(), this.gamePlayContext.getFrom().getId());
    }

    @Override
    public void onPlayFinishHook(GamePlayContext gamePlayContext, int finishType) {
        // Finish type 2 is an abnormal end and exits with type 5. Type 1 is a normal round end: it
        // reports the game's result string and then calls finishGame(5).
        super.onPlayFinishHook(gamePlayContext, finishType);
        if (finishType == 2) {
            GameReportUtils.reportGameEvent(gamePlayContext.buildGameModel(), (int) (System.currentTimeMillis() - startTime2), gamePlayContext.getFrom().getId(), GameStateDef.GAME_FINISH_REASON.EXECPTION_FINISH.value(), 0, exiting); //埋点
            // 游戏异常结束
            this.exitGame(5);
        } else if (finishType == 1) {
            String result = gamePlayContext.getGameResult();
            GameLogger.logInfo("teamGame", "GAME_PK_FINISH:" + result);
            GameReportUtils.reportGameEventWithResult(gamePlayContext.buildGameModel(), (int) (System.currentTimeMillis() - startTime2), gamePlayContext.getFrom().getId(),
                    GameStateDef.GAME_FINISH_REASON.FINISH.value(), 0, result, exiting); //埋点
            if (RuntimeContext.sIsDebuggable) {
                //自动游戏， 游戏单局结束后，立刻走正常退出流程
                boolean autoFirstPageRandom = SettingFlags.getBoolean("gameautofirstpagerandom", false);
                boolean autoFirstPage = SettingFlags.getBoolean("gameautofirstpage", false);
                boolean autoGameOpen = SettingFlags.getBoolean("gameautoopen", false);
                // When a debug auto-test flag is set, exitGame(5) runs here, and finishGame(5)
                // still runs below it.
                if (autoFirstPageRandom || autoFirstPage) {
                    this.exitGame(5);
                }
            }
            // 一局结束: 整理结果后结束游戏, 销毁游戏窗口
            finishGame(5);
        }
    }

    @Override
    public void onExitHook(GamePlayContext gamePlayContext, int exitType) {
        // updateGameSession(false) runs before any branch. It writes an empty id, so the
        // isNotEmpty check on the next join finds nothing to report.
        GameLogger.logInfo("teamGame", "onGameExited, exitType: " + exitType);
        GameInfo gameInfo = gamePlayContext.getGameInfo();
        updateGameSession(false);
        //窗口已被销毁，不能执行业务
        if (getMvpView() != null) {
            hiddenFinish = false;
            if (gamePlayContext.mFrom == GameContextDef.JoinFrom.FROM_HAGO_GROUP) {
                hiddenFinish = true;
                onPreGameExit(gamePlayContext);
            } else if (exitType == 5) {
                //游戏结束销毁窗口
                hiddenFinish = false;
                // Exit type 5 hides the window at once, posts the destroy notice for games that
                // are not voice type 1, and in debug builds can send the home-page auto-test
                // message.
                if (getMvpView() != null) {
                    this.getMvpView().hideView();
                    if (this.gamePlayContext.getGameInfo().getVoiceType() != 1) {
                        NotificationCenter.getGlobalInstance().notify(
                                Notification.obtain(GameNotificationDef.TEAM_GAME_DESTORY, gamePlayContext.buildGameModel())
                        );
                    }
                    sendAutoTestMessage(true);
                }
            } else if (exitType == 9) {
                // 重新匹配游戏
                GameTeamMatchContext matchContext = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_GAME);
                matchContext.setGameInfo(gameInfo);
                matchContext.setMultiModeCode(((TeamGamePlayContext) gamePlayContext).getModeId());
                matchContext.addExtendValue("coins_game_exit", exiting);
                // 申请匹配游戏
                getServiceManager().getService(IGameCenterService.class).teamMatchGame(gameInfo, matchContext);
                hiddenFinish = true;
            } else if (exitType == 10) {
                // Play again: like the rematch but FROM_PLAY_AGAIN, carrying this room id and
                // seatNumber, and the window is hidden here rather than through hiddenFinish.
                GameTeamMatchContext matchContext = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_PLAY_AGAIN);
                matchContext.setGameInfo(gameInfo);
                matchContext.setMultiModeCode(((TeamGamePlayContext) gamePlayContext).getModeId());
                matchContext.addExtendValue("coins_game_exit", exiting);
                matchContext.setRoomId(gamePlayContext.getRoomId());
                matchContext.setSeatNumber(seatNumber);
                // 申请匹配游戏
                getServiceManager().getService(IGameCenterService.class).teamMatchGame(gameInfo, matchContext);
                this.getMvpView().hideView();
            } else {
                // Every other exit type, such as 4 from a load failure, hides the window and posts
                // the destroy notice for games that are not voice type 1.
                if (gameInfo.getVoiceType() != 1) {
                    NotificationCenter.getGlobalInstance().notify(
                            Notification.obtain(GameNotificationDef.TEAM_GAME_DESTORY, gamePlayContext.buildGameModel())
                    );
                }
                this.getMvpView().hideView();  //关闭游戏窗口
            }
        }
        // The parent's exit handling runs only after the branches above have used the view and the
        // play context.
        super.onExitHook(gamePlayContext, exitType);
    }

    /**
     * 退出游戏后进入频道
     * @param gamePlayContext
     */
    private void onPreGameExit(@NonNull GamePlayContext gamePlayContext) {
        // Reads the channel id from the context extras, defaulting to an empty string, and wraps
        // it in an ENTRY_CHANNEL message. subPage is 1 when "from_game_hall" is true and 0
        // otherwise.
        String channelId = (String) gamePlayContext.getExtendValue("extend_channel_id", "");
        Message message = Message.obtain();
        message.what = AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL;
        EnterParam param = EnterParam.obtain(channelId, 29);
        param.pwdToken = (String) this.gamePlayContext.getExtendValue("KEY_CHANNEL_INVITE_TOKEN", "");
        boolean gameHallTab = (boolean) gamePlayContext.getExtendValue("from_game_hall", false);
        param.subPage = gameHallTab ? 1 : 0;
        message.obj = param;
        sendMessage(message);
    }

    private void sendAutoTestMessage(Boolean isGoHUD) {
        // 通知首页自动化
        if (RuntimeContext.sIsDebuggable) {
            // Only in debug builds: if either the random or the plain first-page auto-test flag is
            // set, the game id is sent as MSG_GAME_FIRST_PAGE_AUTO_TEST.
            boolean autoFirstPageRandom = SettingFlags.getBoolean("gameautofirstpagerandom", false);
            boolean isAutoFirstPage = SettingFlags.getBoolean("gameautofirstpage", false);
            boolean autoGameOpen = SettingFlags.getBoolean("gameautoopen", false);
            if (autoFirstPageRandom || isAutoFirstPage) {
                Message message = new Message();
                message.what = BaseMsgDef.MSG_GAME_FIRST_PAGE_AUTO_TEST;
                message.obj = gamePlayContext.getGameInfo().getGid();
                sendMessage(message);
                return;
            }
        }
    }

    @Override
    public void onGameStart() {
        // Sends the start and loaded reports, then LOAD_FINISH with the time since join. For
        // example, a game ready 3200 ms after onJoinGameHook reports 3200.
        super.onGameStart();
        //游戏初始化完成
        TeamGameReporter.reportGameStart((TeamGamePlayContext) gamePlayContext, startTime2);
        TeamGameReporter.reportGameLoaded((TeamGamePlayContext) gamePlayContext);
        GameReportUtils.reportGameEvent(this.gamePlayContext.buildGameModel(), (int) (System.currentTimeMillis() - startTime2), gamePlayContext.getFrom().getId(), GameStateDef.GAME_FINISH_REASON.LOAD_FINISH.value(), 0, exiting); //埋点
    }

    /**
     * 退出游戏并上报强制退出
     *
     * @param exitType
     */
    @Override
    public void exitGame(int exitType) {
        // The parent's exit runs first. The force-exit post and the TeamGameReporter exit report
        // then follow every call, whatever the exit type, including the 10 of a play-again.
        super.exitGame(exitType);
        GameModel params = gamePlayContext.buildGameModel();
        GameDataModel model = GameDataModel.instance;
        model.postGameForceExit(params, gamePlayContext.getFrom().getId());
        TeamGameReporter.reportGameExit((TeamGamePlayContext) gamePlayContext);
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
        super.onWindowAttach(window);
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        // Unregisters the message listener that setupGameRoom registered. For voice games with a
        // live room, the current mic state is read first and the KVO bindings are cleared before
        // leaving, so leaving the room no longer drives this player's handlers.
        super.onWindowDetach(window);
        getServiceManager().getService(IGameMessageService.class).unRegisterGameMsgListener(gameMsgListener);
        if (this.gamePlayContext.getGameInfo().getVoiceType() == 1 && roomSlot != null && roomSlot.room != null) {
            //组队房间首先获取最新的麦克风状态
            boolean micOpened = roomSlot.room.mMyStatus.isMicOpen();
            //解绑数据
            initPresenters();
            roomManager.leaveRoom(roomSlot, 5);
            TeamGameReporter.reportMicStatus((TeamGamePlayContext) gamePlayContext, wasMicOpen, micOpened);
        }
        // The barrage controller is detached from the current game view and dropped, so the next
        // getBarrageViewPresenter call builds a new one.
        if (barrageViewPresenter != null && getMvpView() != null){
            barrageViewPresenter.onWindowDetach(getMvpView().getCurrentGameView());
            barrageViewPresenter = null;
        }

    }

    @Override
    public void onWindowHidden(AbstractWindow window) {
        super.onWindowHidden(window);
        GameLogger.logInfo("teamGame", "onWindowHidden mIsHiddenFinish：" + hiddenFinish);
        // Runs only when the hidden window is the current game view and an exit raised
        // hiddenFinish. The flag is lowered right away, so one exit hides the view at most once.
        if (window == getMvpView().getCurrentGameView() && hiddenFinish) {
            YYTaskExecutor.postToMainThread(() -> {
                if (window != null) {
                    MLog.info("teamGame", "onWindowHidden_popWindow");
                    getMvpView().hideView();
                }
            });
            hiddenFinish = false;
        }
    }

    /**
     * 拦截返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onWindowKeyEvent(int keyCode, KeyEvent event) {
        // The back key is consumed on ACTION_UP; ACTION_DOWN and all other keys go on to the
        // parent.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }
        return super.onWindowKeyEvent(keyCode, event);
    }

    /**
     * Declares no elements. CLASS retention keeps it in class files but not at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface JsExitType {
    }

    @Override
    public void onGameMessage(String gameId, long pCallback, int type, Vector<String> args) {
        // The first script argument, or an empty string when there are none, is the JSON payload
        // that every branch below reads.
        super.onGameMessage(gameId, pCallback, type, args);
        String firstArg = "";
        if (args != null && args.size() > 0) {
            firstArg = args.get(0);
        }
        String reqJson = firstArg;
        GameLogger.logInfo("teamGame", "JScall type = %s,reqJson=%S", type, reqJson);
        // Team exit and play-again share the same logic on a worker thread. {"isPlayAgain":1}
        // gives exitGame(10); any other value, an empty payload, a missing key or bad JSON gives
        // exitGame(5).
        if (CocosProxyType.teamExit.getEvent() == type) {
            //游戏退出
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if(StringUtils.isEmpty(reqJson)) {
                        exitGame(5);
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(reqJson);
                        int play = obj.getInt("isPlayAgain");
                        if(play == 1){
                            exitGame(10);
                        }else {
                            exitGame(5);
                        }
                    }catch (Exception ex){
                        exitGame(5);
                    }
                }
            });
        } else if (CocosProxyType.teamPlayAgain.getEvent() == type) {
            //playAgain
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if(StringUtils.isEmpty(reqJson)) {
                        exitGame(5);
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(reqJson);
                        int play = obj.getInt("isPlayAgain");
                        if(play == 1){
                            exitGame(10);
                        }else {
                            exitGame(5);
                        }
                    }catch (Exception ex){
                        exitGame(5);
                    }
                }
            });
        } else if (CocosProxyType.hideKeyboard.getEvent() == type) {
            // Hiding the keyboard is posted to the main thread, where input method calls are made.
            GameLogger.logInfo("teamGame", "hideKeyboard event = %s", type);
            YYTaskExecutor.postToMainThread(new YYTaskExecutor.RunnableEx() {
                @Override
                public void run() {
                    ImeUtil.hideIME(getActivity());
                }
            });
        } else if (CocosProxyType.getOpenScene.getEvent() == type) {
            // Answers at once through the script's callback handle with the source id of the play
            // context.
            OpenSceneBean bean = new OpenSceneBean();
            bean.setOpenScene(this.gamePlayContext.getFrom().getId());
            getProxy().getCocosProxy().callGameFunction(gameId, pCallback, CocosProxyType.getOpenSceneCallBack, bean);
        } else if (CocosProxyType.hideBackBtn.getEvent() == type) {
            YYTaskExecutor.postToMainThread(new YYTaskExecutor.RunnableEx() {
                @Override
                public void run() {
                    // The back button is hidden only while the game view still exists.
                    if (getMvpView() != null) {
                        getRoomGameBridge().hideBackButton();
                    }
                }
            });
        } else if (CocosProxyType.gameForceExit.getEvent() == type) {
            // A forced exit from the game uses type 9, which onExitHook turns into a rematch
            // request.
            exitGame(9);
        } else if (CocosProxyType.micStatusQuery.getEvent() == type) {
            // js 请求麦克风状态
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject obj = new JSONObject(reqJson);
                        JSONArray array = obj.getJSONArray("uids");
                        List<MicStatusBean> laters = new ArrayList<>();
                        for (int index = 0; index < array.length(); index++) {
                            long uid = array.getLong(index);
                            RoomUserMicStatus status = roomSlot.room.getRoomUserMicStatusByUid(uid);
                            if (status == null) {

                            } else {
                                laters.add(new MicStatusBean(status.getUid(), status.isMicOpen() ? 1 : 0));
                            }
                        }
                        getProxy().getCocosProxy().appNotifyGame(gamePlayContext.getRoomId(), CocosProxyType.onMicStatusChange.getEvent(), laters);
                    }catch (Exception ex){
                        GameLogger.logError("teamGame", "teamMatchGame exception! %s",ex);
                    }
                }
            });
        }  else if (type == CocosProxyType.showInputBarrageView.getEvent()) {
            // Barrage requests from the game do nothing while no barrage controller exists; the
            // position update passes the raw payload through.
            if(barrageViewPresenter != null)
                barrageViewPresenter.showMessageDialog();
        } else if(type == CocosProxyType.updateBarrageViewTopPosition.getEvent()) {
            if(barrageViewPresenter != null)
                barrageViewPresenter.updatePosition(reqJson);
        }else if(type == CocosProxyType.postGameResult.getEvent()){
        }
    }

    /**
     * 需要处理的游戏调用类型
     */
    @Override
    public CocosProxyType[] getProxyTypes() {
        // Lists the ten call types this player asks the script proxy to deliver; each has a branch
        // in onGameMessage.
        return new CocosProxyType[]{
                CocosProxyType.teamExit,                //游戏退出
                CocosProxyType.teamPlayAgain,        //游戏再来一局
                CocosProxyType.hideKeyboard,        //隐藏键盘
                CocosProxyType.getOpenScene,        //获取打开场景
                CocosProxyType.hideBackBtn,            //隐藏返回按钮
                CocosProxyType.micStatusQuery,        //麦状态查询
                CocosProxyType.gameForceExit,        //游戏强制退出
                CocosProxyType.showInputBarrageView,
                CocosProxyType.updateBarrageViewTopPosition,
                CocosProxyType.postGameResult,
        };
    }

    /**
     * 绑定房间的麦克风状态和队伍成员的讲话状态
     *
     * @param slot
     */
    public void bindRoomData(RoomSlot<MultiplayerRoom> slot) {
        // Binds the local user's mic status first, then the room, then the speak status of each
        // teammate in the play context. With no room, nothing is bound.
        GameLogger.logInfo("teamGame", "bindingRoomData");
        MultiplayerRoom room = slot.room;
        if (room != null) {
            //先绑定自己，然后绑定房间状态
            if (room != null) {
                kvoBinder.singleBindSourceTo(room.mMyStatus);
            }
            //房间状态变化
            kvoBinder.singleBindSourceTo(slot.room);
            //绑定队伍成员的讲话状态
            List<UserInfoKS> infos = ((TeamGamePlayContext) gamePlayContext).getTeamUserInfoList();
            if (infos != null) {
                for (UserInfoKS info : infos) {
                    bindSpeakStatus(info.getUid(), "onSpeakStatusChange");
                }
            }
        }
    }

    /**
     * Removes every KVO connection held by kvoBinder, including the room, mic and speak-status
     * bindings.
     */
    public void initPresenters() {
        GameLogger.logInfo("teamGame", "unRoomDataBinding");
        kvoBinder.clearAllKvoConnections();
    }

    /**
     * 本人麦是否打开
     *
     * @param intent kvo
     */
    @KvoMethodAnnotation(sourceClass = RoomUserMicStatus.class,
            thread = 1, name = "micOpen")
    public void onMyMicStatusChange(KvoEventIntent intent) {
        // Mirrors the local mic state onto the top bar speaker control, then sends the whole
        // room's mic list to the game again.
        RoomUserMicStatus source = (RoomUserMicStatus) intent.source();
        if (source == null) {
            return;
        }
        GameLogger.logDebug("teamGame", "RoomUserMicStatus %s", source.isMicOpen());
        getRoomGameBridge().setSpeakerEnabled(source.isMicOpen());
        getGameInfo2();
    }

    /**
     * 房间内所有用户麦状态变化回调
     *
     * @param intent kvo
     */
    @KvoMethodAnnotation(sourceClass = AbsVoiceRoom.class,
            name = "mRoomUserMicStatusList", thread = 1)
    public void onRoomMicStatusChanged(KvoEventIntent intent) {
        // Any change to the room's mic list sends the full list again instead of only the changed
        // entry.
        getGameInfo2();
    }

    @KvoMethodAnnotation(name = "state",
            sourceClass = UserSpeakStatus.class, thread = 1)
    public void onSpeakStatusChange(KvoEventIntent intent) {
        // Speak changes that arrive when there is no room are dropped.
        UserSpeakStatus status = (UserSpeakStatus) intent.source();
        if (roomSlot == null || roomSlot.room == null) {
            return;
        }
        notifySpeakStatus(status);
    }

    /**
     * 绑定用户讲话状态
     */
    public void bindSpeakStatus(long uid, String action) {
        // Uses the room manager's shared speak map. A missing uid gets a new status with state 0,
        // stored in the map so the binding and the map hold one object keyed by the uid string.
        UserSpeakStatus status = roomManager.getSpeaks().get(uid);
        if (status == null) {
            status = new UserSpeakStatus(uid, 0);
            roomManager.getSpeaks().put(uid, status);
        }
        kvoBinder.singleBindSourceTo(uid + "", status);
    }

    //通知游戏当前的麦状态，仅语音模式
    public void getGameInfo2() {
        // Sends nothing unless the voice type is 1. Without a room it sends an empty list. A room
        // holding one open and one closed mic sends (uid, 1) and (uid, 0).
        if (this.gamePlayContext.getGameInfo().getVoiceType() != 1) {
            return;
        }
        List<MicStatusBean> laters = new ArrayList<>();
        if (roomSlot == null || roomSlot.room == null) {
            //无房间状态
        } else {
            // 向游戏同步当前房间麦克风的状态
            for (RoomUserMicStatus status : roomSlot.room.getRoomUserMicStatusList()) {
                MicStatusBean bean = new MicStatusBean(status.getUid(), status.isMicOpen() ? 1 : 0);
                laters.add(bean);
            }
        }
        getProxy().getCocosProxy().appNotifyGame(this.gamePlayContext.getRoomId(), CocosProxyType.onMicStatusChange.getEvent(), laters);
    }

    /**
     * Synchronized, so concurrent speak changes go to the game one at a time. Each change is sent
     * as a one-element list, and none is sent while the player is exiting.
     */
    public synchronized void notifySpeakStatus(UserSpeakStatus status) {
        if (status == null) {
            return;
        }
        //通知游戏 每一个用户讲话的状态
        List<GameUserSpeakStatus> gameStatus = new ArrayList<>();
        GameUserSpeakStatus gameSpeakStatus = new GameUserSpeakStatus(status.getUid(), status.getStatus());
        gameStatus.add(gameSpeakStatus);
        if (!isExiting()) {
            getProxy().getCocosProxy().appNotifyGame(this.gamePlayContext.getRoomId(), CocosProxyType.appStateSpeaking.getEvent(), gameStatus);
        }
    }

    /**
     * Opening the mic first asks for record-audio permission and checks the room and mic state
     * again inside the callback, because the grant can come later. Closing toggles at once; a
     * denial leaves the mic as it is.
     */
    private void toggleMic() {
        if (roomSlot != null && roomSlot.room != null) {
            if (!roomSlot.room.mMyStatus.isMicOpen()) {
                PermissionHelper.requestRecordAudioPermission(getActivity(), new IPermissionListener() {
                    @Override
                    public void onPermissionGranted(@NonNull String[] permissions) {
                        if (roomSlot != null && roomSlot.room != null) {
                            if (!roomSlot.room.mMyStatus.isMicOpen()) {
                                roomSlot.room.changeMicStatus(!roomSlot.room.mMyStatus.isMicOpen());
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(@NonNull String[] permissions) {
                    }
                });
            } else {
                if (roomSlot == null) {
                    return;
                }
                roomSlot.room.changeMicStatus(!roomSlot.room.mMyStatus.isMicOpen());
            }
        }
    }

    @Override
    protected void onGameStartHook() {
        super.onGameStartHook();
        // The game id falls back to an empty string when the context or its game info is missing.
        String mGid = "";
        if (gamePlayContext != null && gamePlayContext.getGameInfo() != null) {
            mGid = gamePlayContext.getGameInfo().getGid();
        }
        GrowthBestScoreApi.requestBestScore(mGid, new GrowthBestScoreApi.BestScoreRequestCallback() {
            @Override
            public void onScoreReceive(GrowthGameBestScoreInfo info, Exception tr) {

            }
        });
    }

    /**
     * 顶部栏控制器
     *
     * @return TopBarController
     */
    public TopBarController getRoomGameBridge() {
        // Created on the first call. The mic button toggles the mic, and an avatar tap opens a
        // user card only for users other than the current account.
        if (topBarPresenter == null) {
            topBarPresenter = new TopBarController(new TopBarHost() {
                @Override
                public void onExitClick() {
                    onGameStartHook();
                }

                @Override
                public void onMicClick() {
                    toggleMic();
                }

                @Override
                public void onAvatarClick(long uid) {
                    if (uid != AccountUtil.getUid()) {
                        showUserCard(uid);
                    }
                }
            }, getEnvironment());
        }
        return topBarPresenter;
    }

    @Override
    public ExpressBarController getExpressionBarPresenter() {
        // Created on the first call and reused after that; the emotion-send callback has an empty
        // body.
        if (expressionBarPresenter == null) {
            expressionBarPresenter = new ExpressBarController(new ExpressionBarListener() {
                @Override
                public void onSendEmotionClick(EmojiBean bean) {
                }
            }, getEnvironment());
            return expressionBarPresenter;
        }
        return expressionBarPresenter;
    }

    private void sendBarrageMessage(String content) {
        // Empty content is dropped. The message is sent only when user info for the current
        // account comes back non-null, and it goes to the current room id.
        if (TextUtils.isEmpty(content)) return;
        UserInfoBean infoBean = getServiceManager().getService(IUserInfoService.class).getUserInfo(AccountUtil.getUid(), null);
        if (infoBean != null) {
            getServiceManager().getService(IGameMessageService.class).sendMsgReq(gamePlayContext.getRoomId(), infoBean, content);
        }
    }


    @Override
    public MessageBarrageViewController getBarrageViewPresenter() {
        // Created on the first call and again after onWindowDetach clears it. Text sent from the
        // barrage input goes to sendBarrageMessage.
        if (barrageViewPresenter == null) {
            barrageViewPresenter = new MessageBarrageViewController(new BarrageSendCallback() {
                @Override
                public void onSendMessageBarrage(String content) {
                    sendBarrageMessage(content);
                }
            }, getEnvironment());
            return barrageViewPresenter;
        }
        return barrageViewPresenter;
    }

    public void attachGameUi(RelativeLayout parent){
        GameInfo gameInfo = gamePlayContext.getGameInfo();
        GameView template = null;
        // The layout is chosen from screen direction (1 or 2) and room template (1, 3 or other).
        // For example, direction 2 with template 1 gives PortraitRoomViewAlt. Any other direction
        // leaves template null and nothing is set up.
        if (gameInfo.getScreenDire() == 1) {
            if (gameInfo.getRoomTemplate() == 1) {
                template = new PortraitRoomView(getActivity(), parent);
            } else if (gameInfo.getRoomTemplate() == 3) {
                template = new GameRoomViewTypeB(getActivity(), parent);
            } else {                                                                        // 默认房间
                template = new GameRoomViewDefault(getActivity(), parent);
            }
        } else if (gameInfo.getScreenDire() == 2) {
            if (gameInfo.getRoomTemplate() == 1) {
                template = new PortraitRoomViewAlt(getActivity(), parent);
            } else if (gameInfo.getRoomTemplate() == 3) {
                template = new GameRoomViewTypeB(getActivity(), parent);
            } else {                                                                        // 默认房间
                template = new GameRoomViewDefault(getActivity(), parent);
            }
        }
        if (template != null) {
            template.setRoomHelper(this);
            template.setGameInfo(gameInfo);
        }
    }

    @Override
    public void observeLoadingState() {
        // A loading-state observation exits with type 5, the same type a normal end uses.
        exitGame(5);
    }

    private IGameMsgListener gameMsgListener = new IGameMsgListener() {
        @Override
        public void onLeviMsg(@NotNull String requestId, @NotNull String gameId, @org.jetbrains.annotations.Nullable String cmd, @NotNull String data) {
            // Floating and public messages are passed unchanged to the game for the current room,
            // each under its own proxy event.
            getProxy().getCocosProxy().appNotifyGame(gamePlayContext.getRoomId(), CocosProxyType.levitateMessage.getEvent(), data);
        }

        @Override
        public void onPublicMsg(@NotNull String requestId, @NotNull String gameId, @org.jetbrains.annotations.Nullable String cmd, @NotNull String data) {
            getProxy().getCocosProxy().appNotifyGame(gamePlayContext.getRoomId(), CocosProxyType.publicMessage.getEvent(), data);
        }

        @Override
        public void onPrivateMsg(@NotNull String requestId, @NotNull String gameId, @org.jetbrains.annotations.Nullable String cmd, @NotNull String data) {
        }
    };

    private void updateGameSession(boolean joining) {
        String guid = "";
        // Stores the current game id under "game_id". A value still present on join means the
        // earlier session never reached onExitHook, so it is reported with a "Crash_" prefix.
        SharedPreferences mSp = SharedPreferencesUtils.INSTANCE.getSharedPreferences(mContext, "game_id", Context.MODE_PRIVATE);
        String gid = mSp.getString("game_id", "");
        /**
         * 上一个游戏记录未清除时，上报异常错误码
         */
        if (joining) {
            if(StringUtils.isNotEmpty(gid)){
                HiidoStatis.reportReturnCode("Crash_" + SharedPreferencesUtils.INSTANCE.getSharedPreferences(mContext, "game_id", Context.MODE_PRIVATE)
                        .getString("game_id", ""), 0, "");
            }
            guid = gamePlayContext.getGameInfo().getGid();
            TeamGameReporter.reportGameMatch((TeamGamePlayContext) gamePlayContext);
            GameDataModel model = GameDataModel.instance;
            model.postGameMatch(gamePlayContext.buildGameModel());
            //join game
            AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent().eventId("entergame"));
        } else {
            GameDataModel model = GameDataModel.instance;
            model.postGameLeave(gamePlayContext.buildGameModel(), gamePlayContext.getFrom().getId());
        }
        // Written on both paths: the game id on join and an empty string on leave.
        SharedPreferences.Editor edit = SharedPreferencesUtils.INSTANCE.getSharedPreferences(mContext, "game_id", Context.MODE_PRIVATE).edit();
        edit.putString("game_id", guid);
        edit.apply();
    }

    public WindowGameView createGameView2(){
        // Full-screen support comes from the game info. The window's extra layer is filled by
        // attachGameUi, and its loading image comes from the load page service for gameId.
        GameWindowConfig config = new GameWindowConfig(this.gamePlayContext.getGameInfo().isSupportFullScreen());
        AbsGameWindow window = new AbsGameWindow(mContext,this, AbstractWindow.WindowLayerType.USE_ALL_LAYER,config) {
            @Override
            public void onBindExtLayer(RelativeLayout parent) {
                attachGameUi(parent);
            }

            @Override
            public void onBindLoadingImage(RecycleImageView gameLoading) {
                GameLoadPageService.getInstance().showGameLoadingPage(gameLoading,gameId);
            }
        };
        // Screen direction 2 locks the window to landscape; any other value takes the orientation
        // of the activity behind it.
        if (gamePlayContext.getGameInfo().getScreenDire() == 2) {
            window.setScreenOrientationType(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            window.setScreenOrientationType(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        return new WindowGameView(window,windowCallback);
    }

    @Override
    public GameViewProvider createGameView() {
        // Delegates to createGameView2, which builds the window and wraps it with windowCallback.
        return createGameView2();
    }

    @Override
    public BaseTopBarController getTopBarController() {
        // Returns the same lazily built TopBarController that getRoomGameBridge returns.
        return getRoomGameBridge();
    }


    @Override
    public GameInfo getGameInfo() {
        // Read from the play context on each call rather than kept in a field.
        return gamePlayContext.getGameInfo();
    }
}
