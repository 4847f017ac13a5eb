/*
 * Runs the result screen shown after a two-player game. showResult builds a GameResultWindow from
 * the handler's result data, works out win, lose or draw, updates the per-game loss counters and
 * win streak, and starts the coin, head-frame, win-count and cooperation-rank lookups. While the
 * window is attached, the controller sits in a voice room keyed by the sorted pair of uids and
 * listens to notifications, IM messages, PK and team invite callbacks and server push;
 * onWindowDetach removes all of these. The play-again button follows a small state machine held in
 * inviteState, sendPkId and receivePkId, with a 30-second timeout. exitByAction pops the window
 * and routes to IM, a channel, home, another game or a rematch.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.GameResultDBBean;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.growth.ExperimentParam;
import com.yy.appbase.growth.GrowthMsgDef;
import com.yy.appbase.growth.IExperimentCallBack;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.like.bean.GameResultLikeBean;
import com.yy.appbase.like.bean.GameResultLikeNotifyBean;
import com.yy.appbase.permission.helper.IPermissionListener;
import com.yy.appbase.permission.helper.PermissionHelper;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.IHonorService;
import com.yy.appbase.service.ILikeService;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.IYYUriService;
import com.yy.appbase.service.OnGetHeadFrameCallback;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.callback.IProfileOperationCallback;
import com.yy.appbase.service.callback.OnAlbumCallback;
import com.yy.appbase.service.callback.OnProfileListCallback;
import com.yy.appbase.service.home.IHomeService;
import com.yy.appbase.service.model.RoomUserMicStatus;
import com.yy.appbase.ui.dialog.ProgressDialog;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.appbase.util.RepeatClickUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.game.R;
import com.yy.game.bean.GameCooperationRank;
import com.yy.game.bean.GameDataModel;
import com.yy.game.bean.GameResultBuilder;
import com.yy.game.bean.GameResultDb;
import com.yy.game.bean.GameResultMsgBean;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.gamemodule.activity.mpl.GameResultReporter;
import com.yy.game.gamemodule.pkgame.gameresult.coin.CoinDialogHelper;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultWindow;
import com.yy.game.growth.AiScoreRequest;
import com.yy.game.growth.ExperimentResult;
import com.yy.game.module.gameroom.barrageview.MessageBarrageViewController;
import com.yy.game.module.gameroom.expressionbar.ExpressBarController;
import com.yy.game.module.gameroom.topbar.TopBarController;
import com.yy.game.module.gameroom.topbar.TopBarHost;
import com.yy.game.msg.GameMsgDef;
import com.yy.game.msg.GameMsgHandler;
import com.yy.game.utils.GameCacheUtils;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.emotion.base.emoji.EmojiManager;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.GameResultBean;
import com.yy.hiyo.game.base.GameWinDBQueryResult;
import com.yy.hiyo.game.base.IGameMsgListener;
import com.yy.hiyo.game.base.IMGameReqBean;
import com.yy.hiyo.game.base.IMPKAcceptReqBean;
import com.yy.hiyo.game.base.SimpleGameResultBean;
import com.yy.hiyo.game.base.bean.CheckGoinConifg;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInviteData;
import com.yy.hiyo.game.base.teamgame.TeamInviteResCodeHelper;
import com.yy.hiyo.game.coins.GameCoinResult;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.IGameMessageService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.Game2V2MatchContext;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.game.service.bean.pkgame.PkGamePlayContext;
import com.yy.hiyo.game.service.callback.IIMGameInviteListener;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;
import com.yy.hiyo.game.service.callback.IIMTeamGameListener;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.hiyo.im.ImDataFactory;
import com.yy.hiyo.im.ImNotificationBaseDef;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.ImRecommendGameInfoManager;
import com.yy.hiyo.mvp.base.INotifyDispatchService;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.user.base.OpenProfileStatistic;
import com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom;
import com.yy.hiyo.voice.base.roomvoice.IRoomLifeCycleCallback;
import com.yy.hiyo.voice.base.roomvoice.IRoomManagerService;
import com.yy.hiyo.voice.base.roomvoice.RoomSlot;
import com.yy.hiyo.wallet.base.IAdService;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import ikxd.pkgame.EPkGameIMPkFromType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import net.ihago.act.api.goldcoingame.GameResultState;
import net.ihago.base.api.accessrecords.EPage;
import net.ihago.channel.srv.teamBattle.TeamNotify;
import net.ihago.channel.srv.teamBattle.Uri;
import net.ihago.money.api.mpl.GetUserVitalityRupeeRes;

import okhttp3.Call;

/**
 * The window reaches the controller through GameResultController. IGameMsgListener receives
 * in-room expression and barrage pushes, and IRoomLifeCycleCallback receives voice-room callbacks.
 * The controller also passes itself as the IProfileOperationCallback when it opens a profile card.
 */
public class GameResultWindowController extends DefaultController implements IProfileOperationCallback,
        GameResultController, IGameMsgListener, IRoomLifeCycleCallback {
    /**
     * Holds the window currently shown, or null once it is detached or handed off. Many async
     * callbacks can arrive after onWindowDetach, joinTeamGame or gameLifeListener have set it to
     * null, so code that touches it checks for null first.
     */
    GameResultWindow resultWindow;
    private ExpressBarController expressionBarController;
    private TopBarController topBarController;
    private MessageBarrageViewController barrageView;
    /**
     * myWinCount and opponentWinCount are set to zero in showResult and then filled from
     * GAME_WIN_COUNT notifications, one for each side. They feed the score display, the AI score
     * request and the IM bundle.
     */
    private int myWinCount;
    private int opponentWinCount;

    /**
     * Set only by updateGameResult, for non-cooperative modes; it stays null until then. enterIm
     * maps null to -1, and onBackClicked compares it with GAME_WIN.
     */
    private GameDef.GameResult gameResult;
    /**
     * Pk id of the invite this user sent. An empty string means no outgoing invite.
     * resetInviteState clears it, and so do declines or joins.
     */
    String sendPkId = "";
    /**
     * Pk id of the invite received from the opponent, or the team id when inviteType is 2. An
     * empty string means none is pending.
     */
    private String receivePkId = "";
    /**
     * Game id of the received invite. It may differ from the game just played, and
     * acceptGameInvite looks up game info by this id.
     */
    volatile String gameId = "";
    /**
     * Messages shown in the window's two message areas. addWinMsg and addLoseMsg trim each queue
     * to its two newest entries.
     */
    private LinkedList<GameResultMsgBean> winMsgs = new LinkedList<>();
    private LinkedList<GameResultMsgBean> loseMsgs = new LinkedList<>();
    /**
     * Cooperative-mode score, taken from the first score entry in updateGameResult and sent to the
     * cooperation-rank request. A value of 0 skips that request.
     */
    int score = 0;
    /**
     * Built by GameCacheUtils.buildSortedKey from my uid and the opponent's uid, so both players
     * derive the same key; onWindowAttach uses it as the voice room id.
     */
    private String pairKey = "";
    /**
     * Opponent uid, set in showResult when other info exists. Invite, exit-notify and head-frame
     * logic all compare against it, and 0 means unknown.
     */
    private long otherUid;
    GameResultBuilder gameData;
    private RoomSlot<AbsVoiceRoom> roomSlot;
    private IRoomManagerService roomManager;
    /**
     * Where the game was launched from. It defaults to the IM value and is overwritten only when
     * the handler reports a non-negative value, so a negative value keeps the previous setting.
     */
    private int gameFrom = IGameService.GAME_FROM.FROM_IM.value();
    private boolean isAiGame;
    /**
     * Set from each accepted invite model. A value of 2 marks a team invite: the pk id is replaced
     * by the team id and acceptance goes through the team invite service, while any other value
     * takes the PK accept path.
     */
    private volatile int inviteType = 1;
    boolean fromIm;
    boolean fromGameHall;
    /**
     * Template number from the last invite, passed unchanged to teamImInviteAccept.
     */
    private volatile int gameTemplate = 0;
    /**
     * Side info taken from the GameMsgHandler in refreshPlayers. otherInfo is also handed to the
     * 2v2 match context in exitToGame.
     */
    UserInfoKS myInfo;
    UserInfoKS otherInfo;
    UserInfoKS friendInfo;
    UserInfoKS extraInfo;
    /**
     * Gold flag of the game being joined. exitToGame sets it, and joinGameFromIm forwards it as
     * the isGoldGame extend value.
     */
    private boolean goldGame = false;
    /**
     * Play-again state. 0 is idle, showing PLAY_AGAIN. 1 means this user is sending an invite, and
     * further clicks are refused. 2 means waiting for the opponent, showing WAIT_OPPOENT. 3 means
     * an invite was received, showing JOIN_GAME or JOIN_OTHER_GAME, and a click accepts it.
     */
    int inviteState = 0;
    /**
     * Read from the play context's isGoldGame extend value. It picks the window layout and the
     * gold variant of the back dialog.
     */
    private boolean isGoldGameMode = false;
    /**
     * Becomes true when the server says the opponent already left this room's result page.
     * exitToNextPage then skips sending its own exit notice. It is cleared in showResult and in
     * unregisterProtoNotify.
     */
    private boolean exitedFromResult;
    /**
     * Toggled in updateGameResult. refreshExitState shows the exit guide while it is true.
     */
    private boolean needsExit = false;
    /**
     * Play context of the finished game, taken from the result data. Many paths read its extend
     * values without a null check, so showResult must run first.
     */
    private GamePlayContext gameContext;
    private NotifyDispatcher protoNotify;
    /**
     * Only IM messages from this uid reach handleImMessage. It is set on attach and reset to 0 on
     * detach.
     */
    private long imPeerUid = 0;
    /**
     * Gold flag of the received invite. onPlayGameClicked uses it instead of querying gold support
     * when an invite already exists.
     */
    private boolean goldGameInvite;
    /**
     * Handles team-battle pushes. It reacts only to an exit-result-page notice for this game's
     * room, sent by the current opponent, while the page came from the game hall.
     */
    private INotifyDispatchService.INotifyHandler exitNotifyHandler = new INotifyDispatchService.INotifyHandler<TeamNotify>() {

        @Override
        public void onHandleNotify(TeamNotify notify) {
            if (notify.uri == Uri.UriExitResultPageNotify) {
                // Without a play context there is no room id to compare, so the notice is dropped.
                if (gameContext == null) {
                    return;
                }
                if (!StringUtils.equal(notify.exitPage.roomId, gameContext.getRoomId())) {
                    return;
                }
                // A notice about someone other than the current opponent is ignored, even in the
                // same room.
                if (otherUid != notify.exitPage.exitUid.longValue()) {
                    return;
                }
                // Marking the exit stops exitToNextPage from echoing a notice back, and
                // setWinnerShown updates the window.
                if (fromGameHall) {
                    exitedFromResult = true;
                    if (resultWindow != null) {
                        resultWindow.setWinnerShown(true);
                    }
                }
            }
        }
    };
    /**
     * Receives the AI score experiment result. It may hide the result panel, and it may replace
     * the coin tip when coin tips are present.
     */
    private IExperimentCallBack experimentCallBack = new IExperimentCallBack() {
        @Override
        public void onNotify(Object data) {
            if (data instanceof ExperimentResult) {
                ExperimentResult result = (ExperimentResult) data;
                if (result.needHideResult()) {
                    if (resultWindow != null) {
                        resultWindow.hideResult();
                    }
                }
                if (result.getCoinTips() != null) {
                    if (resultWindow != null)
                        resultWindow.setCoinResult(result.getCoinTips(), result.getCoinResult());
                }
            }
        }
    };
    /**
     * Sends a growth AI-score request with the opponent uid, the result and both win counts. It
     * does nothing before updateGameResult has set gameResult.
     */
    private Runnable aiScoreTask = new Runnable() {
        @Override
        public void run() {
            if (gameResult != null) {
                AiScoreRequest request = new AiScoreRequest();
                request.setOtherUid(otherUid);
                request.setGameResult(gameResult);
                request.setMyWinCount(myWinCount);
                request.setOpponentWinCount(opponentWinCount);
                ExperimentParam param = new ExperimentParam(request, experimentCallBack);
                MsgDispatcher.getInstance().sendMessage(GrowthMsgDef.GAME_RESULT_AI_SCORE,
                        param);
            }
        }
    };
    /**
     * Rerun ten seconds after a failed cooperation-rank request; see fetchCooperationRank.
     */
    private Runnable retryCooperationRankTask = new CooperationRankRetryTask(this);

    /**
     * Gets the room manager, wires the team-battle exit handler into the proto dispatcher,
     * subscribes to the game-invite query, and initialises emoji before any window exists.
     */
    public GameResultWindowController(Environment environment) {
        super(environment);
        roomManager = getServiceManager().getService(IRoomManagerService.class);
        protoNotify = new NotifyDispatcher();
        protoNotify.addHandler(exitNotifyHandler);
        registerMessage(BaseMsgDef.MSG_IF_RECEIVE_GAME_INVITE);
        initEmoji();
    }

    /**
     * Answers the synchronous MSG_IF_RECEIVE_GAME_INVITE query with false while the current result
     * came from the game hall, and with true otherwise.
     */
    @Override
    public Object handleMessageSync(Message message) {
        if (message.what == BaseMsgDef.MSG_IF_RECEIVE_GAME_INVITE) {
            return !fromGameHall;
        }

        return super.handleMessageSync(message);
    }

    /**
     * Public entry point. The boolean becomes fromIm in showResult.
     */
    public void enterResultPage(GameMsgHandler data, boolean fromRoomResult) {
        showResult(data, fromRoomResult);
    }

    /**
     * data1 means the result page was opened from an IM room result and is stored in fromIm. A
     * null handler or missing result data leaves everything unchanged except exitedFromResult.
     */
    public void showResult(GameMsgHandler data, boolean data1) {
        // The context and gold flag are refreshed before the early return below, so a second call
        // while the window is already on top still updates them.
        exitedFromResult = false;
        if (data != null && data.getResultData() != null) {
            gameContext = data.getResultData().getPlayContext();
            if (gameContext != null) {
                isGoldGameMode = (boolean) gameContext.getExtendValue("isGoldGame", false);
            }
        }
        // If the result window is already the current window, no second window is built.
        if (getCurrentWindow() == resultWindow) {
            return;
        }
        if (data != null && data.getResultData() != null) {
            fromIm = data1;
            myWinCount = 0;
            opponentWinCount = 0;
            gameData = data.getResultData();
            // A negative gameFrom from the handler keeps the previous value.
            if (data.getGameFrom() >= 0) {
                gameFrom = data.getGameFrom();
            }
            // A fresh window is created on every call; the previous reference is simply replaced.
            resultWindow = new GameResultWindow(mContext, this, AbstractWindow.WindowLayerType.USE_ALL_LAYER, isGoldGameMode);
            if (gameData.getGameModel().getOtherInfo() != null) {
                pairKey = GameCacheUtils.buildSortedKey(AccountUtil.getUid(), gameData.getGameModel().getOtherInfo().getUid());
                otherUid = gameData.getGameModel().getOtherInfo().getUid();
            }
            // The window is pushed only when game info exists. The other steps still run on a
            // window that was not pushed.
            if (gameData.getGameModel().getGameInfo() != null)
                mWindowMgr.pushWindow(resultWindow, false);
            isAiGame = false;

            // An opponent whose uid equals this fixed value turns the session into an AI game. The
            // window is reset, and play-again, exit and IM routing take their AI branches.
            if (gameData.getGameModel().getOtherInfo() != null
                    && gameData.getGameModel().getOtherInfo().getUid() == 900000000L) {
                resultWindow.resetState();
                isAiGame = true;
            }
            // fromGameHall enables auto-close on the window, and it changes invite replies and
            // exit notices.
            if (gameContext != null) {
                fromGameHall =
                        (boolean) gameContext.getExtendValue("from_game_hall", false);
                resultWindow.setAutoClose(fromGameHall);
            }
            // updateGameResult must run after the window exists, because it pushes the result and
            // timers into it. It also sets needsExit, which refreshExitState reads further down.
            updateGameResult(gameData.getResultBean());
            refreshPlayers(data);
            loadHeadFrame();
            showGroupGuide();
            // Guest accounts track how often they play; see recordPlayGameTime.
            if (AccountUtil.isLoginByGuest()) {
                recordPlayGameTime();
            }

            // Debug-only automation, checked five seconds after the result appears.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    scheduleDebugAutoOpen();
                }
            }, 5000L);
            IHonorService iHonorService = getServiceManager().getService(IHonorService.class);
            iHonorService.reportNightCatHonorTask();

            // The loop looks for a forced quit against an AI. When the player left the game and
            // any uid in the result's user list is an AI uid, the coin query runs at once with
            // arg1 = 1. Otherwise it waits one second with arg1 = 0.
            boolean isQuitFromAiGame = false;
            GameResultBean resultBean = gameData.getResultBean();
            if (resultBean != null) {
                // Gives the tips manager the origin, the opponent, whether the player quit and the
                // game mode. getGameInviteTips later draws on these conditions.
                GameResultTipsManager.Instance.initCondition(gameFrom, otherUid, resultBean.isExitFromGame(), gameData.getGameModel().getGameInfo().getGameMode());
                if (resultBean.isExitFromGame()) {
                    List users = resultBean.getUsers();
                    if (users != null) {
                        for (Object uidStr : users) {
                            if (SystemUtils.isAI(StringUtils.safeParseLong((String) uidStr))) {
                                isQuitFromAiGame = true;
                                MLog.info("GameResultWindowController", "is force quit game with ai!!!");
                                break;
                            }
                        }
                    }
                }
            }
            MLog.info("GameResultWindowController", "isQuitFromAiGame = %s", isQuitFromAiGame);
            boolean quitFromAi = isQuitFromAiGame;

            long delay = quitFromAi ? 0L : 1000L;
            // The coin result comes back through coinCallback, which writes the tip into the
            // window if it still exists.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    sendMessage(GameMsgDef.GET_GAME_COIN_RESULT, quitFromAi ? 1 : 0, 0, coinCallback);
                }
            }, delay);

            // An mpl_id extend value marks a reward session, and the page view is reported with
            // that id.
            String mplId = gameContext.getExtendValue("mpl_id", "").toString();
            if (StringUtils.isNotEmpty(mplId)) {
                GameResultReporter.MplRewardStats.report(gameContext.getGameInfo().gid, mplId, 1, 0, 0);
            }

            // Must run after updateGameResult has decided needsExit.
            refreshExitState();
            MsgDispatcher.getInstance().sendMessage(GameMsgDef.GAME_PK_FINISH);
        }
    }

    /**
     * Shows the exit guide only while needsExit is set and a window exists.
     */
    private void refreshExitState() {
        if (needsExit && resultWindow != null) {
            resultWindow.showExitGuide();
        }
    }

    /**
     * Head frames are loaded only in game mode 1. The first entry of the returned rank list
     * becomes the opponent's status code, and failures are ignored.
     */
    private void loadHeadFrame() {
        if (gameData.getGameModel().getGameInfo().getGameMode() == 1) {
            if (resultWindow != null) {
                getServiceManager().getService(IHonorService.class).getSingleHeadFrame(otherUid, new OnGetHeadFrameCallback() {
                    @Override
                    public void onGetHeadFrameSuccess(List<Integer> rankList) {
                        if (rankList != null && !rankList.isEmpty()) {
                            // The window may have been detached while the request was in flight.
                            if (resultWindow == null) {
                                return;
                            }
                            resultWindow.setStatusCode(rankList.get(0));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponseError(int code, String info, String response) {

                    }
                });
            }
        }
    }

    /**
     * Replays an invite that arrived before the window appeared. Only the newest invite between me
     * and the opponent counts, and only when its state is 2. It is then handled like a fresh PK
     * invite with pkType 0.
     */
    private void checkPendingInvite() {
        if (otherUid == 0) {
            return;
        }
        if (getServiceManager() == null || getServiceManager().getService(IGameInviteService.class) == null) {
            return;
        }
        // The service returns invites for this user pair. The last element is treated as the most
        // recent.
        List list =
                getServiceManager().getService(IGameInviteService.class).getInviteList(AccountUtil.getUid(), otherUid);
        if (list == null || list.size() == 0) {
            return;
        }
        GameInviteData data = (GameInviteData) list.get(list.size() - 1);
        if (data == null)
            return;
        if (data.mState != 2) {
            return;
        }
        if (resultWindow != null && data.mGameInfo != null) {
            onPkInviteReceived(data.mPkId, data.mGameInfo.getGid(), 0);
        }
    }

    /**
     * Everything registered here has a matching unregister in onWindowDetach. If one side changes,
     * the other must change too, or listeners will outlive the window.
     */
    @Override
    public void onWindowAttach(AbstractWindow window) {
        super.onWindowAttach(window);
        registerMessage(BaseMsgDef.MSG_USER_LEAVE_IM_ROOM);
        NotificationCenter.getGlobalInstance().register(GameNotificationDef.GAME_WIN_COUNT, this);
        NotificationCenter.getGlobalInstance().register(ImNotificationBaseDef.IM_RECEIVE_SINGLE_MESSAGE, this);
        NotificationCenter.getGlobalInstance().register(ImNotificationBaseDef.IM_GAME_RESULT_SAY_HELLO,
                this);
        NotificationCenter.getGlobalInstance().register(GameNotificationDef.GAME_RESULT_INSEAT_SUCCESS,
                this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_LOGIN_LOGIN_OUT, this);
        NotificationCenter.getGlobalInstance().register(GameNotificationDef.GAME_RESUTL_LIKE_RECIVED, this);

        (getServiceManager().getService(IGameMessageService.class))
                .registerGameMsgListener(this);
        getServiceManager().getService(IGameInviteService.class).getPkGameInviteService()
                .registerPKGameNotify(pkGameListener);
        (getServiceManager().getService(IGameInviteService.class))
                .registerGameInviteListener(inviteListener);

        // Fixes the uid whose IM messages are shown on this page.
        if (gameData != null && gameData.getGameModel() != null && gameData.getGameModel().getOtherInfo() != null) {
            imPeerUid = gameData.getGameModel().getOtherInfo().getUid();
        }
        // Joins the shared voice room for this pair, with room type 2, and binds to my mic status
        // so the top bar follows it.
        roomSlot = roomManager.joinRoom(pairKey, 2, this);
        bindRoomData(roomSlot);
        // After 500 ms showLikeGuide runs, and then showRecommendReason. The first may clear the
        // per-user first-like flag, and the second shows the match reason only once that flag is
        // cleared.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                showLikeGuide();
                showRecommendReason();
            }
        }, 500L);

        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                showLikeGuide();
                showRecommendReason();
            }
        }, 500L);

        (getServiceManager().getService(IGameCenterService.class))
                .registerGameLifecycle(gameLifeListener);
        (getServiceManager().getService(IGameCenterService.class))
                .registerGameMatchEvent(matchLifecycle);

        // Game mode 7 also joins the game-message room so in-room pushes arrive. onWindowDetach
        // sends the matching leave request.
        if (gameData != null && gameData.getGameModel() != null && gameData.getGameModel().getGameInfo() != null
                && gameData.getGameModel().getGameInfo().getGameMode() == 7) {
            (getServiceManager().getService(IGameMessageService.class))
                    .sendJoinRoomReq(gameData.getGameModel().getRoomid());
        }

        // Starts delivering team-battle pushes to exitNotifyHandler.
        registerProtoNotify();
    }

    private void registerProtoNotify() {
        ProtoManager.getInstance().registerNotify(protoNotify);
    }

    /**
     * Clears exitedFromResult along with the registration, so the next result page starts fresh.
     */
    private void unregisterProtoNotify() {
        exitedFromResult = false;
        ProtoManager.getInstance().unregisterNotify(protoNotify);
    }

    /**
     * Requests the cooperative-mode rank for the opponent, the game and score. It needs other info
     * and game info to be non-null.
     */
    private void fetchCooperationRank() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("otherUid", gameData.getGameModel().getOtherInfo().getUid() + "");
        params.put("gid", gameData.getGameModel().getGameInfo().getGid());
        params.put("score", score + "");
        HttpUtil.httpReq(UriProvider.getCooperationRank(),
                params, 1, new INetRespCallback<GameCooperationRank>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        MLog.info("GameResultWindowController", "getCooperationRank:" + e.toString());
                        // The pending retry is removed before a new one is queued, so repeated
                        // failures leave a single retry ten seconds away.
                        YYTaskExecutor.removeTask(retryCooperationRankTask);
                        YYTaskExecutor.execute(retryCooperationRankTask, 10000L);
                    }

                    @Override
                    public void onResponse(String s, BaseResponseBean<GameCooperationRank> res, int id) {
                        // A rank is applied only when the server's gid matches the current game,
                        // so a late answer for an earlier game is logged and dropped.
                        if (res.isSuccess() && resultWindow != null) {
                            if (res.data.gid != null && res.data.gid.equals(gameData.getGameModel().getGameInfo().getGid())) {
                                resultWindow.setCooperationRank(res.data);
                            } else {
                                MLog.info("GameResultWindowController", "获取到的服务端的gid:" + res.data.gid + ", 实际上的gid:"
                                        + gameData.getGameModel().getGameInfo().getGid());
                            }

                        }
                    }
                });
    }

    /**
     * Kvo auto-binding makes changes to slot.room.mMyStatus call onMyMicStatusChange, which is
     * annotated for the micOpen field.
     */
    private void bindRoomData(RoomSlot<AbsVoiceRoom> slot) {
        if (slot != null && slot.room != null) {
            if (RuntimeContext.sIsDebuggable && !MLog.isLogLevelAboveDebug()) {
                MLog.debug("GameResultWindowController", "bindingRoomData");
            }
            if (slot.room != null) {
                Kvo.autoBindingTo(slot.room.mMyStatus, this);
            }
        }
    }

    /**
     * Mirror of bindRoomData, called before leaving the room on detach.
     */
    private void unbindRoomData(RoomSlot<AbsVoiceRoom> slot) {
        if (slot != null && slot.room != null) {
            MLog.info("GameResultWindowController", "unBindingRoomData");
            if (slot.room != null && slot.room instanceof AbsVoiceRoom) {
                Kvo.autoUnbindingFrom(slot.room.mMyStatus, this);
            }
        }
    }

    /**
     * Handles IM game invites, and only those from the current opponent.
     */
    private IIMGameInviteListener inviteListener = new IIMGameInviteListener() {
        @Override
        public void onGameInviteArrived(GameMessageModel model) {
            if (model != null) {
                long uid = model.getFromUserId();
                // Invites from any other uid are logged and dropped.
                if (uid != otherUid) {
                    MLog.info("GameResultWindowController", "接受到的PK邀请和当前的对象不是同个uid，现在的uid:" + otherUid + ", 接受到的uid:" + uid);
                    return;
                }
                String gameId = model.getGameId();
                int pkType = model.getType();
                String pkId = model.getPkId();
                MLog.info("GameResultWindowController", "收到PK邀请==>uid=%s, gameId=%s, pkType=%d, pkId=%s", uid, gameId, pkType, pkId);
                // Without opponent info the invite cannot be shown, so it is dropped before the
                // invite fields are stored.
                if (gameData.getGameModel().getOtherInfo() == null) {
                    MLog.error("GameResultWindowController", "收到PK邀请==>otherinfo=null");
                    return;
                }
                inviteType = model.getInviteType();
                gameTemplate = model.getGameTemplate();
                goldGameInvite = model.isGoldGame();
                // For team invites, the team id takes the place of the pk id for every later step.
                if (inviteType == 2) {
                    pkId = model.getTeamId();
                }
                // pkType 1 from the current opponent withdraws their earlier invite. Every other
                // type goes to onPkInviteReceived, which acts only on type 0.
                if (pkType == 1 && gameData.getGameModel().getOtherInfo() != null
                        && uid == gameData.getGameModel().getOtherInfo().getUid()) {
                    onPkInviteCanceled(pkId);
                } else {
                    onPkInviteReceived(pkId, gameId, pkType);
                }
            }
        }

        @Override
        public void onGameInviteIncompatibled() {
            MLog.info("GameResultWindowController", "游戏不兼容");
        }
    };
    /**
     * Debug-only task that presses play again, scheduled by scheduleDebugAutoOpen.
     */
    private Runnable debugAutoOpenTask = new Runnable() {
        @Override
        public void run() {
            if (RuntimeContext.sIsDebuggable) {
                onPlayGameClicked();
            }
        }
    };
    /**
     * Team invite replies. Only accept success and accept failure do anything.
     */
    IIMTeamGameListener teamGameListener = new IIMTeamGameListener() {
        @Override
        public void onTeamGameImInviteSuccessRes(String teamId, String gameId, int multiModeCode) {

        }

        @Override
        public void onTeamGameImInviteFailRes(long uid, String gameId) {

        }

        @Override
        public void onTeamGameImCancelSuccessRes(String gameId, long inviteUid) {

        }

        @Override
        public void onTeamGameImCancelFailRes(long inviteUid) {

        }

        @Override
        public void onTeamGameImInviteAcceptRes(String gameId, String teamId, boolean accept, int multiModeCode) {
            // A reply for a team other than the pending received one is ignored.
            if (!StringUtils.equal(teamId, receivePkId)) {
                MLog.info("GameResultWindowController", "接受邀请返回teamId != 收到邀请teamId");
                return;
            }
            // Joins the team match, then drops the stored invite and withdraws any invite this
            // user sent to the opponent.
            joinTeamGame(teamId, gameId, multiModeCode);

            getServiceManager().getService(IGameInviteService.class).removeGameInvite(teamId);
            cancelSendInvite2();
        }

        // Error codes are turned into UI by TeamInviteResCodeHelper. If the game id is unknown
        // locally, nothing is shown.
        @Override
        public void onTeamGameImInviteAcceptFailRes(String gameId, String teamId, boolean accept, long errorCode) {
            MLog.info("GameResultWindowController", "onTeamGameImInviteAcceptFailRes gameId=%s, code=%d", gameId, errorCode);
            IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
            GameInfo gameInfo = gameInfoService.getGameInfoByGid(gameId);
            if (gameInfo == null) {
                return;
            }
            TeamInviteResCodeHelper.handleResCode(errorCode, mContext, GameResultWindowController.this, gameInfo);
        }

        @Override
        public void onTeamGameImAcceptNotify(String teamId, String gameId, int multiModeCode, boolean isPause) {

        }
    };
    /**
     * PK invite replies from the PK invite service, registered on attach. The same instance is
     * passed with each pkGameReq and accept request.
     */
    private IIMPKGameListener pkGameListener = new ResultPkGameListener(this);

    /**
     * Posted for 30 seconds by scheduleInviteTimeout and removed by cancelInviteTimeout.
     */
    private Runnable onPkInviteTimeOutTask = new PkInviteTimeoutTask(this);

    /**
     * 邀请超时
     */
    final void onInviteTimeout() {
        // Runs when an invite times out. It shows an expired toast, returns the button to
        // PLAY_AGAIN and clears both pk ids, the game id and both message queues. It does nothing
        // if the window has gone.
        if (resultWindow == null) {
            return;
        }
        cancelInviteTimeout();
        stopProgress();
        TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.invitation_expried), 0);
        MLog.info("GameResultWindowController", "onPkInviteOverTime");
        if (resultWindow != null) {
            resultWindow.setInviteStatus(GameDef.PKGameInviteStatus.PLAY_AGAIN);
            resultWindow.stopAnimations();
            inviteState = 0;
        }
        resetInviteState();
    }

    /**
     * Returns the invite state machine to idle. clearMsgs also calls setReady on the window for
     * each queue it clears.
     */
    private void resetInviteState() {
        sendPkId = "";
        receivePkId = "";
        gameId = "";
        inviteState = 0;
        clearMsgs(false);
        clearMsgs(true);
    }

    /**
     * 接收到PK邀请
     */
    private void onPkInviteReceived(final String pkId, final String gameId, final int pkType) {
        // Work is posted to the main thread because invite callbacks may arrive elsewhere. The
        // checks run there: no window, a reward session with mpl_id, or an empty pk id all drop
        // the invite.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (resultWindow == null) {
                    return;
                }
                if (StringUtils.isNotEmpty(gameContext.getExtendValue("mpl_id", "").toString())) {
                    return;
                }
                if (StringUtils.isEmpty(pkId)) {
                    return;
                }
                // Only pkType 0 is a new invite. Other types reach here without any effect.
                if (pkType == 0) {
                    receivePkId = pkId;
                    GameResultWindowController.this.gameId = gameId;
                    if (resultWindow != null && gameData.getGameModel().getGameInfo() != null) {
                        // An invite for the game just played shows JOIN_GAME. One for another
                        // known game shows JOIN_OTHER_GAME with that game's name and icon. For an
                        // unknown game, receivePkId is cleared and an error toast appears.
                        if (gameId.equals(gameData.getGameModel().getGameInfo().getGid())) {
                            if (resultWindow != null) {
                                reportClick("game_invite");
                                resultWindow.setInviteStatus(GameDef.PKGameInviteStatus.JOIN_GAME);
                                // State 3 makes the next play-again click accept instead of
                                // sending.
                                inviteState = 3;
                                if (resultWindow != null) {
                                    resultWindow.resumeBgm();
                                    addWinMsg(GameResultMsgBean.newBuilder()
                                            .content(resultWindow.getInviteTips(GameDef.PKGameInviteStatus.JOIN_GAME, ""))
                                            .gameId(gameId).type(1).build());
                                }
                                if (!MLog.isLogLevelAboveDebug()) {
                                    MLog.debug(
                                            "GameResultWindowController",
                                            "onReceiveMsg==>uid=%s,gameid=%s,pkType=%d",
                                            gameData.getGameModel().getOtherInfo()
                                                    .getUid(), gameId,
                                            pkType);
                                }
                            }
                        } else {
                            GameInfo gameInfo = (getServiceManager().getService(IGameInfoService.class))
                                    .getGameInfoByGid(gameId);
                            if (resultWindow != null && gameInfo != null) {
                                resultWindow.setInviteStatus(GameDef.PKGameInviteStatus.JOIN_OTHER_GAME);
                                inviteState = 3;
                                if (resultWindow != null) {
                                    resultWindow.resumeBgm();
                                    addWinMsg(
                                            GameResultMsgBean.newBuilder()
                                                    .content(resultWindow.getInviteTips(
                                                            GameDef.PKGameInviteStatus.JOIN_OTHER_GAME,
                                                            gameInfo.getGname()))
                                                    .iconUrl(gameInfo.getImIconUrl()).gameId(gameId)
                                                    .type(1)
                                                    .build());
                                }
                            } else {
                                receivePkId = "";
                                TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_info_error), 0);
                                MLog.error("GameResultWindowController", "onPkMsgReceived ==>gameInfo = null");
                            }
                        }
                        // The 30-second timeout starts only if the invite survived; the
                        // unknown-game branch cleared receivePkId.
                        if (!StringUtils.isEmpty(receivePkId)) {
                            scheduleInviteTimeout();
                        }
                        // An invite from an AI uid is also reported to statistics.
                        if (SystemUtils.isAI(otherUid)) {// 收到AI来PK
                            HiidoStatis.reportEvent(
                                    HiidoEvent.obtain().eventId("20024017").put("function_id", "receive_ai_invite")
                                            .put("scence", "2"));
                        }
                    }
                }
            }
        });
    }

    /**
     * Created on first use. onWindowDetach sets it to null so the next window gets a new one.
     */
    private ExpressBarController getExpressionBarController() {
        if (expressionBarController == null) {
            expressionBarController = new ExpressBarController(new EmojiSendListener(this), getEnvironment());
        }
        return expressionBarController;
    }

    /**
     * Created on first use with back and mic handlers that call back into this controller. It is
     * also reset on detach.
     */
    private TopBarController getTopBarController() {
        if (topBarController == null) {
            topBarController = new TopBarController(new TopBarHost() {
                @Override
                public void onBackClicked() {
                    GameResultWindowController.this.onBackClicked();
                }

                @Override
                public void onMicClicked() {
                    GameResultWindowController.this.toggleMic();
                }

                @Override
                public void onUserClicked(long uid) {

                }
            }, getEnvironment());
        }
        return topBarController;
    }

    /**
     * Each time the window is shown, it fixes the orientation, reports the view, replays a pending
     * invite and schedules the invite tips.
     */
    @Override
    public void onWindowShown(AbstractWindow window) {
        super.onWindowShown(window);
        MLog.info("GameResultWindowController", "onWindowShown");
        updateScreenOrientation();
        reportClick("show");
        checkPendingInvite();
        showInviteTips();
        getServiceManager().getService(IAdService.class).cacheAd(300, null);
    }

    /**
     * Two seconds later, asks the tips manager for invite text. A non-empty text is added as a
     * message with the invite guide; empty text shows nothing.
     */
    private void showInviteTips() {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                String gameInviteTips = GameResultTipsManager.Instance.getGameInviteTips();
                MLog.info("GameResultWindowController", "获取到的邀请文案:%s", gameInviteTips);
                if (!TextUtils.isEmpty(gameInviteTips)) {
                    reportClick("play_again_pop");
                    addWinMsg(GameResultMsgBean.newBuilder().content(gameInviteTips).build());
                    if (resultWindow != null) {
                        resultWindow.showInviteGuide();
                    }
                }
            }
        }, 2000L);
    }

    /**
     * screenDire 2 sets orientation type 0, and screenDire 1 sets type 3. Other values leave the
     * orientation unchanged, but the honor focus call still runs 500 ms later.
     */
    private void updateScreenOrientation() {
        if (gameData.getGameModel() != null && resultWindow != null) {
            if (gameData.getGameModel().getGameInfo() == null) {
                return;
            }
            if (gameData.getGameModel().getGameInfo().getScreenDire() == 2) {
                MLog.info("GameResultWindowController", "切换成横屏");
                resultWindow.setScreenOrientationType(0);
            } else if (gameData.getGameModel().getGameInfo().getScreenDire() == 1) {
                MLog.info("GameResultWindowController", "切换成竖屏");
                resultWindow.setScreenOrientationType(3);
            }
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    getServiceManager().getService(IHonorService.class).enterFocusWindow();
                }
            }, 500L);
        }
    }

    public boolean onWindowKeyEvent(int keyCode, KeyEvent event) {
        // 4 and 1 are KeyEvent.KEYCODE_BACK and KeyEvent.ACTION_UP, so the back key is handled
        // when released and the event is consumed.
        if (keyCode == 4 && event.getAction() == 1) {
            onBackClicked();
            return true;
        }
        return false;
    }

    /**
     * Tears down what onWindowAttach set up. It cancels the timeout and progress, leaves the voice
     * room, clears the lazy controllers and listeners, and resets invite state.
     */
    @Override
    public void onWindowDetach(AbstractWindow window) {
        super.onWindowDetach(window);
        winMsgs.clear();
        cancelInviteTimeout();
        stopProgress();
        mDialogLinkManager.dismissDialog();
        // Mic status is unbound before leaving, so no Kvo callback reaches this controller for a
        // room it has left.
        if (roomSlot != null) {
            unbindRoomData(roomSlot);
            roomManager.leaveRoom(roomSlot, 6);
        }
        // The window reference is cleared early. Later steps such as resetInviteState therefore
        // update state only, not UI.
        resultWindow = null;
        topBarController = null;
        expressionBarController = null;
        barrageView = null;

        unregisterProtoNotify();

        NotificationCenter.getGlobalInstance().unregister(GameNotificationDef.GAME_WIN_COUNT, this);
        NotificationCenter.getGlobalInstance().unregister(ImNotificationBaseDef.IM_RECEIVE_SINGLE_MESSAGE, this);
        NotificationCenter.getGlobalInstance().unregister(GameNotificationDef.GAME_RESULT_INSEAT_SUCCESS,
                this);
        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_LOGIN_LOGIN_OUT, this);
        NotificationCenter.getGlobalInstance().unregister(GameNotificationDef.GAME_RESUTL_LIKE_RECIVED, this);

        unregisterFromMsgDispatcher();
        (getServiceManager().getService(IGameMessageService.class))
                .unRegisterGameMsgListener(this);
        getServiceManager().getService(IGameInviteService.class).getPkGameInviteService()
                .unregisterPKGameNotify(pkGameListener);
        // Clears the shared win-streak data, so getWinStreakCount returns 0 until new data is set.
        GameDataModel.instance.setmWinStreakData(null);
        imPeerUid = 0;
        (getServiceManager().getService(IGameCenterService.class))
                .unRegisterGameLifecycle(gameLifeListener);
        (getServiceManager().getService(IGameCenterService.class))
                .unRegisterGameMatchEvent(matchLifecycle);

        (getServiceManager().getService(IGameInviteService.class))
                .unRegisterGameInviteListener(inviteListener);
        resetInviteState();
        if (resultWindow != null) {
            resultWindow.resumeBgm();
        }
        // Leaves the game-message room joined for game mode 7 on attach.
        if (gameData != null && gameData.getGameModel() != null && gameData.getGameModel().getGameInfo() != null && gameData.getGameModel().getGameInfo().getGameMode() == 7) {
            (getServiceManager().getService(IGameMessageService.class))
                    .sendLeaveRoomReq(gameData.getGameModel().getRoomid());
        }
        // Clears the IM match reason, so it is neither shown nor reported on a later result page.
        ImRecommendGameInfoManager.INSTANCE.setMatchReason("");
    }

    /**
     * Acts only when the cancelled id matches the received invite. If this user's own invite is
     * still out, the button goes back to WAIT_OPPOENT. Otherwise the timeout is cancelled and the
     * button returns to PLAY_AGAIN.
     */
    private void onPkInviteCanceled(final String pkId) {
        if (receivePkId.equals(pkId)) {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.invitation_canceled), 0);
                    receivePkId = "";
                    if (resultWindow != null) {
                        resultWindow.resetInviteView();
                        if (!TextUtils.isEmpty(sendPkId)) {
                            resultWindow.setInviteStatus(GameDef.PKGameInviteStatus.WAIT_OPPOENT);
                            inviteState = 2;
                        } else {
                            cancelInviteTimeout();
                            resultWindow.setInviteStatus(GameDef.PKGameInviteStatus.PLAY_AGAIN);
                            resultWindow.clearResources();
                            inviteState = 0;
                        }
                        clearMsgs(false);
                    }
                }
            });
        }
    }

    /**
     * Acts only for this user's sent invite. If an invite from the opponent is still pending, the
     * button shows JOIN_OTHER_GAME in state 3. Otherwise it returns to PLAY_AGAIN and the queue is
     * cleared.
     */
    private void onPkInviteDeclined(String pkId) {
        if (StringUtils.equal(pkId, sendPkId)) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.invitation_declined), 0);
            sendPkId = "";
            if (resultWindow != null) {
                if (!TextUtils.isEmpty(receivePkId)) {
                    resultWindow.setInviteStatus(GameDef.PKGameInviteStatus.JOIN_OTHER_GAME);
                    inviteState = 3;
                } else {
                    cancelInviteTimeout();
                    resultWindow.setInviteStatus(GameDef.PKGameInviteStatus.PLAY_AGAIN);
                    inviteState = 0;
                }
                clearMsgs(true);
            }
        }
    }

    /**
     * Moves into the game an invite settled on. fromOther true clears sendPkId and false clears
     * receivePkId. Game mode 7 starts a 2v2 match with the opponent's info, and other modes copy
     * the url and room into the game model before joining through exitByAction(3).
     */
    final void exitToGame(String pkId, String gameId, String gameUrl, String roomId, boolean fromOther, boolean isGold) {
        goldGame = isGold;
        IGameInviteService gameInviteService =
                getServiceManager().getService(IGameInviteService.class);
        // The invite is removed from the invite service first, so it is not replayed later by
        // checkPendingInvite.
        if (gameInviteService != null && gameInviteService.isGameInviteExist(pkId)) {
            gameInviteService.removeGameInvite(pkId);
        }
        stopProgress();
        if (gameData.getGameModel().getGameInfo() != null
                && getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(gameId) != null) {
            GameInfo curGameInfo = getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(gameId);
            // Outside mode 7 a game url is required. Without one, an out-of-data toast appears,
            // the pk id for that side is cleared and the button returns to PLAY_AGAIN.
            if (curGameInfo != null && curGameInfo.getGameMode() != 7 && StringUtils.isEmpty(gameUrl)) {
                ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.out_data), 0);
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("GameResultWindowController", "out_data==>");
                }
                if (fromOther) {
                    sendPkId = "";
                } else {
                    receivePkId = "";
                }
                if (resultWindow != null) {
                    resultWindow.setInviteStatus(GameDef.PKGameInviteStatus.PLAY_AGAIN);
                    inviteState = 0;
                }
                return;
            }
            if (curGameInfo != null) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("GameResultWindowController", "EXIT_TO_GAME==>gid=%s,", gameId);
                }
                if (curGameInfo.getGameMode() == 7) {
                    Game2V2MatchContext context = new Game2V2MatchContext(GameContextDef.JoinFrom.FROM_IM);
                    if (curGameInfo.getExt() != null) {
                        context.addAllKV(curGameInfo.getExt());
                    }
                    context.setPkId(pkId);
                    context.setFriendUserInfo(otherInfo);
                    (getServiceManager().getService(IGameCenterService.class))
                            .matchGame(curGameInfo, context, null);
                    if (resultWindow != null) {
                        mWindowMgr.popWindow(false, resultWindow);
                    }
                } else {
                    // The game model is replaced rather than modified, and joinGameFromIm then
                    // reads the new url, room and game info from it.
                    GameModel.Builder builder = GameModel.newBuilder(gameData.getGameModel());
                    builder.game_url(gameUrl).roomid(roomId).gameInfo(curGameInfo);
                    gameData.setGameModel(builder.build());
                    exitByAction(3);
                }

                if (fromOther) {
                    sendPkId = "";
                } else {
                    receivePkId = "";
                }
            } else {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("GameResultWindowController", "EXIT_TO_GAME==>gameInfo=null");
                }
            }
        } else {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_info_error), 0);
        }
    }

    /**
     * Starts a team match for an accepted team invite. The window field is set to null before
     * popping, so callbacks that fire during the pop see no window.
     */
    private void joinTeamGame(String teamId, String gameId, int multiModeCode) {
        GameInfo gameinfo =
                getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(gameId);
        if (gameinfo == null) {
            TopToastUtils.showToast(ResourceUtils.getString(R.string.game_info_error), 0);
            MLog.info("GameResultWindowController", "onJoinTeamAccept gameinfo==null gameid=%s", gameId);
            return;
        }
        GameTeamMatchContext context = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_IM);
        context.setGameInfo(gameinfo);
        context.setMultiModeCode(multiModeCode);
        context.setTeamId(teamId);
        context.setInviteUid(otherUid);
        (getServiceManager().getService(IGameCenterService.class))
                .teamMatchGame(gameinfo, context);
        if (resultWindow != null) {
            GameResultWindow res = resultWindow;
            resultWindow = null;
            mWindowMgr.popWindow(true, res);
        }
    }

    private void initEmoji() {
        EmojiManager.INSTANCE.init();
    }

    @Override
    public void onRoomCreate(RoomSlot slot, int type, Object... data) {
    }

    @Override
    public void onRoomDestory(RoomSlot slot, int type) {

    }

    @Override
    public void onRoomPause(RoomSlot slot, int type) {

    }

    @Override
    public void onRoomResume(RoomSlot slot, int type) {

    }

    @Override
    public void onRoomRestart(RoomSlot slot, int type) {
    }

    /**
     * Runs on the thread chosen by thread = 1 whenever micOpen changes, and mirrors it on the top
     * bar's speaker state.
     */
    @KvoMethodAnnotation(name = "micOpen", sourceClass = RoomUserMicStatus.class, thread = 1)
    public void onMyMicStatusChange(KvoEventIntent intent) {
        RoomUserMicStatus myStatus = (RoomUserMicStatus) intent.source();
        if (myStatus != null) {
            getTopBarController().setSpeakerEnabled(myStatus.isMicOpen());
        }
    }

    /**
     * For guests, play_game_count is increased when no last-play time is stored, or when the
     * stored time is more than 86400000 ms (24 hours) old. This method only reads the time key and
     * never writes it.
     */
    private void recordPlayGameTime() {
        final long lastGame = SettingFlags.getLongValue("play_game_time");
        if (lastGame <= 0) {
            MLog.info("GameResultWindowController", "KEY_PLAY_GAME lastTime <= 0");
            SettingFlags.increase("play_game_count");
        } else {
            if ((System.currentTimeMillis() - lastGame) > 86400000L) {
                MLog.info("GameResultWindowController", "KEY_PLAY_GAME >");
                SettingFlags.increase("play_game_count");
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == BaseMsgDef.MSG_USER_LEAVE_IM_ROOM) {
        }
    }

    @Override
    public void notify(Notification notification) {
        super.notify(notification);
        int notifyCode = notification.id;
        // Each win-count query answers with a bean whose winners list says whose wins were
        // counted. A list holding my uid fills myWinCount, and anything else fills
        // opponentWinCount.
        if (notifyCode == GameNotificationDef.GAME_WIN_COUNT) {
            if (notification.extObj == null) {
                return;
            }
            GameWinDBQueryResult result = (GameWinDBQueryResult) notification.extObj;
            if (result.getGameResultBean() != null
                    && (result.getGameResultBean().getWinners() != null
                    && result.getGameResultBean().getWinners().contains(String.valueOf(AccountUtil.getUid())))) {
                myWinCount = result.getGameCount();
                if (resultWindow != null) {
                    resultWindow.setScores(myWinCount, opponentWinCount);
                }
            } else {
                opponentWinCount = result.getGameCount();
                if (resultWindow != null) {
                    resultWindow.setScores(myWinCount, opponentWinCount);
                }
            }
            // Two notifications usually arrive in a row, one per side. Removing and reposting with
            // a 250 ms delay sends a single AI score request after the last one.
            YYTaskExecutor.removeRunnableFromMainThread(aiScoreTask);
            YYTaskExecutor.postToMainThread(aiScoreTask, 250L);
        } else if (notifyCode == ImNotificationBaseDef.IM_GAME_RESULT_SAY_HELLO) {
            if (notification.extObj instanceof Long) {
                long uid = (long) notification.extObj;
                onSayHello(uid);
            }
        } else if (notifyCode == ImNotificationBaseDef.IM_RECEIVE_SINGLE_MESSAGE) {
            // IM messages are shown only while the window is visible, and only when they come from
            // imPeerUid. Both a single bean and a list of beans are accepted.
            if (resultWindow != null && resultWindow.isShown()) {
                if (notification.extObj instanceof ImMessageDBBean) {

                    if (((ImMessageDBBean) notification.extObj).getUid() == imPeerUid) {
                        handleImMessage((ImMessageDBBean) notification.extObj);
                    }
                } else if (notification.extObj instanceof List) {
                    List list = (List) notification.extObj;
                    if (!list.isEmpty()) {
                        for (ImMessageDBBean item : (List<ImMessageDBBean>) list) {
                            if (item.getUid() == imPeerUid) {
                                handleImMessage(item);
                            }
                        }
                    }
                }
            }
        } else if (notification.id == NotificationDef.N_LOGIN_LOGIN_OUT) {
            //登出
            if (resultWindow != null) {
                // On logout the result window is popped.
                mWindowMgr.popWindow(false, resultWindow);
            }
        } else if (notification.id == GameNotificationDef.GAME_RESULT_INSEAT_SUCCESS) {
            // Runs the two win-count queries as updateGameResult does. The second query uses a
            // copy whose winners are the losers, so both players' counts get refreshed.
            if (notification.extObj instanceof GameResultBean) {
                GameResultBean recvBean = (GameResultBean) notification.extObj;
                if (recvBean.getWinners() != null) {
                    GameResultBean.Builder resultBeanBuilder = GameResultBean.newBuilder(recvBean);
                    resultBeanBuilder.winners(recvBean.getLosers());
                    GameResultBean resultBean = resultBeanBuilder.build();
                    MyBox staticBox = getServiceManager().getService(IDBService.class).boxForCurUser(GameResultDBBean.class);
                    if (staticBox == null) {
                        return;
                    }
                    GameResultDb.getInstance().queryGameWin(recvBean, staticBox);
                    GameResultDb.getInstance().queryGameWin(resultBean, staticBox);
                }
            }
        } else if (notification.id == GameNotificationDef.GAME_RESUTL_LIKE_RECIVED) {
            // When the opponent's like arrives, the result panel is hidden and the like text is
            // shown as a toast.
            if (notification.extObj instanceof GameResultLikeNotifyBean) {
                GameResultLikeNotifyBean data = (GameResultLikeNotifyBean) notification.extObj;
                if (resultWindow != null) {
                    resultWindow.hideResult();
                }
                TopToastUtils.showToast(data.getText(), 0);
                reportClick("liked");
            }
        }
    }

    private void onSayHello(long uid) {
        if (resultWindow != null) {
            resultWindow.setCoinCount(uid);
        }
    }

    /**
     * 处理对方消息
     */
    private void handleImMessage(ImMessageDBBean bean) {
        // Shows an IM message from the opponent as a window message. Type 13 is ignored. Type 5
        // shows its content as is. Otherwise content type 2 shows a photo notice with the sender's
        // pronoun, content type 1 shows the text, and other types are dropped.
        UserInfoBean otherInfo = gameData.getGameModel().getOtherInfo();
        if (otherInfo == null) {
            return;
        }
        if (bean.getMsgType() == 13) {
            return;
        }
        if (resultWindow != null) {
            resultWindow.resumeBgm();
        }
        if (bean.getMsgType() == 5) {
            GameResultMsgBean msg = GameResultMsgBean.newBuilder().content(bean.getContent()).build();
            addWinMsg(msg);
        } else {
            if (bean.getContentType() == 2) {
                GameResultMsgBean msg = GameResultMsgBean.newBuilder().content(
                        ResourceUtils.getString(R.string.gameresult_photo_im, getPronoun(otherInfo.getSex())))
                        .type(0).build();
                addWinMsg(msg);
            } else if (bean.getContentType() == 1) {
                GameResultMsgBean msg = GameResultMsgBean.newBuilder().content(bean.getContent()).type(0).build();
                addWinMsg(msg);
            }
        }
    }

    /**
     * Sex 1 maps to the "he" string; every other value maps to "she".
     */
    private String getPronoun(int sex) {
        return ResourceUtils.getString(sex == 1 ? R.string.he : R.string.she);
    }

    /**
     * The message is appended and the oldest are dropped until two remain. Adding a, b and then c
     * leaves [b, c], and the full queue is pushed to the window.
     */
    private void addWinMsg(GameResultMsgBean msg) {
        if (msg == null) {
            return;
        }
        this.winMsgs.add(msg);
        while (this.winMsgs.size() > 2) {
            winMsgs.poll();
        }
        if (resultWindow != null) {
            resultWindow.addMsgs(winMsgs);
        }
    }

    /**
     * Same two-entry bound as addWinMsg, but updates the window's other message area.
     */
    private void addLoseMsg(GameResultMsgBean msg) {
        if (msg == null) {
            return;
        }
        this.loseMsgs.add(msg);
        while (this.loseMsgs.size() > 2) {
            loseMsgs.poll();
        }
        if (resultWindow != null) {
            resultWindow.updateMsgs(loseMsgs);
        }
    }

    /**
     * Empties one queue and calls setReady with the same flag, so the window resets the matching
     * area.
     */
    private void clearMsgs(boolean lose) {
        if (lose) {
            this.loseMsgs.clear();
        } else {
            this.winMsgs.clear();
        }
        if (resultWindow != null) {
            resultWindow.setReady(lose);
        }
    }

    /**
     * Action codes: 1 goes back to the source game when an exit action asks for it and it differs
     * from this game, or else to IM. 4 goes to IM. 3 joins the current game. 14 enters a channel.
     * 15 goes home. 5 withdraws the sent invite and then returns to the source game or pops. Any
     * other code only stops the progress.
     */
    @Override
    public void exitByAction(int action) {
        stopProgress();
        String exitAction = gameContext.getExtendValue("exitgameAction", "").toString();
        String sourceGame = gameContext.getExtendValue("sourceGame", "").toString();
        if (action == 1) {
            // The current game's gid is compared with the source game, so a session never jumps
            // back into the game just played.
            if ("back_to_game".equals(exitAction) && StringUtils.isNotEmpty(sourceGame) && !StringUtils.equal(sourceGame, gameContext.getGameInfo().gid)) {
                jumpToGame(sourceGame);
            } else {
                enterIm(false);
            }
        } else if (action == 4) {
            enterIm(false);
        } else if (action == 3) {
            joinGameFromIm();
        } else if (action == 14) {
            enterChannel();
        } else if (action == 15) {
            goToHome();
        } else if (action == 5) {
            cancelSendInvite2();
            if ("back_to_game".equals(exitAction) && StringUtils.isNotEmpty(sourceGame) && !StringUtils.equal(sourceGame, gameContext.getGameInfo().gid)) {
                jumpToGame(sourceGame);
            } else {
                if (resultWindow != null) {
                    mWindowMgr.popWindow(false, resultWindow);
                }
            }
        }
    }

    /**
     * The home service is reached only when the URI service is available.
     */
    private void goToHome() {
        if (ServiceManagerProxy.getService(IYYUriService.class) != null) {
            ServiceManagerProxy.getService(IHomeService.class).toGame();
        }
    }

    /**
     * The window is popped first. Then a channel entry message is sent for the extend_channel_id
     * room, with the invite token when one is stored as a String. The sub page is 1 for game hall
     * results and 0 otherwise.
     */
    private void enterChannel() {
        if (resultWindow != null) {
            mWindowMgr.popWindow(false, resultWindow);
        }
        String targetId = (String) gameContext.getExtendValue("extend_channel_id", "");
        Message message = Message.obtain();
        message.what = AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL;
        EnterParam param = EnterParam.obtain(targetId, 29);
        Object o = gameContext.getExtendValue("KEY_CHANNEL_INVITE_TOKEN", "");
        if (o instanceof String) {
            param.pwdToken = (String) o;
        }
        param.subPage = fromGameHall ? 1 : 0;
        message.obj = param;
        sendMessage(message);
    }

    /**
     * 切换麦克风
     */
    public void toggleMic() {
        // Does nothing when the window forbids the mic. Turning the mic on asks for record-audio
        // permission first and toggles only once it is granted; turning it off toggles at once.
        if (resultWindow != null && resultWindow.isMicForbidden()) {
            return;
        }

        if (roomSlot != null && roomSlot.room != null) {
            if (!roomSlot.room.mMyStatus.isMicOpen()) {
                PermissionHelper.requestRecordAudioPermission(getActivity(), new IPermissionListener() {
                    @Override
                    public void onPermissionGranted(@NonNull String[] permissions) {
                        if (roomSlot != null && roomSlot.room != null) {
                            roomSlot.room.changeMicStatus(!roomSlot.room.mMyStatus.isMicOpen());
                        }
                    }

                    @Override
                    public void onPermissionDenied(@NonNull String[] permission) {

                    }
                });
            } else
                if (roomSlot != null && roomSlot.room != null) {
                    roomSlot.room.changeMicStatus(!roomSlot.room.mMyStatus.isMicOpen());
                }
        }
    }

    /**
     * 点击返回
     */
    public void onBackClicked() {
        // Shows the back dialog. The gold version appears only for a win in gold mode, and its
        // confirm path is handled by BackDialogOkListener.
        reportClick("back_click");
        boolean showJinbi = isGoldGameMode && gameResult == GameDef.GameResult.GAME_WIN;
        CoinDialogHelper.INSTANCE.showBackDialog(showJinbi, mDialogLinkManager, new BackDialogOkListener(this));
    }

    /**
     * Picks where back leads. It is blocked while a window dialog is showing. AI games go to
     * action 1 when launched from IM and to 5 otherwise. Group games enter the channel, and reward
     * sessions pop with 5. Everything else uses action 1.
     */
    final void exitToNextPage() {

        if (resultWindow != null) {
            if (resultWindow.isDialogShowing()) {
                return;
            }
        }
        if (isAiGame) {
            if (gameFrom == IGameService.GAME_FROM.FROM_IM.value()) {
                exitByAction(1);
            } else {
                exitByAction(5);
            }
            return;
        }

        if (gameFrom == GameContextDef.JoinFrom.FROM_HAGO_GROUP.getId()) {
            exitByAction(14);
        } else {
            if (StringUtils.isNotEmpty(gameContext.getExtendValue("mpl_id", "").toString())) {
                exitByAction(5);
            } else {
                exitByAction(1);
            }
        }
        // Tells the server about this exit only for game hall results where the opponent has not
        // already left, so two players leaving never echo notices back and forth.
        if (!exitedFromResult && gameContext != null
                && fromGameHall) {
            ExitResultPageNotifier.INSTANCE.notifyExit(AccountUtil.getUid(), otherUid, gameContext.getRoomId());
        }
    }

    /**
     * Opens the given game by URI with auto-match on, then pops the result window.
     */
    void jumpToGame(String gameId) {
        String uri = "hago://game/jumpGame?autoMatch=true&gameId=" + gameId + "&openGameSource=7";
        ServiceManagerProxy.getService(IYYUriService.class).handleUriString(uri);
        if (resultWindow != null) {
            mWindowMgr.popWindow(false, resultWindow);
        }
    }

    @Override
    public GameModel getGameModel() {
        return gameData.getGameModel();
    }

    /**
     * Opens the IM room with the opponent. For a shadow-backed opponent, it targets the shadow
     * uid, clears both cached users, sends the shadow-return message and leaves out the result
     * extras. Otherwise it passes the game id, the result ordinal (-1 when no result yet) and both
     * win counts.
     */
    private void enterIm(boolean aiInvite) {
        reportClick("enter_im");
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.IM_ROOM_SHOW;
        Bundle data = new Bundle();
        boolean isDataInit = false;
        UserInfoBean user = gameData.getGameModel().getOtherInfo();
        if (user != null) {
            long shadowUid = user.getShadowUid();
            if (shadowUid != 0) {
                isDataInit = true;
                IUserInfoService service = ServiceManagerProxy.getService(IUserInfoService.class);
                if (service != null) {
                    List<Long> list = new ArrayList<>(2);
                    list.add(shadowUid);
                    list.add(user.getUid());
                    service.clearUserCache(list);
                }
                Bundle bundle = new Bundle();
                bundle.putLong("shadow_uid", shadowUid);
                bundle.putLong("ai_uid", user.getUid());
                Message message = new Message();
                message.what = GrowthMsgDef.NEW_USER_SHADOW_AI_RETURN_IM;
                message.setData(bundle);
                MsgDispatcher.getInstance().sendMessage(message);
                data.putLong("target_uid", shadowUid);
            } else {
                data.putLong("target_uid", user.getUid());
            }
        }
        if (!isDataInit) {
            if (gameData.getGameModel().getGameInfo() != null) {
                data.putString("im_game_id", gameData.getGameModel().getGameInfo().getGid());
                data.putBoolean("is_pk_game_mode",
                        gameData.getGameModel().getGameInfo().getGameMode() == 1);
            }
            data.putBoolean("from_pk_game_result_page", true);
            data.putBoolean("is_game_win", gameResult == GameDef.GameResult.GAME_WIN);
            data.putInt("my_game_result", gameResult == null ? -1 : gameResult.ordinal());
            data.putInt("my_win_count", myWinCount);
            data.putInt("opponent_win_count", opponentWinCount);
        }
        // The AI guide invite flag is set only when an AI game and an AI invite coincide, while
        // im_room_invation carries aiInvite alone.
        if (isAiGame && aiInvite) {
            data.putBoolean("bundle_ai_guide_invation_game", isAiGame);
        }
        data.putBoolean("im_room_invation", aiInvite);
        data.putInt("bundle_im_from", 4);
        data.putInt("im_page_source", 7);
        data.putInt("im_page_scene", 1);
        data.putInt("im_panel_type", 1);
        msg.setData(data);
        // Sent synchronously, so the IM room is requested before the result window is popped.
        sendMessageSync(msg);
        if (resultWindow != null) {
            mWindowMgr.popWindow(false, resultWindow);
        }
    }

    /**
     * 游戏不可用时跳入IM
     */
    private void enterImWithoutDownload() {
        // Used when the invited game is not available locally. It opens IM, and without a shadow
        // uid it adds a GameMessageModel holding receivePkId and gameId so the IM page can pick up
        // the pending invite.
        MLog.info("GameResultWindowController", "ifNotDownloadGotoIM mReceivePkId=%s, mGameId=%s", receivePkId, gameId);
        reportClick("enter_im");
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.IM_ROOM_SHOW;
        Bundle data = new Bundle();
        boolean isDataInit = false;
        UserInfoBean user = gameData.getGameModel().getOtherInfo();
        if (user != null) {
            long shadowUid = user.getShadowUid();
            if (shadowUid != 0) {
                isDataInit = true;
                IUserInfoService service = ServiceManagerProxy.getService(IUserInfoService.class);
                if (service != null) {
                    List<Long> list = new ArrayList<>(2);
                    list.add(shadowUid);
                    list.add(user.getUid());
                    service.clearUserCache(list);
                }
                Bundle bundle = new Bundle();
                bundle.putLong("shadow_uid", shadowUid);
                bundle.putLong("ai_uid", user.getUid());
                Message message = new Message();
                message.what = GrowthMsgDef.NEW_USER_SHADOW_AI_RETURN_IM;
                message.setData(bundle);
                MsgDispatcher.getInstance().sendMessage(message);
                data.putLong("target_uid", shadowUid);
            } else {
                data.putLong("target_uid", user.getUid());
            }
        }

        data.putInt("bundle_im_from", 4);
        data.putInt("im_page_source", 7);
        data.putInt("im_page_scene", 1);

        if (!isDataInit) {
            if (gameData.getGameModel().getGameInfo() != null) {
                data.putString("im_game_id", gameId);
            }

            GameMessageModel gameMessageModel = new GameMessageModel();
            gameMessageModel.setPkId(receivePkId);
            gameMessageModel.setGameId(gameId);
            data.putSerializable("bundle_im_join_game", gameMessageModel);
        }
        data.putInt("im_panel_type", 1);
        msg.setData(data);
        sendMessageSync(msg);

        if (resultWindow != null) {
            mWindowMgr.popWindow(false, resultWindow);
        }
    }

    /**
     * Rejoins the game stored in the game model under a fresh PK context. Group origin is kept,
     * every other origin becomes IM, and the channel id is copied. If joinGame does not return 0,
     * it falls back to exitByAction(1).
     */
    private void joinGameFromIm() {
        GamePlayContext gamePlayContext = new PkGamePlayContext(GameContextDef.JoinFrom.FROM_IM);
        gamePlayContext.setGameUrl(gameData.getGameModel().getGameUrl());
        gamePlayContext.setGameInfo(gameData.getGameModel().getGameInfo());
        gamePlayContext.setRoomId(gameData.getGameModel().getRoomid());
        if (gameFrom == GameContextDef.JoinFrom.FROM_HAGO_GROUP.getId()) {
            gamePlayContext.mFrom = GameContextDef.JoinFrom.FROM_HAGO_GROUP;
        } else {
            gamePlayContext.mFrom = GameContextDef.JoinFrom.FROM_IM;
        }
        Object o = gameContext.getExtendValue("extend_channel_id", null);
        if (o != null) {
            gamePlayContext.addExtendValue("extend_channel_id", o);
        }
        // User info is filled in two ways. A bean returned right away is applied to the context
        // below. The callbacks update the same UserInfoKS objects once data arrives, after the
        // context already holds them.
        IUserInfoService userInfoService = getServiceManager().getService(IUserInfoService.class);
        if (userInfoService != null) {
            UserInfoBean user = gameData.getGameModel().getOtherInfo();
            UserInfoKS myKsInfo = new UserInfoKS();
            myKsInfo.uid = AccountUtil.getUid();
            UserInfoKS otherKsInfo = new UserInfoKS();
            otherKsInfo.uid = user.getUid();
            otherKsInfo.shadowUid = user.getShadowUid();

            UserInfoBean userInfo = userInfoService.getUserInfo(AccountUtil.getUid(), new OnProfileListCallback() {
                @Override
                public void onUISuccess(List<UserInfoBean> data) {
                    if (data == null) return;
                    for (UserInfoBean item : data) {
                        if (item.getUid() == myKsInfo.getUid()) {
                            myKsInfo.update(item);
                            break;
                        }
                    }
                }

                @Override
                public void onError(@Nullable Call call, @Nullable Exception e, int code) {

                }

                @Override
                public void onResponseError(int code, @Nullable String info, @Nullable String response) {

                }
            });

            UserInfoBean otherInfo = null;
            // For a shadow-backed opponent, the shadow's profile is loaded and then given the AI
            // uid and shadow uid, so the game sees the shadow's profile under the opponent's uid.
            if (user.getShadowUid() != 0) {
                UserInfoBean info = userInfoService.getUserInfo(user.getShadowUid(), new OnProfileListCallback() {
                    @Override
                    public void onUISuccess(List<UserInfoBean> data) {
                        if (data == null) return;
                        for (UserInfoBean item : data) {
                            if (item.getUid() == user.getShadowUid()) {
                                otherKsInfo.update(item);
                                otherKsInfo.setUid(user.getUid());
                                otherKsInfo.setShadowUid(user.getShadowUid());
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int code) {

                    }

                    @Override
                    public void onResponseError(int code, @Nullable String message, @Nullable String response) {

                    }
                });

                if (info != null) {
                    otherInfo = new UserInfoBean(info);
                    otherInfo.setUid(user.getUid());
                    otherInfo.setShadowUid(user.getShadowUid());
                }
            } else {
                otherInfo = userInfoService.getUserInfo(user.getUid(), new OnProfileListCallback() {
                    @Override
                    public void onUISuccess(List<UserInfoBean> data) {
                        if (data == null) return;
                        for (UserInfoBean item : data) {
                            if (item.getUid() == otherKsInfo.getUid()) {
                                otherKsInfo.update(item);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(@Nullable Call call, @Nullable Exception e, int code) {

                    }

                    @Override
                    public void onResponseError(int code, @Nullable String info, @Nullable String response) {

                    }
                });
            }

            if (userInfo != null) {
                myKsInfo.update(userInfo);
                gamePlayContext.updateUserInfo(myKsInfo.uid, myKsInfo);
            }
            if (otherInfo != null) {
                otherKsInfo.update(otherInfo);
                gamePlayContext.updateUserInfo(otherKsInfo.uid, otherKsInfo);
            }
        }
        // Carries the gold flag that exitToGame recorded into the joined game.
        gamePlayContext.addExtendValue("isGoldGame", goldGame);
        boolean joinResult = (getServiceManager().getService(IGameCenterService.class))
                .joinGame(gameData.getGameModel().getGameInfo(), gamePlayContext) == 0;
        if (joinResult) {
            if (resultWindow != null) {
                mWindowMgr.popWindow(false, resultWindow);
            }
        } else {
            exitByAction(1);
        }
    }

    @Override
    public View getExpressionBarView() {
        return getExpressionBarController().getBarView();
    }

    @Override
    public View getExpressionPanelView() {
        return getExpressionBarController().getPanelView();
    }

    @Override
    public View getTopBarView() {
        return getTopBarController().createDefaultTopBar();
    }

    /**
     * 再来一局
     */
    @Override
    public void onPlayGameClicked() {
        // Play again. Without a socket connection it shows a toast and stops, and presses within
        // 500 ms of the last are ignored. A reward session re-matches with the same extend data.
        // An AI game pops and starts a new match. Otherwise it sends a new invite or accepts a
        // pending one.
        boolean connected = ProtoManager.getInstance().isWSConnected();
        if (!connected) {
            MLog.info("GameResultWindowController", "onPlayGameClicked web socket disconnect");
            ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.check_network_and_retry), 0);
            return;
        }
        if (!RepeatClickUtils.canRepeatClick("gameresult_playAgain", 500L)) {
            MLog.info("GameResultWindowController", "onPlayGameClicked click too fast");
            return;
        }
        if (StringUtils.isNotEmpty(gameContext.getExtendValue("mpl_id", "").toString())) {
            GameMatchContext context = new GameMatchContext(GameContextDef.JoinFrom.FROM_PLAY_AGAIN);
            context.addAllExtendValue(gameContext.getExtendData());
            (getServiceManager().getService(IGameCenterService.class))
                    .matchGame(gameData.getGameModel().getGameInfo(), context, null);
            return;
        }
        if (isAiGame) {
            mWindowMgr.popWindow(true, resultWindow);
            GameMatchContext context = new GameMatchContext(GameContextDef.JoinFrom.FROM_PLAY_AGAIN);
            (getServiceManager().getService(IGameCenterService.class))
                    .matchGame(gameData.getGameModel().getGameInfo(), context, null);
            reportClick("play_with_real_click");
            return;
        }
        // 邀请再来一局
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("GameResultWindowController", "onPlayGameClicked==>mSendPkId=%s, mReceivePkId=%s", sendPkId, receivePkId);
        }
        // State 1 means an invite request is already on its way, so another click is refused.
        if (inviteState == 1) {
            MLog.error("GameResultWindowController", "has sending invite!!!");
            return;
        }
        boolean isGoldGame = false;
        GameInfo gameInfo;
        // With no invite in either direction, a new invite is started: gold support is asked
        // synchronously and the state moves to 1. Otherwise the pending invite's gold flag and
        // game decide how it is accepted.
        if (StringUtils.isEmpty(sendPkId) && StringUtils.isEmpty(receivePkId)) {
            Object isSupportGoldGame = sendMessageSync(GameMsgDef.IS_SUPPORT_GOLD_GAME);
            if (isSupportGoldGame instanceof Boolean) {
                isGoldGame = (Boolean) isSupportGoldGame;
            }

            gameInfo = gameData.getGameModel().getGameInfo();
            inviteState = 1;
        } else {
            isGoldGame = goldGameInvite;
            gameInfo = getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(gameId);
        }
        final boolean inviteGold = isGoldGame;

        // Runs after any coin check. State 1 sends the invite, state 3 accepts it, and any other
        // state is only logged.
        Runnable checkSelfCoinRunnable = new Runnable() {
            @Override
            public void run() {
                if (inviteState == 1) {
                    clearMsgs(true);
                    sendGameInvite(inviteGold);
                    reportClick("play_again");
                } else if (inviteState == 3) {
                    acceptGameInvite(inviteType);
                    reportClick("join_click");
                } else {
                    MLog.error("GameResultWindowController", "error state!!!,state:%d, pkId:%s, receiveId:%s", inviteState, sendPkId, receivePkId);
                }
            }
        };
        // Gold games first check that this user has enough coins, and SelfCoinCheckCallback
        // decides whether the runnable runs. Non-gold games, or those without game info, go ahead
        // at once.
        if (gameInfo != null && isGoldGame) {
            sendMessage(BaseMsgDef.MSG_CHECK_SELF_COIN_ENOUGH, -1, -1,
                    new CheckGoinConifg(new SelfCoinCheckCallback(this, checkSelfCoinRunnable, gameInfo), gameInfo, 1));
        } else {
            checkSelfCoinRunnable.run();
        }
    }

    final void showOpponentCoinNotEnough() {
        ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.tips_opponent_coin_not_enought), 0);
    }

    /**
     * Debug builds only. With gameautofirstpage set, it pops the window and asks for the
     * first-page auto test for this gid. With gameautoopen set, it presses play again after
     * gameautotime milliseconds.
     */
    private void scheduleDebugAutoOpen() {
        if (RuntimeContext.sIsDebuggable &&
                SettingFlags.getBoolean("gameautofirstpage", false) && resultWindow != null) {
            if (gameData.getGameModel().getGameInfo() != null) {
                mWindowMgr.popWindow(true, resultWindow);
                Message msg = new Message();
                msg.what = BaseMsgDef.MSG_GAME_FIRST_PAGE_AUTO_TEST;
                msg.obj = gameData.getGameModel().getGameInfo().getGid();
                sendMessage(msg);
            }
            return;
        }
        if (RuntimeContext.sIsDebuggable && SettingFlags.getBoolean("gameautoopen", false)
        ) {
            int time = SettingFlags.getIntValue("gameautotime");
            YYTaskExecutor.postToMainThread(debugAutoOpenTask, time);
        }
    }

    /**
     * 退出
     */
    @Override
    public void onExitClicked() {
        // Leaves through action 1 and then asks IM to show its fast input panel.
        exitByAction(1);
        showFastInput();
    }

    @Override
    public boolean isAiGame() {
        return isAiGame;
    }

    @Override
    public void onPracticeAgainClicked() {
        enterIm(true);
        reportClick("prac_again_click");
    }

    @Override
    public String getHeadFrameUrl(int code) {
        return getServiceManager().getService(IHonorService.class).getHeadFrameUrlFromCache(code);
    }

    @Override
    public void onAvatarClicked(long ouid) {
        reportClick("photo_click");
        // Screen type 0 is used for landscape games (screenDire 2) and 1 for every other value.
        int screenType = 1;
        if (gameData.getGameModel().getGameInfo().getScreenDire() == 2) {
            screenType = 0;
        }
        (getServiceManager().getService(IUserInfoService.class))
                .showProfileCard(mContext, screenType, ouid, GameResultWindowController.this, true);
        OpenProfileStatistic.INSTANCE.reportFrom(EPage.kEPageGame, ouid);
    }

    @Override
    public void onChangeOpponentClicked() {
        GameLogger.logInfo("pkGame", "clickChangeOpponent");
        // Any outgoing invite is withdrawn before a new match starts from the result page.
        cancelSendInvite2();
        GameMatchContext context = new GameMatchContext(GameContextDef.JoinFrom.FROM_PK_GAME_RESULT_PAGE);
        GameInfo gameInfo = gameData.getGameModel().getGameInfo();
        (getServiceManager().getService(IGameCenterService.class))
                .matchGame(gameInfo, context, null);
        if (isGoldGameMode) {
            reportClick("change_match_but_click");
        } else {
            reportClick("change_match_click");
        }
    }

    @Override
    public GamePlayContext getGamePlayContext() {
        return gameContext;
    }

    @Override
    public void getMplRewardLimit(ICommonCallback<GetUserVitalityRupeeRes> callback) {
        GameDataModel.instance.getMplRewardLimit(gameContext.getGameInfo().gid, callback);
    }

    @Override
    public void onSayHelloClicked() {
        ImService imService = getServiceManager().getService(ImService.class);
        imService.getSendService().sendOldIMHttpMsg(ImDataFactory.INSTANCE.gameResultSayHelloMsg(otherUid), null);
        exitByAction(4);
    }

    @Override
    public void fetchAlbum(long otherUid) {
        // Album results reach the window through updateAlbum. Errors are ignored.
        getServiceManager().getService(IUserInfoService.class).getAlbum(otherUid, new OnAlbumCallback() {
            @Override
            public void onUISuccess(@Nullable List<String> data, long uid) {
                updateAlbum(data);
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int code) {

            }

            @Override
            public void onResponseError(int code, @Nullable String info, @Nullable String response) {

            }
        });
    }

    private void updateAlbum(@Nullable List<String> data) {
        // An empty album, a missing window or missing opponent info leaves the profile unchanged.
        // Otherwise the album is stored on the other info and the window redraws the user.
        if (resultWindow == null || FP.empty(data) || gameData.getGameModel().getOtherInfo() == null) return;
        gameData.getGameModel().getOtherInfo().setAlbum(data);
        resultWindow.setUserInfo(gameData.getGameModel().getOtherInfo());
    }

    private void showFastInput() {
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.IM_FAST_INPUT_SHOW_FROM_MORE_GAME;
        sendMessageSync(msg);
    }

    /**
     * A null bean or empty game id leaves the page through exitByAction(1). When game, my or other
     * info is missing, it returns without doing anything. Otherwise it records the outcome,
     * updates loss counters and win streak, and queries win counts for both players.
     */
    public void updateGameResult(GameResultBean gameResult) {
        if (gameResult != null && !StringUtils.isEmpty(gameResult.getGameID())) {
            if (this.gameData.getGameModel().getGameInfo() != null
                    && this.gameData.getGameModel().getMyUserInfo() != null
                    && this.gameData.getGameModel().getOtherInfo() != null) {
                if (resultWindow != null && gameData.getResultBean() != null) {
                    String msg = gameData.getResultBean().getExitReason();
                    resultWindow.setExitReason(msg);
                }
                // Game mode 5 is cooperative. With two or more score entries, the first becomes
                // the score and page index. Otherwise the countdown shows -2 if the player quit
                // and -1 if not. A score of 0 skips the rank request.
                if (this.gameData.getGameModel().getGameInfo().getGameMode() == 5) {// 双人合作
                    List<String> res = gameResult.getScore();
                    if (res != null && res.size() > 1) {
                        if (resultWindow != null) {
                            this.score = Integer.parseInt(res.get(0));
                            MLog.info("GameResultWindowController", "updateGameResult:notify:%s", this.score);
                            resultWindow.setPageIndex(this.score);
                        }
                    } else {
                        if (resultWindow != null) {
                            if (gameResult.isExitFromGame()) {
                                resultWindow.setCountdown(-2);
                            } else {
                                resultWindow.setCountdown(-1);
                            }
                        }
                    }
                    if (resultWindow != null) {
                        resultWindow.stopTimers();
                    }
                    if (this.score == 0) {
                        MLog.info("GameResultWindowController", "双人合作游戏:gameId:" + this.gameData.getGameModel().getGameInfo().getGid() + "，分数为0");
                        return;
                    }
                    fetchCooperationRank();
                    return;
                }

                // Crown grade and medal come back from synchronous messages and are passed to
                // setGameResult for every outcome.
                int grade = (Integer) sendMessageSync(GameMsgDef.GET_CROWN_GRADE);
                boolean hasMedal = (Boolean) sendMessageSync(GameMsgDef.HAS_CROWN);
                // On a draw, the loss counter for this gid is reset and GAME_RESULT is broadcast.
                // Win counts are queried twice: once with me as winner, then with the opponent as
                // winner.
                if (gameResult.isDraw()) {
                    this.gameResult = GameDef.GameResult.GAME_DRAW;
                    if (!MLog.isLogLevelAboveDebug()) {
                        MLog.debug("GameResultWindowController", "isDraw_uid" + String.valueOf(AccountUtil.getUid()));
                    }
                    GameDataModel
                            .putGame_lose_count(this.gameData.getGameModel().getGameInfo().getGid(), 0);
                    if (resultWindow != null) {
                        resultWindow.setGameResult(GameDef.GameResult.GAME_DRAW, hasMedal, grade);
                    }
                    GameResultTipsManager.Instance.setGameResult(GameDef.GameResult.GAME_DRAW);
                    NotificationCenter.getGlobalInstance().notify(
                            Notification.obtain(
                                    GameNotificationDef.GAME_RESULT,
                                    new SimpleGameResultBean(
                                            GameDef.GameResult.GAME_DRAW,
                                            gameResult.getGameID(),
                                            this.gameContext.mFrom)));
                    List<String> winners = Collections.singletonList(String.valueOf(this.gameData.getGameModel()
                            .getMyUserInfo()
                            .getUid()));
                    List<String> losers = Collections.singletonList(String.valueOf(this.gameData.getGameModel()
                            .getOtherInfo().getUid()));
                    GameResultBean.Builder cache2 = GameResultBean.newBuilder();
                    cache2.users(gameResult.getUsers());
                    // 查询我自己是否是赢家
                    cache2.winners(winners);
                    MyBox staticBox = getServiceManager().getService(IDBService.class).boxForCurUser(GameResultDBBean.class);
                    if (staticBox == null) {
                        return;
                    }
                    GameResultDb.getInstance().queryGameWin(cache2.build(), staticBox);

                    // 查询对方是否是赢家
                    cache2.winners(losers);
                    GameResultDb.getInstance().queryGameWin(cache2.build(), staticBox);
                    // A draw keeps the current win streak value.
                    getServiceManager().getService(IAdService.class).setGameWinStreakTime(getWinStreakCount());
                } else if (gameResult.getWinners() != null
                        && gameResult.getWinners().contains(String.valueOf(AccountUtil.getUid()))) {
                    // On a win, the loss counter is reset and ON_GAME_WIN is sent. The streak
                    // becomes the stored count plus one; a crown also reports grade + 1 to
                    // statistics.
                    if (!MLog.isLogLevelAboveDebug()) {
                        MLog.debug("GameResultWindowController", "GAME_WIN" + String.valueOf(AccountUtil.getUid()));
                    }
                    this.gameResult = GameDef.GameResult.GAME_WIN;
                    if (resultWindow != null) {
                        resultWindow.setGameResult(GameDef.GameResult.GAME_WIN, hasMedal, grade);
                    }
                    GameResultTipsManager.Instance.setGameResult(GameDef.GameResult.GAME_WIN);
                    if (hasMedal) {
                        HiidoStatis.reportEvent(
                                HiidoEvent.obtain().eventId("20027939").put("function_id", "get_crow").put("crow_num", String.valueOf(grade + 1)));
                    }
                    NotificationCenter.getGlobalInstance().notify(
                            Notification.obtain(
                                    GameNotificationDef.GAME_RESULT,
                                    new SimpleGameResultBean(GameDef.GameResult.GAME_WIN, gameResult.getGameID(), this.gameContext.mFrom)));
                    GameDataModel.putGame_lose_count(this.gameData.getGameModel().getGameInfo().getGid(), 0);

                    sendMessageSync(GameMsgDef.ON_GAME_WIN);
                    getServiceManager().getService(IAdService.class).setGameWinStreakTime(getWinStreakCount() + 1);
                } else {
                    // On a loss, the per-gid loss counter goes up by one: an absent entry becomes
                    // 1, and 2 becomes 3. The win streak becomes 0.
                    if (!MLog.isLogLevelAboveDebug()) {
                        MLog.debug("GameResultWindowController", "GAME_LOSE" + gameResult.getLosers());
                    }
                    this.gameResult = GameDef.GameResult.GAME_LOSE;
                    if (GameDataModel.getGame_lose_count().get(
                            this.gameData.getGameModel().getGameInfo().getGid()) != null) {
                        int lose_count =
                                GameDataModel.getGame_lose_count().get(
                                        this.gameData.getGameModel().getGameInfo().getGid());
                        lose_count = lose_count + 1;
                        GameDataModel.putGame_lose_count(
                                this.gameData.getGameModel().getGameInfo().getGid(), lose_count);
                    } else {
                        GameDataModel.putGame_lose_count(this.gameData.getGameModel().getGameInfo().getGid(),
                                1);
                    }

                    if (resultWindow != null) {
                        resultWindow.setGameResult(GameDef.GameResult.GAME_LOSE, hasMedal, grade);
                    }
                    GameResultTipsManager.Instance.setGameResult(GameDef.GameResult.GAME_LOSE);
                    NotificationCenter.getGlobalInstance().notify(
                            Notification.obtain(
                                    GameNotificationDef.GAME_RESULT,
                                    new SimpleGameResultBean(
                                            GameDef.GameResult.GAME_LOSE,
                                            gameResult.getGameID(), this.gameContext.mFrom)));

                    getServiceManager().getService(IAdService.class).setGameWinStreakTime(0);
                }
                // The first query uses the real winners and the second uses a copy with the losers
                // as winners. Each answers with a GAME_WIN_COUNT notification, and notify uses it
                // to fill one side's count.
                if (gameResult.getWinners() != null) {
                    GameResultBean.Builder cache2 = GameResultBean.newBuilder(gameResult);
                    cache2.winners(gameResult.getLosers());
                    GameResultBean cache = cache2.build();
                    MyBox staticBox = getServiceManager().getService(IDBService.class).boxForCurUser(GameResultDBBean.class);
                    if (staticBox == null) {
                        return;
                    }
                    GameResultDb.getInstance().queryGameWin(gameResult, staticBox);
                    GameResultDb.getInstance().queryGameWin(cache, staticBox);
                }

                if (resultWindow != null) {
                    resultWindow.stopTimers();
                }
                // For reward sessions, the reward limit query is typed 0 for a win, 2 for a loss
                // and 1 for a draw.
                if (StringUtils.isNotEmpty(gameContext.getExtendValue("mpl_id", "").toString())) {
                    int type;
                    if (this.gameResult == GameDef.GameResult.GAME_WIN) {
                        type = 0;
                    } else if (this.gameResult == GameDef.GameResult.GAME_LOSE) {
                        type = 2;
                    } else {
                        type = 1;
                    }
                    resultWindow.queryMplRewardLimit(type);
                }
                // needsExit becomes true only if it was false and this result is not a win. A
                // further non-win result while it is true sets it back to false, and any win sets
                // it to false.
                needsExit = !needsExit && this.gameResult != GameDef.GameResult.GAME_WIN;
                CoinDialogHelper.INSTANCE.onGameResult();
            }
            return;
        }
        exitByAction(1);
    }

    /**
     * Sets both user beans when both exist, then the side infos from the handler, then the mode
     * from gameFrom. Each step needs a window.
     */
    private void refreshPlayers(GameMsgHandler handler) {
        if (this.gameData.getGameModel().getMyUserInfo() != null
                && this.gameData.getGameModel().getOtherInfo() != null
                && resultWindow != null) {
            resultWindow.setUserInfos(this.gameData.getGameModel().getMyUserInfo(),
                    this.gameData.getGameModel().getOtherInfo());
        }
        if (handler != null && resultWindow != null) {
            myInfo = handler.getMyInfo();
            otherInfo = handler.getOtherInfo();
            friendInfo = handler.getFriendInfo();
            extraInfo = handler.getExtraInfo();
            resultWindow.setUserKsInfos(myInfo, otherInfo, friendInfo, extraInfo);
        }
        if (resultWindow != null) {
            resultWindow.setMode(gameFrom);
        }

    }

    /**
     * Accepts the received invite. A game that is unknown locally shows a toast. A game that is
     * not valid opens IM and starts a download. With no received id, the button falls back to
     * WAIT_OPPOENT or PLAY_AGAIN. A team invite uses the team service, and any other invite sends
     * a PK accept with a progress dialog.
     */
    public void acceptGameInvite(final int inviteType) {

        MLog.info("GameResultWindowController", "acceptGameInvite==>mReceivePkId=%s", receivePkId);
        if (this.gameData.getGameModel().getMyUserInfo() == null) {
            MLog.info("GameResultWindowController", "acceptGameInvite==>getMyUserInfo=null");
            return;
        }
        IGameService gameService = getServiceManager().getService(IGameService.class);
        if (gameService == null) {
            return;
        }
        GameInfo gameinfo =
                getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(gameId);
        if (gameinfo == null) {
            MLog.info("GameResultWindowController", "acceptGameInvite,gameinfo = null");
            ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.game_info_error), 0);
            return;
        }
        boolean valid = gameService.isGameValid(gameinfo);
        if (!valid) {
            enterImWithoutDownload();
            gameinfo.downloadInfo.setFrom(GameDownloadInfo.DownloadFrom.im);
            gameService.downloadGame(gameinfo);
            return;
        }

        // The invite may have been cancelled or timed out between the click and this call, so the
        // button is brought back in line with whichever id remains.
        if (StringUtils.isEmpty(receivePkId)) {
            if (!TextUtils.isEmpty(sendPkId)) {
                resultWindow.setInviteStatus(GameDef.PKGameInviteStatus.WAIT_OPPOENT);
                inviteState = 2;
            } else {
                resultWindow.setInviteStatus(GameDef.PKGameInviteStatus.PLAY_AGAIN);
                inviteState = 0;
            }
            return;
        }
        if (inviteType == 2) {
            if (this.gameData.getGameModel().getOtherInfo() == null) {
                MLog.info("GameResultWindowController", "acceptGameInvite,getOtherInfo = null");
                ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.user_info_get_error), 0);
                return;
            }

            (getServiceManager().getService(IGameInviteService.class))
                    .getGameTeamInviteService().teamImInviteAccept(gameId, gameTemplate, receivePkId, true,
                    this.gameData.getGameModel().getOtherInfo().getUid(), teamGameListener);
        } else {
            // The PK accept carries my nick, avatar, sex, the received pk id and the local module
            // version of the invited game.
            IMPKAcceptReqBean bean =
                    IMPKAcceptReqBean.newBuilder().my_nick(this.gameData.getGameModel().getMyUserInfo().getNick())
                            .my_pic_url(this.gameData.getGameModel().getMyUserInfo().getAvatar())
                            .my_sex(this.gameData.getGameModel().getMyUserInfo().getSex()).pk_id(receivePkId)
                            .gameVersion(gameinfo.getModulerVer()).accept(true).build();
            startProgressDelayed();
            if (resultWindow != null) {
                resultWindow.playEnterAnimation();
            }
            (getServiceManager().getService(IGameInviteService.class))
                    .getPkGameInviteService().pkGameImPkAcceptReq(bean, pkGameListener);
        }
    }

    /**
     * Sends a PK invite for the current game to the opponent. It needs game info, other info and a
     * window. When the game is not valid locally, it opens IM and downloads instead.
     */
    private void sendGameInvite(boolean isGoldGame) {

        if (gameData == null || gameData.getGameModel().getGameInfo() == null
                || gameData.getGameModel().getOtherInfo() == null || resultWindow == null) {
            return;
        }
        GameInfo gameInfo = gameData.getGameModel().getGameInfo();
        IGameService gameService = getServiceManager().getService(IGameService.class);
        if (gameService == null) {
            return;
        }
        boolean valid = gameService.isGameValid(gameInfo);
        if (!valid) {
            enterImWithoutDownload();
            gameInfo.downloadInfo.setFrom(GameDownloadInfo.DownloadFrom.im);
            gameService.downloadGame(gameInfo);
            return;
        }
        // My profile is read from the user-info Kvo module without a callback.
        UserInfoKS myInfo = KvoModuleManager.getModule(UserInfoModule.class).getUserInfo(AccountUtil.getUid(), null);
        IMGameReqBean bean = IMGameReqBean.newBuilder().gameId(gameInfo.getGid())
                .myNick(myInfo.getNick())
                .myPicUrl(myInfo.getAvatar())
                .mySex(myInfo.getSex())
                .targetUid(this.gameData.getGameModel().getOtherInfo().getUid())
                .gameVerion(gameInfo.getModulerVer())
                .isGoldGame(isGoldGame)
                .fromType(EPkGameIMPkFromType.EPkGameIMPkFromTypeResult.getValue())
                .build();
        // The progress dialog appears only if no reply arrives within 500 ms, and the waiting tip
        // goes into the lose-message area.
        startProgressDelayed();
        GameResultMsgBean bean1 =
                GameResultMsgBean
                        .newBuilder()
                        .content(
                                resultWindow.getInviteTips(GameDef.PKGameInviteStatus.WAIT_OPPOENT,
                                        ""))
                        .build();
        addLoseMsg(bean1);
        (getServiceManager().getService(IGameInviteService.class))
                .getPkGameInviteService().pkGameReq(bean, pkGameListener);
        HiidoStatis.reportEvent(HiidoEvent.obtain()
                .eventId("20042069").put("function_id", "start_game_invite_click")
                .put("gid", gameInfo.gid).put("invite_source", "2")
                .put("invite_type", "1"));
    }

    /**
     * Reads the shared win-streak data, or 0 when none is set, for example after detach.
     */
    @Override
    public int getWinStreakCount() {
        if (GameDataModel.instance.getWinStreakData() != null) {
            return GameDataModel.instance.getWinStreakData().win_streak_count.intValue();
        }
        return 0;
    }

    @Override
    public GameResultBean getGameResult() {
        return gameData.getResultBean();
    }

    /**
     * Reports a result-page event. It is skipped without game info. Source is 1 for matched games
     * and 2 otherwise. Page type is 3 for mode 5, 2 for mode 1 and 1 for other modes. The match
     * reason type is added when a reason exists.
     */
    @Override
    public void reportClick(String functionId) {
        if (getGameModel().getGameInfo() == null) {
            return;
        }
        HiidoEvent event = HiidoEvent.obtain().eventId("20023779").put("function_id", functionId)
                .put("roomid", getGameModel().getRoomid()).put("gid", getGameModel().getGameInfo().getGid());
        if (gameFrom == IGameService.GAME_FROM.FROM_MATCH.value()) {
            event.put("soure_id", String.valueOf(1));
        } else {
            event.put("soure_id", String.valueOf(2));
        }
        int page;
        if (getGameModel().getGameInfo().getGameMode() == 5) {
            page = 3;
        } else if (getGameModel().getGameInfo().getGameMode() == 1) {
            page = 2;
        } else {
            page = 1;
        }
        event.put("result_page_type", String.valueOf(page));
        if (!StringUtils.isEmpty(ImRecommendGameInfoManager.INSTANCE.getMatchReason())) {
            event.put("reason_type", String.valueOf(ImRecommendGameInfoManager.INSTANCE.getMatchReasonType()));
        }
        HiidoStatis.reportEvent(event);
    }

    /**
     * The work runs on the task executor. Any exception thrown while submitting it is logged
     * rather than passed back to the caller.
     */
    @Override
    public void onExpressNotify(final long fromUid, final String msg) {
        try {
            YYTaskExecutor.execute(new ExpressNotifyTask(this, fromUid, msg));
        } catch (Exception e) {
            MLog.error("GameResultWindowController", e);
        }
    }

    @Override
    public void onExpressBrocstNotify(final String msg, final long fromUid, final String nick) {
        try {
            // The message text is not passed to the task; only the nick and sender uid are.
            YYTaskExecutor.execute(new ExpressBroadcastNotifyTask(this, nick, fromUid));
        } catch (Exception e) {
            MLog.error("GameResultWindowController", e);
        }
    }

    @Override
    public void onSendMsgRes() {

    }

    @Override
    public void onJoinRoomSuccess() {

    }

    @Override
    public void onJoinRoomFail(long data) {

    }

    @Override
    public void onBarrageNotify(final BarrageInfo info, final String data, final int result) {
        try {
            YYTaskExecutor.execute(new BarrageNotifyTask(this, result, data, info));
        } catch (Exception e) {
            MLog.error("GameResultWindowController", e);
        }
    }

    /**
     * Removing before queuing keeps exactly one timeout pending, and each new invite restarts the
     * 30-second window.
     */
    final void scheduleInviteTimeout() {
        YYTaskExecutor.removeTask(onPkInviteTimeOutTask);
        YYTaskExecutor.execute(onPkInviteTimeOutTask, 30000L);
    }

    /**
     * Stops a pending timeout, for example when an invite is cancelled, declined or settled.
     */
    private void cancelInviteTimeout() {
        YYTaskExecutor.removeTask(onPkInviteTimeOutTask);
    }

    @Override
    public void onLikeClicked() {
        // Likes the opponent once. Rapid repeats and offline presses are refused. It sends the
        // like, disables the button right away without waiting for the reply, and broadcasts
        // GAME_RESULT_LIKE with the opponent uid.
        if (gameData.getGameModel().getOtherInfo() != null && gameData.getGameModel().getGameInfo() != null) {
            if (!RepeatClickUtils.canRepeatClick("result_like_click")) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.network_error), 0);
                return;
            }
            reportClick("like");
            MLog.info("GameResultWindowController", "gameResultLike start");
            GameResultLikeBean bean = GameResultLikeBean.newBuilder().id(gameData.getGameModel().getRoomid())
                    .ltype(gameData.getGameModel().getGameInfo().getGameMode())
                    .tuid(gameData.getGameModel().getOtherInfo().getUid()).build();
            (getServiceManager().getService(ILikeService.class))
                    .gameResultLike(bean, new INetRespCallback<GameResultLikeBean>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            MLog.error("GameResultWindowController", "gameResultLike onError:%s", e.toString());
                        }

                        @Override
                        public void onResponse(String response, BaseResponseBean<GameResultLikeBean> res, int id) {
                            MLog.info("GameResultWindowController", "gameResultLike onResponse:%s,res.code=%s",
                                    response, res.code);
                        }
                    });
            if (resultWindow != null) {
                resultWindow.setLikeEnabled(false);
            }
            NotificationCenter.getGlobalInstance().notify(
                    Notification.obtain(GameNotificationDef.GAME_RESULT_LIKE,
                            Long.valueOf(gameData.getGameModel().getOtherInfo().getUid())));
            return;
        }
        MLog.error("GameResultWindowController", "otherinfo=null");
    }

    final void cancelSendInvite2() {

        // Withdraws any invite this user sent to the opponent through the invite service, when
        // that service is available.
        if (getServiceManager().getService(IGameInviteService.class) != null) {
            (getServiceManager().getService(IGameInviteService.class))
                    .cancelSendInvite(otherUid);
        }
    }

    @Override
    public void onProfileClicked() {

    }

    @Override
    public void onVpClicked() {

    }

    /**
     * When any game finishes loading, the result window is dropped; the field is nulled before
     * popping, as in joinTeamGame.
     */
    GameLifeWrapper gameLifeListener = new GameLifeWrapper() {

        @Override
        public void onLoadGameFinish(GamePlayContext context, int result, DefaultWindow fromWindow) {
            if (resultWindow != null) {
                GameResultWindow res = resultWindow;
                resultWindow = null;
                mWindowMgr.popWindow(true, res);
            }

        }
    };

    IMatchGameLifecycle matchLifecycle = new IMatchGameLifecycle() {
        @Override
        public void prepareGameMatch(GameInfo info, @Nonnull GameMatchContext matchContext) {

        }

        @Override
        public void onMatchFinish(GameInfo info, @Nonnull GameMatchContext matchContext, int code) {
        }

        @Override
        public void onGameMatchStart(GameInfo info, @Nonnull GameMatchContext matchContext) {
            // A match starting elsewhere leaves the result page through action 5, which also
            // withdraws the sent invite.
            exitByAction(5);
        }

    };
    /**
     * Created on first show and set to null in its dismiss listener, so each show after a dismiss
     * builds a new dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Shows the progress dialog only if its argument is still true when it runs. stopProgress sets
     * the argument to false, which cancels a pending show without removing the task.
     */
    private final YYTaskExecutor.RunnableEx showProgressTask = new YYTaskExecutor.RunnableEx() {
        @Override
        public void run() {
            if (getArg() instanceof Boolean) {
                boolean show = (boolean) getArg();
                if (show) {
                    showProgress();
                }
            }
        }
    };
    /**
     * Picks the limit-reached tip when the state equals kStateReachLimit, and the my-coins tip
     * otherwise. Failures leave the window unchanged.
     */
    private ICommonCallback<GameCoinResult> coinCallback = new ICommonCallback<GameCoinResult>() {
        @Override
        public void onSuccess(GameCoinResult result, Object... ext) {
            if (resultWindow != null) {
                resultWindow.setCoinResult(ResourceUtils.getString(
                        result.getState() == GameResultState.kStateReachLimit.getValue()
                                ? R.string.tips_up_to_limit : R.string.tips_my_coins), result);
            }
        }

        @Override
        public void onFail(int code, String msg, Object... ext) {

        }
    };

    /**
     * Needs the dialog link manager. It reuses a live dialog instance and shows it without dismiss
     * on outside touch or back, as its two false flags set.
     */
    private void showProgress() {
        if (mDialogLinkManager == null) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog("", false, false, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                }
            });
        }
        mDialogLinkManager.showDialog(progressDialog);
    }

    /**
     * Dismissal is posted to the main thread and checked again there, since the dialog may already
     * have been dismissed and nulled.
     */
    private void dismissProgress() {
        if (mDialogLinkManager == null || progressDialog == null) {
            return;
        }
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && mDialogLinkManager != null) {
                    mDialogLinkManager.dismissDialog();
                }
            }
        });

    }

    /**
     * Works with stopProgress. A reply within 500 ms means the dialog never appears.
     */
    public void startProgressDelayed() {
        showProgressTask.setArg(true);
        YYTaskExecutor.postToMainThread(showProgressTask, 500L);
    }

    public void stopProgress() {
        showProgressTask.setArg(false);
        dismissProgress();
    }

    /**
     * Shows the level-up panel for group-origin games and reward sessions.
     */
    private void showGroupGuide() {
        if (gameFrom == GameContextDef.JoinFrom.FROM_HAGO_GROUP.getId()
                || StringUtils.isNotEmpty(gameContext.getExtendValue("mpl_id", "").toString())) {
            if (resultWindow != null) {
                resultWindow.showLevelUp();
            }
        }
    }

    /**
     * Handled once per user through a per-uid flag. If messages are already shown, it returns with
     * the flag still set, so a later call can try again.
     */
    public void showLikeGuide() {
        if (resultWindow == null) {
            return;
        }
        boolean firstLike =
                SettingFlags.getBoolean(
                        "game_result_like_show" + AccountUtil.getUid(), true);
        if (firstLike) {
            if (winMsgs != null && winMsgs.size() > 0) {
                return;
            }
            if (resultWindow != null) {
                resultWindow.refreshResult();
            }
            SettingFlags.setBoolean("game_result_like_show" + AccountUtil.getUid(),
                    false);
        }
    }

    /**
     * Shows the IM match reason as a message, but only once the first-like flag for this user has
     * been cleared and a reason exists.
     */
    private void showRecommendReason() {
        if (resultWindow == null) {
            return;
        }
        boolean firstLike =
                SettingFlags.getBoolean(
                        "game_result_like_show" + AccountUtil.getUid(), true);
        if (!firstLike && !StringUtils.isEmpty(ImRecommendGameInfoManager.INSTANCE.getMatchReason())) {
            MLog.info("ImRecommendGameInfoManager", "showRecommendReason=%s", ImRecommendGameInfoManager.INSTANCE.getMatchReason());
            addWinMsg(GameResultMsgBean.newBuilder().content(ImRecommendGameInfoManager.INSTANCE.getMatchReason()).build());
            reportClick("reason_show");
        }
    }

    /**
     * Static entry point that calls the private onPkInviteDeclined with the given controller and
     * pk id.
     */
    static void access$5900(GameResultWindowController controller, String pkId) {
        controller.onPkInviteDeclined(pkId);
    }
}
