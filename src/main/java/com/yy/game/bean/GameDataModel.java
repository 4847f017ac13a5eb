/*
 * Reports game lifecycle events over HTTP and drives PK matchmaking, invites and IM PK
 * notifications over the long-link proto channel, all through one shared instance. The constructor
 * registers two push handlers: one for the pkgame service, which the inner dispatcher routes by
 * uri, and one for win-streak results. A match begins with gameMatchReq, which arms the retry
 * timer (when retry is enabled) before sending. A successful response replaces that timer with a
 * repeating heartbeat paced by the server. A match notify for the game stored by setMatchGameId
 * cancels matching, stops both timers and posts the result to the listeners. Listener queues, the
 * match sequence id, the beat interval and static per-game maps are shared between callers and
 * network callbacks.
 */
package com.yy.game.bean;

import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.data.JsonStringBuilder;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.DateFormatUtils;
import com.yy.base.utils.DateUtils;
import com.yy.base.utils.FP;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.framework.core.MsgDispatcher;
import com.yy.game.download.flag.DownloadFlagStore;
import com.yy.game.metric.GameMetricHelper;
import com.yy.game.metric.GameMetricTimer;
import com.yy.hiyo.coins.base.ICoinsService;
import com.yy.hiyo.game.GameBaseMsgDef;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.IMGamePkAcceptNotifyBean;
import com.yy.hiyo.game.base.IMGamePkCancelNotifyBean;
import com.yy.hiyo.game.base.IMGamePkNotifyBean;
import com.yy.hiyo.game.base.PkGameResource;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameMatchNotifyRes;
import com.yy.hiyo.game.base.bean.MatchPoolAnswerNotifyRes;
import com.yy.hiyo.game.base.bean.MatchPoolDownloadFinishReq;
import com.yy.hiyo.game.base.bean.MatchPoolInviteAnswerReq;
import com.yy.hiyo.game.base.bean.MatchPoolInviteNotifyRes;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;
import com.yy.hiyo.im.base.ImRecommendGameInfoManager;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.proto.callback.IProtoNotify;
import com.yy.location.LocationHelper;
import com.yy.location.LocationInfo;

import common.Header;

import ikxd.gameresult.PKWinStreakPush;
import ikxd.gameresult.PushProto;
import ikxd.gameresult.PushResultUri;
import ikxd.pkgame.AcceptMatchInviteNotify;
import ikxd.pkgame.AcceptMatchInviteReq;
import ikxd.pkgame.CancelMatchInviteNotify;
import ikxd.pkgame.GameDownloadFinishReq;
import ikxd.pkgame.IKXDPKGameUri;
import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.MatchInviteNotify;
import ikxd.pkgame.PPKGameImPkCheckReq;
import ikxd.pkgame.PPKGameImPkCheckRes;
import ikxd.pkgame.PPkGameImPkAcceptNotify;
import ikxd.pkgame.PPkGameImPkCancelNotify;
import ikxd.pkgame.PPkGameImPkNotify;
import ikxd.pkgame.PPkGameUserMatchCancelReq;
import ikxd.pkgame.PPkGameUserMatchHeartbeatReq;
import ikxd.pkgame.PPkGameUserMatchNotify;
import ikxd.pkgame.PPkGameUserMatchReq;
import ikxd.pkgame.PPkGameUserMatchType;
import ikxd.pkgame.RejectMatchInviteReq;
import ikxd.pkgame.TeammateInfo;
import ikxd.pkgame.User2V2MatchNotify;
import ikxd.pkgame.User2V2TeammateLeaveNotify;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.ihago.money.api.mpl.GetUserVitalityRupeeRes;
import net.ihago.money.api.mpl.GetVitalityRupeeReq;

import okhttp3.Call;

/**
 * A single-constant enum, so every caller shares one instance and the constructor, with its notify
 * registrations, runs only once, on first access.
 */
public enum GameDataModel {
    instance;
    /**
     * Server header codes that end a match request. The response handler maps each one to an
     * onMatchFail reason: 1001→4, 1010→5, 1011→6, 1013→8, 1014→9, 1015→10.
     */
    public static final int GAME_NOT_HAVE = 1001; //未获取到游戏信息
    public static final int GAME_MAINTAIN = 1010; //游戏维护中
    public static final int GAME_FULL = 1011; //牌桌已满
    public static final int GAME_MPL_ID_INVALID=1013;  //无效的id
    public static final int GAME_MPL_POWER_LOW=1014;     //没有权限

    public static final int GAME_MPL_MONEY_LOW=1015;  //金额不足
    /**
     * Compared with header.code; only this value, together with the match-response uri and a
     * non-null body, counts as a successful match request.
     */
    public static final int REQ_SUCCESS = 0;//成功

    private static final int MAX_RETRY_TIME = 3; //最大重试次数

    private static final long HAVE_UID = 1L; //已存在长链Uid 继续匹配
    /**
     * A heartbeat response whose exist_uid equals this value stops the heartbeat and fails the
     * match with reason 7.
     */
    private static final long NOT_HAVE_UID = 2L;//没有存在长链Uid 结束匹配
    /**
     * Heartbeat period in seconds, used until a match response supplies heartbeat_interval_seconds
     * and whenever the server sends zero or a negative value.
     */
    private static final long DEFAULT_MATCH_BEATTIME = 3L; //匹配心跳
    /**
     * Volatile because the proto callback writes it and startGameMatchBeat reads it. Example: the
     * server sends 5, so the beat runs every 5 × 1000 = 5000 ms; the server sends 0, so it falls
     * back to 3 and runs every 3000 ms.
     */
    private volatile long mBeatTime = DEFAULT_MATCH_BEATTIME;

    /**
     * Both handlers are instance fields; their initializers run before this body, so neither is
     * null when it is registered here.
     */
    GameDataModel() {
        registerGameNotify();
        registerGameResultNotify();
    }

    /**
     * Replaced by each decoded win-streak push and read through getWinStreakData; it stays null
     * until the first push arrives or setmWinStreakData is called.
     */
    private PKWinStreakPush mWinStreakData;//赢游戏信息

    /**
     * Re-creates the queue if it was nulled. Null listeners are ignored, and a listener already
     * present is not added twice, so each registered listener gets one callback per event.
     */
    public void addGameMatchListener(GameMatchListener listener) {
        if (mGameMatchListener == null) {
            mGameMatchListener = new ConcurrentLinkedQueue<>();
        }
        if (listener != null && mGameMatchListener.contains(listener) == false) {
            mGameMatchListener.add(listener);
        }
    }

    /**
     * Removing a listener that was never added, or passing null, has no effect.
     */
    public void removeGameMatchListener(GameMatchListener listener) {
        if (mGameMatchListener != null) {
            mGameMatchListener.remove(listener);
        }
    }

    /**
     * Same lazy creation and duplicate filter as the match listeners, but for IM PK notifications,
     * which the dispatcher delivers without posting to the main thread.
     */
    public void addPKGameListener(IIMPKGameListener listener) {
        if (mPKGameListener == null) {
            mPKGameListener = new ConcurrentLinkedQueue<IIMPKGameListener>();
        }
        if (listener != null && mPKGameListener.contains(listener) == false) {
            mPKGameListener.add(listener);
        }
    }

    public void removePKGameListener(IIMPKGameListener listener) {
        if (mPKGameListener != null) {
            mPKGameListener.remove(listener);
        }
    }

    /**
     * Package-visible and iterated from proto callbacks. A concurrent queue lets listeners be
     * added or removed while a notify loop is running; such a loop may or may not see the change.
     */
    ConcurrentLinkedQueue<GameMatchListener> mGameMatchListener = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<IIMPKGameListener> mPKGameListener = new ConcurrentLinkedQueue<>();

    private static final String GAME_EXPRESS_REQ = "emoji/list";

    /**
     * Fire-and-forget join report. Room, game and opponent fields are sent only when present, and
     * ent_id is always sent. The response and any error are ignored.
     */
    public void postGameJoin(GameModel gameModel, int idActType) {
        Map<String, String> params = new HashMap<>();
        if (gameModel.getRoomid() != null) {
            params.put("roomId", gameModel.getRoomid());
        }
        if (gameModel.getGameInfo() != null) {
            params.put("gameId", gameModel.getGameInfo().getGid());
            // A synchronous message asks outside code whether this game is an activity. Only a
            // Boolean true result adds isActivity and the activity method uri. A null or
            // non-Boolean result leaves both out.
            Object object  = MsgDispatcher.getInstance().sendMessageSync(GameBaseMsgDef.CallOutSide.IS_ACTIVITY_SYNC, gameModel);
            if(object != null && object instanceof Boolean){
                if((Boolean) object == true) {
                    params.put("isActivity", "true");
                    Object activityId = MsgDispatcher.getInstance().sendMessageSync(GameBaseMsgDef.CallOutSide.GET_ACTIVITY_ID_SYNC, gameModel);
                    params.put("activityMethodUri", (String) activityId);
                }
            }
        }

        if (gameModel.getOtherInfo() != null) {
            params.put("oppositeUid", String.valueOf(gameModel.getOtherInfo().getUid()));
        }
        // ent_id is the string form of idActType; for example, 3 becomes "3".
        params.put("ent_id", String.valueOf(idActType));
        HttpUtil.httpReq(UriProvider.GAME_JOIN_POST, params, 2, new INetRespCallback<Object>() {
            @Override
            public void onResponse(String body, BaseResponseBean<Object> bean, int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Same optional room, game and opponent fields as the join report, but without ent_id or
     * activity data. The outcome is ignored.
     */
    public void postGameMatch(GameModel gameModel) {
        Map<String, String> params = new HashMap<>();
        if (gameModel.getRoomid() != null) {
            params.put("roomId", gameModel.getRoomid());
        }
        if (gameModel.getGameInfo() != null) {
            params.put("gameId", gameModel.getGameInfo().getGid());
        }
        if (gameModel.getOtherInfo() != null) {
            params.put("oppositeUid", String.valueOf(gameModel.getOtherInfo().getUid()));
        }
        HttpUtil.httpReq(UriProvider.GAME_MATCH_POST, params, 2, new INetRespCallback<Object>() {
            @Override
            public void onResponse(String body, BaseResponseBean<Object> bean, int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Pulls fields from the model. A missing game info becomes a null game id and a missing
     * opponent becomes uid 0, so the overload below leaves both out.
     */
    public void postGameForceExit(GameModel gameModel, int entId) {
        postGameForceExit(gameModel.getRoomid(),
                gameModel.getGameInfo() != null ? gameModel.getGameInfo().getGid() : null,
                gameModel.getOtherInfo() != null ? gameModel.getOtherInfo().getUid() : 0L, entId);
    }

    /**
     * Adds a field only when it carries a value: roomId when non-null, gameId when non-empty, and
     * oppositeUid only when above zero. Example: uid 0 from a model with no opponent sends no
     * oppositeUid. Success and failure are only logged.
     */
    public void postGameForceExit(String roomId, String gameId, long oppositeUid, int entId) {
        Map<String, String> params = new HashMap<>();
        if (roomId != null) {
            params.put("roomId", roomId);
        }
        if (StringUtils.isNotEmpty(gameId)) {
            params.put("gameId", gameId);
        }
        if (oppositeUid > 0L) {
            params.put("oppositeUid", String.valueOf(oppositeUid));
        }
        params.put("ent_id", String.valueOf(entId));

        HttpUtil.httpReq(UriProvider.GAME_FORCEEXIT_POST, params, 2, new INetRespCallback<Object>() {
            @Override
            public void onResponse(String body, BaseResponseBean<Object> bean, int id) {
                MLog.info(TAG, "report game force exit:%s", body);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                MLog.error(TAG, "report game force exit fail");
            }
        });
    }

    /**
     * Leave report built from a GameModel; it sends the same fields as the GamePlayContext
     * overload below. The result is ignored.
     */
    public void postGameLeave(GameModel gameModel, int entId) {
        Map<String, String> params = new HashMap<>();
        if (gameModel.getRoomid() != null) {
            params.put("roomId", gameModel.getRoomid());
        }
        if (gameModel.getGameInfo() != null) {
            params.put("gameId", gameModel.getGameInfo().getGid());
        }
        if (gameModel.getOtherInfo() != null) {
            params.put("oppositeUid", String.valueOf(gameModel.getOtherInfo().getUid()));
        }
        params.put("ent_id", String.valueOf(entId));
        HttpUtil.httpReq(UriProvider.GAME_LEAVE_POST, params, 2, new INetRespCallback<Object>() {
            @Override
            public void onResponse(String body, BaseResponseBean<Object> bean, int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Leave report built from a play context instead of a model, to the same endpoint and with the
     * same parameter names as the overload above.
     */
    public void postGameLeave(GamePlayContext gamePlayContext, int entId) {
        Map<String, String> params = new HashMap<>();
        if (gamePlayContext.getRoomId() != null) {
            params.put("roomId", gamePlayContext.getRoomId());
        }
        if (gamePlayContext.getGameInfo() != null) {
            params.put("gameId", gamePlayContext.getGameInfo().getGid());
        }
        if (gamePlayContext.getOtherUserInfo() != null) {
            params.put("oppositeUid", String.valueOf(gamePlayContext.getOtherUserInfo().getUid()));
        }
        params.put("ent_id", String.valueOf(entId));
        HttpUtil.httpReq(UriProvider.GAME_LEAVE_POST, params, 2, new INetRespCallback<Object>() {
            @Override
            public void onResponse(String body, BaseResponseBean<Object> bean, int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Accepts a null model, in which case only "result" is sent. With a model, the room id is
     * always put and the activity flags follow the same rule as postGameJoin. Only errors are
     * logged.
     */
    public void postGameResult(GameModel gameModel, String result) {
        Map<String, String> params = new HashMap<>();
        if (gameModel != null) {
            params.put("roomId", gameModel.getRoomid());
        }
        if (gameModel != null && gameModel.getGameInfo() != null) {
            params.put("gameId", gameModel.getGameInfo().getGid());

            Object object  = MsgDispatcher.getInstance().sendMessageSync(GameBaseMsgDef.CallOutSide.IS_ACTIVITY_SYNC, gameModel);
            if(object != null && object instanceof Boolean){
                if((Boolean) object == true) {
                    params.put("isActivity", "true");
                    Object activityId = MsgDispatcher.getInstance().sendMessageSync(GameBaseMsgDef.CallOutSide.GET_ACTIVITY_ID_SYNC, gameModel);
                    params.put("activityMethodUri", (String) activityId);
                }
            }

        }
        params.put("result", result);
        HttpUtil.httpReq(UriProvider.GAME_RESULT_POST, params, 2, new INetRespCallback<Object>() {
            @Override
            public void onResponse(String body, BaseResponseBean<Object> bean, int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                MLog.error(TAG, "postGameResult error " + e.toString());
            }
        });
    }

    //匹配相关
    private volatile long mCurrentMatchSeqID = 0;

    /**
     * Convenience overload that passes an empty pkId, so no pk_id is set on the request.
     */
    public void gameMatchReq(UserInfoKS userInfo, GameInfo game, int targetSex, GameMatchContext gameMatchContext) {
        gameMatchReq(userInfo, game, targetSex, "", gameMatchContext);
    }

    /**
     * Returns true only when all three checks pass: the experiment group is B, the account is at
     * least 30 days old, and the stored flag for this uid is empty or equals today. The first
     * passing call stores today's yyyy-MM-dd. Later calls on that date return true; calls on any
     * later date return false, because the stored value is never overwritten.
     */
    private boolean needAiInvite30OldUser() {
        boolean needAiInvite30OldUser = NAB.B.equals(NewABDefine.HAGO_ANDROID_30OLD_AI_INVITE_1029.getTest());
        MLog.info(TAG, "needAiInvite30OldUser needAiInvite: %s AB: %s", needAiInvite30OldUser, NewABDefine.HAGO_ANDROID_30OLD_AI_INVITE_1029.getTest());
        if (!needAiInvite30OldUser) return false;
        long nRegisterTime = AccountUtil.getRegisterTime();
        // An unknown registration time, reported as zero or negative, never qualifies.
        if (nRegisterTime <= 0) {
            MLog.info(TAG, "needAiInvite30OldUser registerTime <= 0");
            return false;
        }
        // Whole days since the epoch, by integer division by 86,400,000 ms in UTC. Example:
        // registration day 19000 and today 19030 gives 30 and passes; today 19029 gives 29 and
        // fails.
        long nowDay = System.currentTimeMillis() / (24 * 60 * 60 * 1000l);
        long registerDay = nRegisterTime / (24 * 60 * 60 * 1000l);
        if (nowDay - registerDay < 30) {
            MLog.info(TAG, "needAiInvite30OldUser nowDay - registerDay < 30  %s  %s", registerDay, nowDay);
            return false;
        }
        // The key includes the uid, so each account on the device keeps its own date flag.
        String key = "need_ai_invite_uid_" + AccountUtil.getUid();
        String getDate = DownloadFlagStore.getValue(key);
        if (FP.empty(getDate)) {
            String dateStr = DateFormatUtils.dateToString(Calendar.getInstance().getTime(), "yyyy-MM-dd");
            DownloadFlagStore.putValue(key, dateStr);
            MLog.info(TAG, "needAiInvite30OldUser updateOld30MatchAI : %s", dateStr);
            return true;
        }
        String dateStr = DateFormatUtils.dateToString(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        MLog.info(TAG, "needAiInvite30OldUser getDate: %s  dateStr: %s", getDate, dateStr);
        return StringUtils.equalsIgnoreCase(dateStr, getDate);

    }

    /**
     * Sends a PK match request. Invalid input is logged and dropped. The request is built from the
     * user profile, location, play history, context extras, coin balance and experiment flags. The
     * retry timer is armed, the request is sent, and the response either starts the heartbeat or
     * reports failure to listeners.
     */
    public void gameMatchReq(UserInfoKS userInfo, GameInfo game, int targetSex, String pkId, GameMatchContext gameMatchContext) {
        // A null game or user, or an empty avatar or nick, ends the call without sending anything,
        // arming a timer or notifying listeners.
        if (game == null || userInfo == null
                || StringUtils.isEmpty(userInfo.avatar)
                || StringUtils.isEmpty(userInfo.nick)) {
            MLog.error(TAG, "game match req error,gameinfo:%s,user:%s", game, userInfo);
            return;
        }

        // Both stay 0 when no location is available. The builder only sets a coordinate that is
        // non-zero, so 0 means "not sent".
        double latitude = 0.0f;
        double longitude = 0.0f;

        if (LocationHelper.getLocationInfo(true) != null) {
            LocationInfo info = LocationHelper.getLocationInfo(true);
            latitude = info.getLatitude();
            longitude = info.getLongitude();
        }

        boolean beFirstPlay = false;
        GameInfoModule gameInfoModule = KvoModuleManager.getModule(GameInfoModule.class);
        if (gameInfoModule != null) {
            // True when the module has no record of this game being played. If the module is
            // missing, the value stays false.
            beFirstPlay = !gameInfoModule.hasGamePlayed(game.getGid());
        }

        boolean isTarget = false;
        // An AI match is requested through the isMatchAi extra. matchTargetUid survives only when
        // isMatchAi is true and the uid is positive, and matchAiSex overrides targetSex only under
        // the same condition.
        if (gameMatchContext != null && gameMatchContext.getExtendValue("isMatchAi", false) != null) {
            isTarget = (boolean) gameMatchContext.getExtendValue("isMatchAi", false);
        }
        long matchTargetUid = 0L;
        if (gameMatchContext != null && gameMatchContext.getExtendValue("matchTargetUid", 0L) != null) {
            matchTargetUid = (long) gameMatchContext.getExtendValue("matchTargetUid", 0L);
            if (!isTarget || matchTargetUid <= 0L) {
                matchTargetUid = 0L;
            }
        }
        if (gameMatchContext != null && gameMatchContext.getExtendValue("matchAiSex", 0) != null) {
            int matchAiSex = (int) gameMatchContext.getExtendValue("matchAiSex", 0);
            if (isTarget && matchAiSex > 0) {
                targetSex = matchAiSex;
            }
        }

        // A non-empty mplId later replaces the source field with a small JSON object.
        String mplId = "";
        if(gameMatchContext != null && gameMatchContext.getExtendValue("matchAiSex", 0) != null) {
            mplId = (String) gameMatchContext.getExtendValue("mpl_id", "");

        }

        // Defaults to true. A missing or non-Boolean extra leaves it true.
        boolean hasPlayGoldGame = true;
        if(gameMatchContext != null) {
            Object obj = gameMatchContext.getExtendValue("hasPlayGoldGame", true);
            if(obj instanceof Boolean) {
                hasPlayGoldGame = (boolean)obj;
            }
        }

        // Forcing AI here happens after matchTargetUid and targetSex were resolved. Example:
        // isMatchAi false and hasPlayGoldGame false sends match_ai=true with ai_uid 0 and the
        // caller's targetSex unchanged.
        if(!hasPlayGoldGame) {
            MLog.info(TAG,"never play gold game, match ai!");
            isTarget = true;
        }

        long gameCoinCount = ServiceManagerProxy.getServiceManager().getService(ICoinsService.class).coinStateData().gameCoinCount;

        // The result also marks the request as coming from a new user (is_new_user). Debug builds
        // show a toast when it is true.
        boolean need30OldMatchAi = needAiInvite30OldUser();
        MLog.info(TAG, "need30OldMatchAi: %s", need30OldMatchAi);
        if (need30OldMatchAi && RuntimeContext.sIsDebuggable) {
            ToastUtils.showToast(RuntimeContext.sApplicationContext, "need30OldMatchAi", Toast.LENGTH_LONG);
        }

        GameInfoModule kvoModule = KvoModuleManager.getModule(GameInfoModule.class);
        long playGoldTimes = kvoModule.getPlayGoldTimes(game.gid);

        // Null nick and birthday are sent as "". game_ver is the module version string parsed by
        // StringUtils.parseLong. is_new_user is true for accounts registered today or for users
        // selected by the 30-day experiment.
        PPkGameUserMatchReq.Builder builder = new PPkGameUserMatchReq.Builder()
                .game_id(game.getGid())
                .avatar_url(userInfo.getAvatar())
                .nick(userInfo.getNick() == null ? "" : userInfo.getNick())
                .is_first_play(beFirstPlay)
                .type((long) PPkGameUserMatchType.k_pkgame_user_match_type_normal.getValue())
                .age((long) DateUtils.getAge(userInfo.getBirthday()))
                .sex((long) userInfo.getSex())
                .is_new_user(AccountUtil.isTodayRegister() || need30OldMatchAi)
                .match_ai(isTarget)
                .ai_uid(matchTargetUid)
                .target_sex((long) targetSex)
                .game_ver(StringUtils.parseLong(game.getModulerVer()))
                .is_gold(game.isGoldMode())
                .gold_balance(gameCoinCount)
                .gold_times(playGoldTimes)
                .birthday(userInfo.birthday != null ? userInfo.birthday : "")
                .client_random(false);
        // Coordinates are narrowed to float, and each is added only when it is non-zero.
        if (latitude != 0.0) {
            builder.latitude((float) latitude);
        }
        if (longitude != 0.0) {
            builder.longitude((float) longitude);
        }

        // pk_id ties this match to an IM PK; it is omitted for an empty or null id.
        if (StringUtils.isNotEmpty(pkId)) {
            builder.pk_id(pkId);
        }

        // Source priority: a non-empty mplId produces {"src":"mlp","id":mplId}. Otherwise the
        // context's js_paylod extra, converted with toString, is used. With no context, source
        // stays "".
        String source = "";
        if(!TextUtils.isEmpty(mplId)) {
            JsonStringBuilder stringBuilder = JsonStringBuilder.newBuilder();
            stringBuilder.put("src","mlp").put("id",mplId);
            source = stringBuilder.buildJson();
        } else if(TextUtils.isEmpty(source) && gameMatchContext != null){
            source = gameMatchContext.getExtendValue("js_paylod" , "").toString();
        }

        builder.source(source);
        // The defeat count comes from the static map filled by putGame_lose_count, keyed by game
        // id. A game with no entry sends no defeat count.
        if (game_lose_count.get(game.getGid()) != null) {
            builder.game_defeat_count(game_lose_count.get(game.getGid()).longValue());
        }

        MLog.info(TAG, "start game match,is new user:%b, uid:%d, isGoldGame:%b", AccountUtil.isTodayRegister(), AccountUtil.getUid(), game.isGoldMode());
        PPkGameUserMatchReq req = builder.build();
        // Takes a fresh header for the pkgame service. Its seqid is logged so the response can be
        // matched to this request.
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        MLog.info(TAG, "gameMatchReq seqid=%s", header.seqid);
        IKXDPkGameProto reqProto = new IKXDPkGameProto.Builder()
                .header(header)
                .uri(IKXDPKGameUri.kUriIKXDPkGameUserMatchReq)
                .user_match_req(req)
                .build();

        // The retry timer is armed before sending, so it still fires if no usable response
        // arrives. Only a non-null response stops it; a null response returns before the stop,
        // leaving the timer running.
        startGameMatchConsumeBeat();
        ProtoManager.getInstance().send(reqProto, new IProtoCallback<IKXDPkGameProto>() {
            @Override
            public void onResponse(@Nullable IKXDPkGameProto proto) {
                // Duration since GameMetricTimer.matchStartTime, or 0 when no start was recorded.
                // The start is cleared so the next measurement begins fresh.
                long duration = 0;
                if (GameMetricTimer.matchStartTime > 0) {
                    duration = SystemClock.elapsedRealtime() - GameMetricTimer.matchStartTime;
                }
                GameMetricTimer.matchStartTime = 0;
                if (proto == null) {
                    GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchReq", duration, "10009");
                    return;
                }

                stopGameMatchConsumeBeat();
                Header header = proto.header;

                //返回消息与发送请求不是同一次请求。
                if (header.seqid < mCurrentMatchSeqID) {
                    GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchReq", duration, "10008");
                    return;
                }

                mCurrentMatchSeqID = header.seqid;
                long code = header.code;

                // Known failure codes notify every match listener on the callback thread. The
                // reason starts at 4 for GAME_NOT_HAVE and is overridden for the other five codes.
                // If the listener queue is null, the method returns before reporting the metric.
                if (code == GAME_NOT_HAVE || code == GAME_MAINTAIN || code == GAME_FULL
                        || code==GAME_MPL_ID_INVALID || code==GAME_MPL_POWER_LOW || code==GAME_MPL_MONEY_LOW) {
                    if (mGameMatchListener == null) {
                        return;
                    }
                    int reason = 4;
                    if (code == GAME_MAINTAIN) {
                        reason = 5;
                    } else if (code == GAME_FULL) {
                        reason = 6;
                    }

                    if(code==GAME_MPL_ID_INVALID){
                        reason = 8;
                    } else if(code==GAME_MPL_POWER_LOW){
                        reason = 9;
                    } else if(code==GAME_MPL_MONEY_LOW){
                        reason = 10;
                    }

                    GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchReq", duration, GameMetricTimer.getReasonCode(reason));
                    for (GameMatchListener listener : mGameMatchListener) {
                        listener.onMatchFail(reason);
                    }
                    return;
                }

                // On success, the gold flag and the server heartbeat interval are stored, and
                // matchStartTime is reset so a later match notify measures from here. Then the
                // heartbeat starts. Any other uri or code only reports 99999.
                if (proto.uri == IKXDPKGameUri.kUriIKXDPkGameUserMatchRes && code == REQ_SUCCESS && proto.user_match_res != null) {
                    isGoldGame = proto.user_match_res.is_gold;
                    mBeatTime = proto.user_match_res.heartbeat_interval_seconds;
                    MLog.info(TAG, "kUriIKXDPkGameUserMatchRes beatTime:" + mBeatTime);
                    if (mBeatTime <= 0) {
                        mBeatTime = DEFAULT_MATCH_BEATTIME;
                    }
                    GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchReq", duration, "0");
                    GameMetricTimer.matchStartTime = SystemClock.elapsedRealtime();
                    startGameMatchBeat();
                } else {
                    GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchReq", duration, "99999");
                }


            }
            @Override
            public boolean retryWhenTimeout(boolean isTimeOut) {
                MLog.info(TAG, "gameMatchReq retryWhenTimeout:");
                return false;
            }
            @Override
            public boolean retryWhenError(boolean e, String desc, int ret) {
                MLog.info(TAG, "gameMatchReq retryWhenError:");
                return false;
            }
        });
    }

    /**
     * Removing the task first means repeated calls replace the pending beat instead of stacking
     * several timers.
     */
    private void startGameMatchBeat() {
        YYTaskExecutor.removeTask(mBeatTimer);
        YYTaskExecutor.execute(mBeatTimer, mBeatTime * 1000L);
    }

    /**
     * Public so callers can end the heartbeat. The match notify handlers and a NOT_HAVE_UID
     * heartbeat response also call it.
     */
    public void stopGameMatchBeat() {
        YYTaskExecutor.removeTask(mBeatTimer);
    }

    /**
     * Reschedules itself before sending, so one heartbeat goes out every mBeatTime seconds until
     * stopGameMatchBeat removes the task. An interval change takes effect from the next tick.
     */
    private Runnable mBeatTimer = new Runnable() {

        @Override
        public void run() {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "matchbeat");
            }
            startGameMatchBeat();
            gameMatchHeartBeatReq();
        }
    };

    /**
     * Runs only when the pkmatchgameretry setting is on. The delay is getMatchRetryTime seconds,
     * for example 8 × 1000 = 8000 ms with the default setting.
     */
    private void startGameMatchConsumeBeat(){
        MLog.info(TAG, "startGameMatchConsumeBeat");
        if (isMatchRetry()) {
            YYTaskExecutor.removeTask(mBeatConsumeTimer);
            YYTaskExecutor.execute(mBeatConsumeTimer, getMatchRetryTime() * 1000L);
        }
    }

    public void stopGameMatchConsumeBeat(){
        YYTaskExecutor.removeTask(mBeatConsumeTimer);
    }

    /**
     * Holds a GameMatchRetryTask bound to this instance. The start and stop methods above schedule
     * and cancel it, and the invite and match notifies cancel it.
     */
    Runnable mBeatConsumeTimer = new GameMatchRetryTask(this);

    /**
     * Sends one heartbeat for a normal-type match. A null response is ignored, and no retry is
     * made on timeout or error.
     */
    public void gameMatchHeartBeatReq() {
        PPkGameUserMatchHeartbeatReq req = new PPkGameUserMatchHeartbeatReq.Builder()
                .type((long) PPkGameUserMatchType.k_pkgame_user_match_type_normal.getValue())
                .build();

        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto reqProto = new IKXDPkGameProto.Builder()
                .header(header)
                .uri(IKXDPKGameUri.kUriIKXDPkGameUserMatchHeartbeatReq)
                .user_match_heartbeat_req(req)
                .build();
        ProtoManager.getInstance().send(reqProto, new IProtoCallback<IKXDPkGameProto>() {
            @Override
            public void onResponse(@Nullable IKXDPkGameProto proto) {

                if (proto == null) {
                    return;
                }

                // Only an explicit NOT_HAVE_UID ends matching: the beat stops and every match
                // listener gets reason 7 on the callback thread. Any other exist_uid keeps the
                // beat running.
                if (proto.uri == IKXDPKGameUri.kUriIKXDPkGameUserMatchHeartbeatRes
                        && proto.user_match_heartbeat_res.exist_uid == NOT_HAVE_UID) {
                    stopGameMatchBeat();

                    for (GameMatchListener listener : mGameMatchListener) {
                        listener.onMatchFail(7);
                    }
                }

            }

            @Override
            public boolean retryWhenTimeout(boolean isTimeOut) {
                return false;
            }

            @Override
            public boolean retryWhenError(boolean isCallbackError, String desc, int errCode) {
                return false;
            }
        });
    }

    /**
     * Receives pushes for the same service name used in request headers and dispatches on uri.
     * Unlisted uris are ignored.
     */
    class GamePkNotify implements IProtoNotify<IKXDPkGameProto> {
        @Override
        public String serviceName() {
            return "ikxd_pkgame_d";
        }

        @Override
        public void onNotify(@NonNull IKXDPkGameProto it) {
            MLog.info(TAG, "receive notify uri: " + it.uri);
            switch (it.uri) {
                case kUriMatchInviteNotify:
                    onMatchInviteNotify(it);
                    break;
                case kUriAcceptMatchInviteNotify:
                case kUriCancelMatchInviteNotify:
                    onMatchAnswerNotify(it);
                    break;
                case kUriIKXDPkGameUserMatchNotify:
                    onUserMatchNotify(it);
                    break;
                case kUriUser2V2MatchNotify:
                    onUser2V2MatchNotify(it);
                    break;
                case kUriIKXDPkGameImPkNotify:
                    onImPkNotify(it);
                    break;
                case  kUriIKXDPKGameImPkAcceptNotify:
                    onImPkAcceptNotify(it);
                    break;
                case kUriIKXDPkGameImPkCancelNotify:
                    onImPkCancelNotify(it);
                    break;

                case kUriUser2V2TeammateLeaveNotify: {
                    onUser2V2TeammateLeaveNotify(it);
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * A null body is logged and dropped. Otherwise the retry timer is stopped, the invite is
         * copied into a bean, and one main-thread task is posted per listener.
         */
        private void onMatchInviteNotify(IKXDPkGameProto it) {
            MatchInviteNotify notify = it.match_invite_notify;
            if (notify == null) {
                MLog.error(TAG, "IKXDPKGameUri.kUriMatchInviteNotify null");
                return;
            }

            MLog.debug(TAG, "IKXDPKGameUri.kUriMatchInviteNotify, gameId: %s, inviter: %s, invitee: %s, inviterNick: %s",
                    notify.game_id,
                    notify.inviter_uid,
                    notify.invitee_uid,
                    notify.inviter_nick);

            stopGameMatchConsumeBeat();

            MatchPoolInviteNotifyRes.Builder builder = new MatchPoolInviteNotifyRes.Builder();
            builder.setGameId(notify.game_id);
            builder.setGameVer(notify.game_ver);
            builder.setInviteId(notify.invite_id);
            builder.setInviteeUid(notify.invitee_uid);
            builder.setInviterUid(notify.inviter_uid);
            builder.setInviterNick(notify.inviter_nick);
            builder.setInviterSex(notify.inviter_sex);
            builder.setInviterAvatar(notify.inviter_avatar);
            MatchPoolInviteNotifyRes notifyRes = builder.build();
            for (GameMatchListener listener : mGameMatchListener) {
                // Each listener gets its own posted task that captures that listener, so removing
                // it after the post does not cancel the delivery.
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMatchInviteNotify(notifyRes);
                    }
                });
            }
        }

        /**
         * Both accept and cancel pushes arrive here. An accept carries invitee details. A cancel
         * sets only accepted=false and the invite id. A missing body for either uri drops the
         * event.
         */
        private void onMatchAnswerNotify(IKXDPkGameProto it) {
            MatchPoolAnswerNotifyRes.Builder builder = new MatchPoolAnswerNotifyRes.Builder();

            if (it.uri == IKXDPKGameUri.kUriAcceptMatchInviteNotify) {
                AcceptMatchInviteNotify notify = it.accept_match_invite_notify;
                if (notify == null) {
                    MLog.error(TAG, "IKXDPKGameUri.kUriAcceptMatchInviteNotify null");
                    return;
                }

                builder.setAccepted(true);
                builder.setInviteId(notify.invite_id);
                builder.setInviterUid(notify.inviter_uid);
                builder.setInviteeAvatar(notify.invitee_avatar);
                builder.setInviteeUid(notify.invitee_uid);
                builder.setInviteeNick(notify.invitee_nick);
                builder.setInviteeSex(notify.invitee_sex);
            } else {
                CancelMatchInviteNotify notify = it.cancel_match_invite_notify;
                if (notify == null) {
                    MLog.error(TAG, "IKXDPKGameUri.kUriCancelMatchInviteNotify null");
                    return;
                }

                builder.setAccepted(false);
                builder.setInviteId(notify.invite_id);
            }

            MatchPoolAnswerNotifyRes answerRes = builder.build();
            for (GameMatchListener listener : mGameMatchListener) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMatchAnswerNotify(answerRes);
                    }
                });
            }
        }

        /**
         * Ignores matches for any game other than mMatchGameId and reports 10005. For the current
         * game, it sends a cancel with trigger 1, stops both timers and posts onMatchSuccess to
         * each listener on the main thread.
         */
        private void onUserMatchNotify(IKXDPkGameProto it) {
            //匹配到了
            PPkGameUserMatchNotify matchNotify = it.user_match_notify;
            if (matchNotify == null) {
                MLog.warn(TAG, "kUriIKXDPkGameUserMatchNotify fail, notify is null");
                return;
            }
            if (!StringUtils.equal(matchNotify.game_id, mMatchGameId)) {
                MLog.warn(TAG, "kUriIKXDPkGameUserMatchNotify fail, game not match: " + matchNotify.game_id);
                long duration = 0;
                if (GameMetricTimer.matchStartTime > 0) {
                    duration = SystemClock.elapsedRealtime() - GameMetricTimer.matchStartTime;
                }
                GameMetricTimer.matchStartTime = 0;
                GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchNotify", duration, "10005");
                return;
            }

            MLog.info(TAG, "kUriIKXDPkGameUserMatchNotify:othernickname %s %s", matchNotify.nick, matchNotify.uid);
            gameMatchCancelReq(1);
            stopGameMatchBeat();
            stopGameMatchConsumeBeat();
            PkGameResource.Builder builder = PkGameResource.newBuilder();
            builder.roomid(matchNotify.resource.roomId)
                    .token(matchNotify.resource.roomId.getBytes())
                    .url(matchNotify.resource.url);
            GameMatchNotifyRes.Builder notifyBuilder = GameMatchNotifyRes.newBuilder();
            notifyBuilder
                    .ai(matchNotify.ai)
                    .avatar_url(matchNotify.avatar_url)
                    .game_id(matchNotify.game_id)
                    .nick(matchNotify.nick)
                    .resource(builder.build())
                    .sex(matchNotify.sex)
                    .tips(matchNotify.tips)
                    .uid(matchNotify.uid)
                    .matchTips(matchNotify.matchTips)
                    .matchRule(matchNotify.match_rule)
            .isGoldGame(matchNotify.is_gold);

            // The recommendation reason is forwarded only when non-empty.
            if(!StringUtils.isEmpty(matchNotify.recom_reason)) {
                MLog.info("ImRecommendGameInfoManager", "RecomReason()=%s, ReasonType=%d, isGoldGame:%b", matchNotify.recom_reason, matchNotify.reason_type, matchNotify.is_gold);
                ImRecommendGameInfoManager.INSTANCE.setMatchReason(matchNotify.recom_reason);

            }
            for (GameMatchListener listener : mGameMatchListener) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // build() runs inside each task, so every listener receives its own result
                        // object from the shared builder.
                        listener.onMatchSuccess(notifyBuilder.build());
                    }
                });
            }

        }

        /**
         * 2v2 counterpart of the match notify, with the same game-id guard, cancel and timer
         * stops. The result reaches only listeners that implement GameMatch2v2Listener.
         */
        private void onUser2V2MatchNotify(IKXDPkGameProto it) {
            User2V2MatchNotify user2v2 = it.user_2V2_match_notify;
            if (user2v2 == null) {
                MLog.error(TAG, "kUriUser2V2MatchNotify matchNotify is null");
                return;
            }

            if (!StringUtils.equal(user2v2.game_id, mMatchGameId)) {
                long duration = 0;
                if (GameMetricTimer.matchStartTime > 0) {
                    duration = SystemClock.elapsedRealtime() - GameMetricTimer.matchStartTime;
                }
                GameMetricTimer.matchStartTime = 0;
                GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchNotify", duration, "10005");
                return;
            }

            MLog.info(TAG, "收到2v2游戏匹配成功通知");

            gameMatchCancelReq(1);
            stopGameMatchBeat();
            stopGameMatchConsumeBeat();

            PkGameResource.Builder builder = PkGameResource.newBuilder();
            builder.roomid(user2v2.resource.roomId)
                    .token(user2v2.resource.roomId.getBytes())
                    .url(user2v2.resource.url);
            GameMatch2v2NotifyRes.Builder matchBuilder = GameMatch2v2NotifyRes.newBuilder();
            matchBuilder.gameId(user2v2.game_id)
                    .matchTips(user2v2.matchTips)
                    .resource(builder.build());

            // LinkedHashMap keeps teammates in the order the server listed them, keyed by uid.
            LinkedHashMap<Long, UserInfoKS> blueTeam = new LinkedHashMap<>();

            LinkedHashMap<Long, UserInfoKS> redTeam = new LinkedHashMap<>();

            UserInfoModule userInfoModule = KvoModuleManager.getModule(UserInfoModule.class);
            UserInfoKS ks;
            for (TeammateInfo info : user2v2.blue) {
                ks = new UserInfoKS();
                ks.update(info);
                // The instance returned by the user module is the one stored in the team map.
                ks = userInfoModule.updateUserInfoIfNotExist(ks);
                blueTeam.put(info.uid, ks);
            }
            for (TeammateInfo info : user2v2.red) {
                ks = new UserInfoKS();
                ks.update(info);
                ks = userInfoModule.updateUserInfoIfNotExist(ks);
                redTeam.put(info.uid, ks);
            }

            // the team that contains the current user is passed as our own team
            if(blueTeam.containsKey(AccountUtil.getUid())) {
                matchBuilder.myTeam(blueTeam);
                matchBuilder.otherTeam(redTeam);
            } else {
                // If the current uid is in neither team, red is still passed as the user's own
                // team.
                matchBuilder.otherTeam(blueTeam);
                matchBuilder.myTeam(redTeam);
            }

            for (GameMatchListener listener : mGameMatchListener) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener instanceof GameMatch2v2Listener) {
                            ((GameMatch2v2Listener) listener).on2v2MatchSuccess(matchBuilder.build());
                        }
                    }
                });
            }
        }

        /**
         * Copies the IM PK invite fields and the header code into a bean, then calls each PK
         * listener directly, without posting to the main thread.
         */
        private void onImPkNotify(IKXDPkGameProto it) {
            Header header = it.header;
            PPkGameImPkNotify im_pk_notify = it.im_pk_notify;
            IMGamePkNotifyBean notifyBean = IMGamePkNotifyBean
                    .newBuilder()
                    .from_type(im_pk_notify.from_type)
                    .game_id(im_pk_notify.game_id)
                    .pk_id(im_pk_notify.pk_id)
                    .source_uid(im_pk_notify.source_uid)
                    .code(header.code)
                    .build();
            for (IIMPKGameListener listener : mPKGameListener) {
                listener.onPKGameNotify(notifyBean);
            }
        }

        /**
         * The token comes from the protobuf byte string, and refuse_type is narrowed from Long
         * with intValue. Listeners are called on the notify thread.
         */
        private void onImPkAcceptNotify(IKXDPkGameProto it) {
            Header header = it.header;
            PPkGameImPkAcceptNotify im_pk_accept_notify = it.im_pk_accept_notify;

            PkGameResource pkGameResource = PkGameResource.newBuilder()
                    .roomid(im_pk_accept_notify.resource.roomId)
                    .token(im_pk_accept_notify.resource.token.toByteArray())
                    .url(im_pk_accept_notify.resource.url)
                    .payload(im_pk_accept_notify.resource.info_payload)
                    .build();

            IMGamePkAcceptNotifyBean acceptNotifyBean = IMGamePkAcceptNotifyBean
                    .newBuilder()
                    .from_type(im_pk_accept_notify.from_type)
                    .accept(im_pk_accept_notify.accept)
                    .pk_id(im_pk_accept_notify.pk_id)
                    .accept_uid(im_pk_accept_notify.accept_uid)
                    .gameid(im_pk_accept_notify.gameid)
                    .refuse_type(im_pk_accept_notify.refuse_type.intValue())
                    .resource(pkGameResource)
                    .isGoldGame(im_pk_accept_notify.is_gold)
                    .code(header.code)
                    .build();
            MLog.info(TAG, "kUriIKXDPKGameImPkAcceptNotify,isGoldGame:%b", im_pk_accept_notify.is_gold);
            for (IIMPKGameListener listener : mPKGameListener) {
                listener.onPKGameAccptNotify(acceptNotifyBean);
            }
        }

        /**
         * Carries only pk_id and the header code to each PK listener.
         */
        private void onImPkCancelNotify(IKXDPkGameProto it){
            Header header = it.header;

            MLog.info(TAG, "kUriIKXDPkGameImPkCancelNotify");
            PPkGameImPkCancelNotify im_pk_cancel_notify = it.im_pk_cancel_notify;
            IMGamePkCancelNotifyBean acceptNotifyBean = IMGamePkCancelNotifyBean
                    .newBuilder()
                    .pk_id(im_pk_cancel_notify.pk_id)
                    .code(header.code)
                    .build();

            for (IIMPKGameListener listener : mPKGameListener) {
                listener.onPKGameCancelNotify(acceptNotifyBean);
            }
        }

        /**
         * Delivers the leaving teammate's pk_id on the main thread, and only to listeners that
         * implement GameMatch2v2Listener.
         */
        private void onUser2V2TeammateLeaveNotify(IKXDPkGameProto it) {
            MLog.info(TAG, "kUriIKXDPkGameImPkCancelNotify");

            User2V2TeammateLeaveNotify teammate_leave = it.user_2V2_teammate_leave_notify;

            for (GameMatchListener listener : mGameMatchListener) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener instanceof GameMatch2v2Listener) {
                            ((GameMatch2v2Listener) listener).onTeammateLeave(teammate_leave.pk_id);
                        }
                    }
                });
            }
        }
    }

    /**
     * Initialized before the constructor body, so registerGameNotify never registers null.
     */
    GamePkNotify gameProtoNotify = new GamePkNotify();

    public void registerGameNotify() {
        ProtoManager.getInstance().registerNotify(gameProtoNotify);
    }

    /**
     * Fire-and-forget cancel with no retry. The match notify handlers call it with trigger 1 once
     * a match arrives.
     */
    public void gameMatchCancelReq(@GameDef.Trigger long trigger_event) {
        PPkGameUserMatchCancelReq req = new PPkGameUserMatchCancelReq.Builder()
                .type((long) PPkGameUserMatchType.k_pkgame_user_match_type_normal.getValue())
                .trigger_event(trigger_event)
                .build();


        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto reqProto = new IKXDPkGameProto.Builder()
                .header(header)
                .uri(IKXDPKGameUri.kUriIKXDPkGameCancelUserMatchReq)
                .user_match_cancel_req(req)
                .build();

        ProtoManager.getInstance().send(reqProto, new IProtoCallback<IKXDPkGameProto>() {
            @Override
            public void onResponse(@Nullable IKXDPkGameProto proto) {
            }

            @Override
            public boolean retryWhenTimeout(boolean isTimeOut) {
                return false;
            }

            @Override
            public boolean retryWhenError(boolean isCallbackError, String desc, int errCode) {
                return false;
            }
        });
    }

    /**
     * Asks the server whether an IM PK id is still valid. The answer is only logged. A timeout
     * retries; an error does not.
     */
    public void checkGameImPkValid(String pkId) {
        PPKGameImPkCheckReq req = new PPKGameImPkCheckReq.Builder()
                .pk_id(pkId)
                .build();

        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto reqProto = new IKXDPkGameProto.Builder()
                .header(header)
                .uri(IKXDPKGameUri.kUriIKXDPKGameImPkCheckReq)
                .im_pk_check_req(req)
                .build();

        MLog.info(TAG, "checkGameImPkValid==>seqid=%s", header.seqid);

        ProtoManager.getInstance().send(reqProto, new IProtoCallback<IKXDPkGameProto>() {
            @Override
            public void onResponse(@Nullable IKXDPkGameProto proto) {
                if (proto != null) {
                    if (proto.uri == IKXDPKGameUri.kUriIKXDPKGameImPkCheckRes) {
                        PPKGameImPkCheckRes res = proto.im_pk_check_res;
                        MLog.info(TAG, "PPKGameImPkCheckRes " + res.b_valid);

                    }
                }
            }

            @Override
            public boolean retryWhenTimeout(boolean isTimeOut) {

                return true;
            }

            @Override
            public boolean retryWhenError(boolean isCallbackError, String desc, int errCode) {
                return false;
            }
        });
    }

    public PKWinStreakPush getWinStreakData () {
        return mWinStreakData;
    }

    public void setmWinStreakData (PKWinStreakPush data) {
        mWinStreakData = data;
    }

    public void registerGameResultNotify(){
        ProtoManager.getInstance().registerNotify(mGameResultNotify);
    }

    /**
     * Handles only the win-streak uri. If decoding throws, the exception is logged and the
     * previous mWinStreakData stays as it was.
     */
    IProtoNotify mGameResultNotify = new IProtoNotify<PushProto>() {
        @Override
        public String serviceName() {
            return "ikxd_game";
        }

        @Override
        public void onNotify(@NonNull PushProto it) {
            try {
                if ((it.uri == PushResultUri.kPKWinStreakPush)) {
                    mWinStreakData = PKWinStreakPush.ADAPTER.decode(it.data);
                    MLog.info(TAG, "receive WinStreakPush data %s", (mWinStreakData == null ? "null" : "win streak count " + mWinStreakData.win_streak_count));
                }
            } catch (Exception e) {
                MLog.error(TAG, e);
            }
        }
    };

    private static final String TAG = "GameDataModel";

    private static final String DEV_DOMAIN =  "svr-test.example";
    /**
     * Public static per-game defeat counts keyed by game id. gameMatchReq reads it and
     * putGame_lose_count overwrites entries.
     */
    public static Map<String, Integer> game_lose_count = new HashMap<>();

    public static Map<String, Integer> getGame_lose_count() {
        return game_lose_count;
    }

    public static void putGame_lose_count(String gameId, int lose_count) {
        game_lose_count.put(gameId, lose_count);
    }

    /**
     * The setting defaults to 8 seconds and is never below 5. Example: a setting of 3 yields 5,
     * and 12 yields 12.
     */
    public long getMatchRetryTime () {
        return Math.max(5, SettingFlags.getIntValue("pkmatchgametime", 8));
    }

    /**
     * Retry is on unless the pkmatchgameretry setting is explicitly false.
     */
    public boolean isMatchRetry () {
        return SettingFlags.getBoolean("pkmatchgameretry", true);
    }

    public static Map<String, GamePlayCountBean> mGamePlayedMap = new ConcurrentHashMap<>();
    public static Map<String, ModePlayedInfo> mModePlayedMap = new ConcurrentHashMap<>();

    /**
     * Set from is_gold in each successful match response.
     */
    private boolean isGoldGame = false;

    /**
     * Match notifies whose game_id differs from this value are dropped, so the caller sets it to
     * the game being matched before matching starts.
     */
    private String mMatchGameId = "";

    public String getMatchGameId() {
        return mMatchGameId;
    }

    public void setMatchGameId(String mMatchGameId) {
        this.mMatchGameId = mMatchGameId;
    }

    /**
     * 查询mpl 积分限制次数
     */
    public void getMplRewardLimit( final String gameId,final ICommonCallback<GetUserVitalityRupeeRes> callback) {
        // The current time in milliseconds serves as the request sequence. The caller's callback
        // is wrapped in MplRewardLimitProtoCallback along with this instance.
        long uid = AccountUtil.getUid();
        GetVitalityRupeeReq getVitalityRupeeReq = new GetVitalityRupeeReq.Builder()
                .sequence(System.currentTimeMillis())
                .uid(uid)
                .game_id(gameId)
                .build();
        ProtoManager.getInstance().sendRpc(getVitalityRupeeReq, new MplRewardLimitProtoCallback(this, callback));
    }


    /**
     * Ignores a null request. An accept sends the invite, game and invitee details plus
     * need_download. A reject sends only the invite id. A timeout retries; an error does not.
     */
    public void answerMatchPoolInvite(MatchPoolInviteAnswerReq reqBean) {
        if (reqBean == null) {
            return;
        }

        MLog.debug(TAG, "answerMatchPoolInvite reqBean: " + reqBean);
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");

        IKXDPkGameProto reqProto = null;
        if (reqBean.getAccept()) {
            AcceptMatchInviteReq req = new AcceptMatchInviteReq.Builder()
                    .invite_id(reqBean.getInviteId())
                    .game_id(reqBean.getGameId())
                    .game_ver(reqBean.getGameVer())
                    .need_download(reqBean.getNeedDownload())

                    .invitee_uid(reqBean.getInviteeUid())
                    .invitee_sex(reqBean.getInviteeSex())
                    .invitee_nick(reqBean.getInviteeNick())
                    .invitee_avatar(reqBean.getInviteeAvatar())
                    .build();

            reqProto = new IKXDPkGameProto.Builder()
                    .header(header)
                    .uri(IKXDPKGameUri.kUriAcceptMatchInviteReq)
                    .accept_match_invite_req(req)
                    .build();
        } else {
            RejectMatchInviteReq req = new RejectMatchInviteReq.Builder()
                    .invite_id(reqBean.getInviteId())
                    .build();

            reqProto = new IKXDPkGameProto.Builder()
                    .header(header)
                    .uri(IKXDPKGameUri.kUriRejectMatchInviteReq)
                    .reject_match_invite_req(req)
                    .build();
        }

        ProtoManager.getInstance().send(reqProto, new IProtoCallback<IKXDPkGameProto>() {

            @Override
            public boolean retryWhenTimeout(boolean b) {
                return true;
            }

            @Override
            public boolean retryWhenError(boolean b, String s, int i) {
                return false;
            }

            @Override
            public void onResponse(@Nullable IKXDPkGameProto response) {
                IKXDPKGameUri uri;

                // The expected response uri depends on the answer sent. A null or mismatched
                // response is only logged, and nothing reaches listeners.
                if (reqBean.getAccept()) {
                    uri = IKXDPKGameUri.kUriAcceptMatchInviteRes;
                } else {
                    uri = IKXDPKGameUri.kUriRejectMatchInviteRes;
                }

                if (response == null || response.uri != uri) {
                    MLog.error(TAG, "answerMatchPoolInvite accept: " + reqBean.getAccept() + " response null");
                } else {
                    MLog.debug(TAG, "answerMatchPoolInvite accept: " + reqBean.getAccept() + " response success");
                }
            }
        });
    }

    /**
     * Tells the server that the invited game finished downloading, keyed by invite id, game id and
     * version. A timeout retries, and the outcome is only logged.
     */
    public void answerMatchPoolDownloadFinish(MatchPoolDownloadFinishReq req) {
        if (req == null) {
            return;
        }

        MLog.debug(TAG, "answerMatchPoolDownloadFinish reqBean: " + req);
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        GameDownloadFinishReq tmpReq = new GameDownloadFinishReq.Builder()
                .invite_id(req.getInviteId())
                .game_id(req.getGameId())
                .game_ver(req.getGameVer())
                .build();

        IKXDPkGameProto reqProto = new IKXDPkGameProto.Builder()
                .header(header)
                .uri(IKXDPKGameUri.kUriGameDownloadFinishReq)
                .game_download_finish_req(tmpReq)
                .build();

        ProtoManager.getInstance().send(reqProto, new IProtoCallback<IKXDPkGameProto>() {

            @Override
            public boolean retryWhenTimeout(boolean b) {
                return true;
            }

            @Override
            public boolean retryWhenError(boolean b, String s, int i) {
                return false;
            }

            @Override
            public void onResponse(@Nullable IKXDPkGameProto proto) {

                // The response counts as success only when the uri matches and the body is
                // present; any other result is logged as an error.
                if (proto == null || proto.uri != IKXDPKGameUri.kUriGameDownloadFinishRes || proto.game_download_finish_res == null) {
                    MLog.error(TAG, "answerMatchPoolDownloadFinish response null");
                } else {
                    MLog.debug(TAG, "answerMatchPoolDownloadFinish response success");
                }
            }
        });

    }

}
