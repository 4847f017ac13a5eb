/*
 * Drives one standalone game session inside a game window: it asks the server for the game URL,
 * watches loading with a timeout, relays game events to a voice room, and routes the player
 * somewhere once the game exits. A session runs onJoinGameHook, then launchGame or
 * onGetSingleGameUrl, then the loading and play hooks, then onPreExitHook and onExitHook.
 * Game-to-app events arrive through onGameMessage and handleGameEvent. App-to-game pushes go
 * through getProxy().getGameCaller(). The shared state is gamePlayContext, gameModel, the joined
 * roomSlot and a per-uid speaking cache. That cache is cleared whenever a voice room is joined or
 * left.
 */
package com.yy.game.gamemodule.simplegame.indie;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.JsonStringBuilder;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.service.model.RoomUserMicStatus;
import com.yy.appbase.ui.dialog.ProgressDialog;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.gamemodule.GameBridge;
import com.yy.game.gamemodule.base.gameview.BaseGameView;
import com.yy.game.gamemodule.base.gameview.GameViewCallback;
import com.yy.game.gamemodule.base.gameview.GameViewProvider;
import com.yy.game.gamemodule.base.gameview.WindowGameView;
import com.yy.game.gamemodule.base.NormalGamePlayer;
import com.yy.game.gamemodule.simplegame.SimpleGameCallback;
import com.yy.game.gamemodule.simplegame.SimpleGameReporter;
import com.yy.game.gamemodule.simplegame.SimpleGameType;
import com.yy.game.gamemodule.simplegame.SimpleGameWindow;
import com.yy.game.gamemodule.simplegame.protocol.SimpleGameProtoController;
import com.yy.game.gamemodule.simplegame.protocol.callback.ProtocolCallbacks;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.module.gameroom.ui.GameLoadingPage;
import com.yy.game.module.gameroom.ui.GameWindowConfig;
import com.yy.game.module.jscallappmodule.model.GetRelationBean;
import com.yy.game.growth.GameExitShortcutHelper;
import com.yy.game.utils.GameReportUtils;
import com.yy.game.utils.GameStateDef;
import com.yy.game.utils.GameCacheUtils;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.dyres.inner.DResource;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.helper.GameReportV1;
import com.yy.hiyo.game.base.singlegame.indie.GameAction;
import com.yy.hiyo.game.base.singlegame.indie.IndieGamePlayContext;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.pkgame.PkGamePlayContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.voice.base.bean.GameUserSpeakStatus;
import com.yy.hiyo.voice.base.bean.MicStatusBean;
import com.yy.hiyo.voice.base.bean.UserSpeakStatus;
import com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom;
import com.yy.hiyo.voice.base.roomvoice.IRoomLifeCycleCallback;
import com.yy.hiyo.voice.base.roomvoice.IRoomManagerService;
import com.yy.hiyo.voice.base.roomvoice.RoomSlot;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import common.ERet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class IndieGamePlayer extends NormalGamePlayer implements GameResultCallback, ProtocolCallbacks.GameUrlCallback {

    private final SimpleGameProtoController protocol;
    /**
     * Delay in milliseconds before protectionTask force-exits after the user leaves a game that
     * has not yet reported a result.
     */
    private static final Long EXIT_DELAY = 500L;
    /**
     * Milliseconds (20 s) that loadTimeoutTask waits for a game URL or a finished load before it
     * gives up and exits with code 8.
     */
    private static final Long LOAD_TIMEOUT = 20000L;

    /**
     * Volume-control mode sent by the game, kept in the range 0 to 3. It is reset to 0 on exit.
     */
    private int volumeControl = 0;
    /**
     * Built from gamePlayContext only once a URL response arrives. Until then it is null and
     * onPlayStartHook skips the server start report.
     */
    private GameModel gameModel;
    /**
     * Uid of the opponent taken from the context when a result arrives. showImRoom uses it, and it
     * stays 0 if no opponent info was present.
     */
    private long otherUid;

    public IndieGamePlayer(Environment environment, IGameLifecycle lifecycle) {
        super(environment, lifecycle);
        protocol = new SimpleGameProtoController(environment);
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
        super.onWindowAttach(window);
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        super.onWindowDetach(window);
    }

    @Override
    public int onPlayGameStart(GamePlayContext context) {
        if (context == null || context.getGameInfo() == null){
            if (RuntimeContext.sIsDebuggable)
                throw new IllegalArgumentException("onPreloadGame game info is null.");

            return 1;
        }
        return 0;
    }

    @Override
    public void onPlayGameFinish(GamePlayContext context, int result) {
        MLog.info("IndieGamePlayer", "SingleGamePlayer onLoadGameFinish = " + result);
        // Success cancels the load timeout and tells the view the game is loaded. Any other result
        // shows an error toast, exits with code 16 and reports a load failure.
        if (result == 0) { //成功
            YYTaskExecutor.removeTask(loadTimeoutTask);
            if (getMvpView() != null)
                getMvpView().onGameLoaded();
        } else {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_loading_fail), 0);
            exitGame(16);
            if (context != null && context.getGameInfo() != null)
                SimpleGameReporter.reportLoadFail(context.getGameInfo().getGid());
        }

        // Reads the field gamePlayContext rather than the context parameter.
        GameReportV1.Companion.reportGameStartPlayedTime(gamePlayContext.getGameInfo().getGid(), 0L, Integer.toString(result), "");

        // Group entries, from a game group or an inner message, get an extra show event.
        if (context != null && isFromGroup(context.mFrom)) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823").put("function_id", "enter_urala_game_show").put("gameid", context.getGameInfo().gid));
        }
    }

    /**
     *加入单机游戏
     */
    @Override
    public void onJoinGameHook(@Nonnull GamePlayContext gamePlayContext) {
        super.onJoinGameHook(gamePlayContext);
        // The view is shown before the URL request, so the loading page is visible while the
        // request is pending.
        getMvpView().showView();

        // Indie contexts carry a payload and an action into launchGame. PK contexts already hold a
        // URL and room, so they skip the request and are fed straight into onGetSingleGameUrl with
        // code 0. All other contexts launch with an empty payload and no action.
        if (gamePlayContext instanceof IndieGamePlayContext) {
            launchGame(gamePlayContext.getGameInfo(), gamePlayContext.getRoomId(),
                    ((IndieGamePlayContext) gamePlayContext).getPayload(),
                    ((IndieGamePlayContext) gamePlayContext).getGameAction());
        } else if (gamePlayContext instanceof PkGamePlayContext){
            onGetSingleGameUrl(0, gamePlayContext.getGameInfo().gid,
                    gamePlayContext.getGameUrl(),
                    gamePlayContext.getRoomId());
        } else {
            launchGame(gamePlayContext.getGameInfo(), gamePlayContext.getRoomId(), "", null);
        }
    }

    @Override
    public void observeLoadingState() {
        // Exits the game with code 7.
        exitGame(7);
    }

    @Override
    public void onPlayStartHook(GamePlayContext gamePlayContext) {
        super.onPlayStartHook(gamePlayContext);
        if (gamePlayContext == null || gamePlayContext.getGameInfo() == null) {
            return;
        }
        MLog.info("IndieGamePlayer", "IndieGamePlayer onPlayGameStart");
        // gameModel is only non-null after onGetSingleGameUrl has run, so the server start report
        // is sent only once a URL response was handled.
        if (protocol != null && gameModel != null) {
            protocol.reportSingleGameStart(gameModel, gameModel.getRoomid());
        }
        SimpleGameReporter.reportGameStart(gamePlayContext.getGameInfo().getGid(), gamePlayContext.getGameInfo().getGameMode());
    }

    @Override
    public void onPlayFinishHook(GamePlayContext gamePlayContext, int code) {
        super.onPlayFinishHook(gamePlayContext, code);
        if (gamePlayContext == null || gamePlayContext.getGameInfo() == null) {
            if (RuntimeContext.sIsDebuggable)
                throw new IllegalStateException("game play context or info can not be null");
            return;
        }

        MLog.info("IndieGamePlayer", "SingleGamePlayer onPlayGameFinish = " + code);
        // Finish codes 1 and 2 close the game with exit code 1. Other codes only report.
        if (code == 1 || code == 2) {
            exitGame(1);
        }
        SimpleGameReporter.reportGameFinish(gamePlayContext.getGameInfo().getGid());
        SimpleGameReporter.reportGameOver(gamePlayContext.getGameInfo().getGid());
    }

    @Override
    public void onPreExitHook(GamePlayContext gamePlayContext) {
        super.onPreExitHook(gamePlayContext);
        MLog.info("IndieGamePlayer", "SingleGamePlayer onPreGameExitInner");
        // The protection exit is cancelled before the null check, so it is removed even when the
        // context is missing.
        YYTaskExecutor.removeRunnableFromMainThread(protectionTask);

        if (gamePlayContext == null || gamePlayContext.getGameInfo() == null) {
            return;
        }

        // Shows the non-cancelable-looking "exiting" progress dialog. onExitHook dismisses it
        // again through getGameInfo2.
        initPresenters();
        // A pending load timeout or URL request must not fire exitGame or onGetSingleGameUrl once
        // exit has started.
        YYTaskExecutor.removeTask(loadTimeoutTask);
        if (protocol != null) {
            protocol.cancelSingleGameRequest();
        }
    }

    @Override
    public void onExitHook(GamePlayContext gamePlayContext, int code) {
        super.onExitHook(gamePlayContext, code);
        MLog.info("IndieGamePlayer", "SingleGamePlayer onGameExitedInner");
        if (gamePlayContext == null || gamePlayContext.getGameInfo() == null) {
            return;
        }
        // A result mode of the string "2" in the extend data switches the exit type to 11. Any
        // other value, or a non-string, keeps the current type.
        Map<String, Object> map = this.gamePlayContext.getExtendData();
        if (map != null) {
            Object mode = map.get("key_show_result_mode");
            if (mode instanceof String && StringUtils.equal((String) mode, "2")) {
                setExitType(11);
            }
        }
        getGameInfo2();
        getMvpView().hideView();

        // Voice state is torn down on every exit so the next session starts without a stale volume
        // mode or room.
        volumeControl = 0;
        releaseVoiceRoom();

        // Invite and group entries send the user back to the originating channel. Otherwise, only
        // match-mode results open the IM room with the opponent.
        if (gamePlayContext.mFrom == GameContextDef.JoinFrom.FROM_INDIE_GAME_INVITE
            || isFromGroup(gamePlayContext.mFrom)) {
            // 来自外部邀请
            onPreGameExit(gamePlayContext);
        } else if (isMatchMode()) {
            showImRoom();
        }

    }

    private boolean isMatchMode() {
        // True only when the stored result bean has an ext whose match mode is 1. A missing bean
        // or ext counts as not match mode.
        return resultBean != null && resultBean.getExt() != null && resultBean.getExt().getMatchMode() == 1;
    }

    /**
     * 发起游戏需要跳转的地方
     */
    private void onPreGameExit(@NonNull GamePlayContext context) {
        // Defaults to an empty channel id when the context has none. The channel message is still
        // sent in that case.
        String channelId = (String)context.getExtendValue("extend_channel_id", "");
        Message message = Message.obtain();
        message.what = AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL;
        EnterParam param = EnterParam.obtain(channelId, 29);
        message.obj = param;
        sendMessage(message);

        if (isFromGroup(context.mFrom)) {
            HiidoStatis.reportEvent(HiidoEvent
                    .obtain().eventId("20028823")
                    .put("function_id", "game_return_group" +
                            "_click").put("gameid", context.getGameInfo().gid));
        }
    }

    private boolean isFromGroup(GameContextDef.JoinFrom from) {
        // Both a game group and an inner game message count as group origins for routing and
        // reporting.
        return from == GameContextDef.JoinFrom.FROM_GAME_GROUP || from == GameContextDef.JoinFrom.FROM_GAME_INNER_MSG;
    }

    @Override
    protected void onSpeakVolume(UserSpeakStatus status) {
        updateSpeakStatus(status);
    }

    /**
     * Last speaking status sent to the game per uid. It suppresses repeats and is cleared when a
     * voice room is joined or left.
     */
    private Map<Long, Integer> userSpeakStatusMap = new HashMap<>();
    /**
     * Forwards one user's speaking status to the game only when it differs from the last one
     * cached for that uid. For example, uid 5 going 1 then 1 sends once; going 1 then 0 sends
     * twice. The cache is updated even when the game is exiting, so the status is still recorded
     * but not pushed.
     */
    public synchronized void updateSpeakStatus(UserSpeakStatus status) {
        if (status == null) return;
        Integer prevStatus = userSpeakStatusMap.get(status.getUid());
        if (prevStatus != null && prevStatus == status.getStatus()) {
            return;
        }

        userSpeakStatusMap.put(status.getUid(), status.getStatus());

        List<GameUserSpeakStatus> statuses = new ArrayList<>();
        GameUserSpeakStatus uStatus = new GameUserSpeakStatus(
                status.getUid(), status.getStatus());
        statuses.add(uStatus);

        if (isExiting()) return;
        getProxy().getGameCaller().appNotifyGame(gamePlayContext.getRoomId(),
                CocosProxyType.appStateSpeaking.getEvent(), statuses);
    }

    @Override
    public void onGetSingleGameUrl(int code, String gameId, String url, String newRoomId) {

        // The old room id is captured before the overwrite so a failure can be recorded against
        // the room the player tried to join. Null ids become "".
        String prevRoomId = gamePlayContext.getRoomId();
        if (newRoomId == null)
            newRoomId = "";
        if (prevRoomId == null)
            prevRoomId = "";
        gamePlayContext.setRoomId(newRoomId);
        gamePlayContext.setGameUrl(url);
        // The room and URL are stored and gameModel rebuilt before the game id check, so even a
        // mismatched response replaces them.
        gameModel = gamePlayContext.buildGameModel();
        MLog.info("IndieGamePlayer", "[onGetSingleGameUrl] res: %d, gameId: %s, url: %s",
                code, gameId, url);

        // Only a response whose game id matches the current game is acted on. Others are logged
        // and ignored.
        if (StringUtils.isNotEmpty(gameId) && StringUtils.equals(gameId, gamePlayContext.getGameInfo().getGid())) {
            if (code == ERet.kRetSuccess.getValue()) {
                YYTaskExecutor.removeTask(loadTimeoutTask);
                if (getMvpView() != null)
                    getMvpView().onGameUrlReady();
                else {
                    MLog.error("IndieGamePlayer", "SingleGamePlayer onGetSingleGameUrl game window does not exist.");
                    if (RuntimeContext.sIsDebuggable)
                        throw new IllegalArgumentException("game window does not exist.");
                }
            } else {
                TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.single_game_enter_fail), 1);
                // On failure the game exits with code 8. The invite is recorded as invalid with
                // the result code, channel id, previous room and current time.
                exitGame(8);
                Object channelId = gamePlayContext.getExtendValue("extend_channel_id", "");
                IGameCenterService service = ServiceManagerProxy.getService(IGameCenterService.class);
                if (service != null) {
                    service.appendInvalidIndieGameInvite(new IndieGameInvite(String.valueOf(channelId), gameId,
                            code, prevRoomId, System.currentTimeMillis()));
                }
                if (gamePlayContext != null && gamePlayContext.mFrom == GameContextDef.JoinFrom.FROM_INDIE_GAME_INVITE) {
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028823").put("function_id", "game_invalidation_prompt_show").put("gid", gameId));
                }
            }
        } else {
            MLog.error("IndieGamePlayer", "[onGetSingleGameUrl] no waiting this game");
        }
    }

    /**
     * Force-exits with reason 1002 and type 2 after the user leaves without a result.
     * onExitDialogOk posts it with EXIT_DELAY, and onPreExitHook removes it.
     */
    private Runnable protectionTask = new YYTaskExecutor.RunnableEx() {
        @Override
        public void run() {
            exitGameWithReason(1002, 2);
            if (gamePlayContext != null && gamePlayContext.getGameInfo() != null) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20029429").put("function_id", "protection_begin").put("gid", gamePlayContext.getGameInfo().gid));
            }
        }
    };

    /**
     * Fires LOAD_TIMEOUT after launchGame unless a URL success, a successful load or the start of
     * exit removes it first.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            TopToastUtils.showToast(ResourceUtils.getString(R.string.game_loading_fail), 0);
            exitGame(8);
        }
    };

    private void launchGame(GameInfo gameInfo, String roomId, String payload, @Nullable GameAction action) {
        // A missing game or empty game id aborts before the timeout is posted, so no timeout exit
        // can follow.
        if (gameInfo == null || StringUtils.isEmpty(gameInfo.getGid())) {
            return;
        }

        // The timeout is posted before the request, so a request that never answers still ends the
        // session.
        YYTaskExecutor.postToMainThread(loadTimeoutTask, LOAD_TIMEOUT);

        if (StringUtils.isNotEmpty(payload)) {
            gamePlayContext.addExtendValue("extend_from_h5", payload);
        }

        // The chosen action is persisted as JSON under a settings key. A null action stores the
        // default action instead.
        if (action == null) {
            SettingFlags.setStringValue("key_game_action", GameAction.getDEFAULT().toJson());
        } else {
            SettingFlags.setStringValue("key_game_action", action.toJson());
        }

        String innerPayload = "";

        // A non-empty "mpl_id" builds a JSON inner payload with "src" set to "mlp" and "id" set to
        // that value. Otherwise the "js_paylod" extend value is sent as is, defaulting to "".
        String platId = gamePlayContext.getExtendValue("mpl_id", "").toString();
        if (!TextUtils.isEmpty(platId)) {
            JsonStringBuilder jsonBuilder = JsonStringBuilder.newBuilder();
            jsonBuilder.put("src", "mlp");
            jsonBuilder.put("id", platId);
            innerPayload = jsonBuilder.buildJson();
        } else {
            if (TextUtils.isEmpty(innerPayload)) {
                innerPayload = gamePlayContext.getExtendValue("js_paylod", "").toString();
            }
        }

        // Defaults to false when the context does not set it. The controller reports back through
        // onGetSingleGameUrl, since this object is passed as the callback.
        boolean createNewIfNoRoom = (boolean) gamePlayContext.getExtendValue("createNewIfNoRoom", false);
        protocol.sendGetSingleGameUrl(gameInfo.getGid(), roomId,
                payload, innerPayload,
                createNewIfNoRoom, this);
    }

    /**
     * Binds this player's KVO-annotated methods to the voice room and the local mic status.
     * releaseVoiceRoom clears every binding.
     */
    private final KvoBinder kvoBinder = new KvoBinder(this);

    @Override
    public CocosProxyType[] getProxyTypes() {
        // The game events this player subscribes to. Each one has a branch in handleGameEvent.
        return new CocosProxyType[]{
                CocosProxyType.gameForceExit,
                CocosProxyType.notifyAppAllPlayersRes,
                CocosProxyType.showAppVolumeControl,
                CocosProxyType.joinVoiceRoom,
                CocosProxyType.leaveVoiceRoom,
                CocosProxyType.operateMic,
                CocosProxyType.micStatusQuery
        };
    }

    @Override
    public void onGameMessage(String gameId, long requestId, int eventCode, Vector<String> params) {
        super.onGameMessage(gameId, requestId, eventCode, params);
        // The game passes its JSON as the first string parameter. No parameters yields an empty
        // string.
        String json = "";
        if (params != null && params.size() > 0) {
            json = params.get(0);
        }
        MLog.info("IndieGamePlayer", "SingleGamePlayer onReceiveGameEvent event: %d , result: %s", eventCode, json);
        handleGameEvent(gameId, requestId, eventCode, json);
    }

    /**
     * 处理游戏回调
     */
    private void handleGameEvent(String gameId, long requestId, int event, String json) {
        if (CocosProxyType.gameForceExit.getEvent() == event) {
            MLog.info("IndieGamePlayer", "foreExit");
            String gid = "";
            if (gamePlayContext != null && gamePlayContext.getGameInfo() != null) {
                gid = gamePlayContext.getGameInfo().getGid();
            }
            // The force-exit request first asks the user through the exit dialog. The callback
            // ignores its boolean and always leaves the room and exits.
            GameExitShortcutHelper.instance.showGameExitDialog(gid,
                    false, new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean success) {
                            getProxy().getGameHandler().getRoomHandler().leaveRoom(gamePlayContext.getRoomId());
                            int exitCode = 1005;
                            int exitType = 1001;
                            try {
                                // exitCode and exitType default to 1005 and 1001. Malformed JSON
                                // keeps both defaults, and a missing key keeps that key's default.
                                JSONObject obj = JsonParser.obtainJSONObject(json);
                                exitCode = obj.optInt("exitCode", 1005);
                                exitType = obj.optInt("exitType", 1001);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            exitGameWithType(exitCode, exitType, 2);
                            return null;
                        }
                    });
        } else if (CocosProxyType.notifyAppAllPlayersRes.getEvent() == event) {
            handleNotifyAppPlayers(json);
        } else if (CocosProxyType.showAppVolumeControl.getEvent() == event) {
            handleShowVolumeControl(json);
        } else if (CocosProxyType.joinVoiceRoom.getEvent() == event) {
            joinVoiceRoom(json);
        } else if (CocosProxyType.leaveVoiceRoom.getEvent() == event) {
            leaveVoiceRoom(json);
        } else if (CocosProxyType.operateMic.getEvent() == event) {
            handleEventSupportQuery(gameId, requestId, json);
        } else if (CocosProxyType.micStatusQuery.getEvent() == event) {
            handleMicStatusQuery(gameId, requestId, json);
        }
    }

    /**
     * 通知应用的玩家id
     */
    private void handleNotifyAppPlayers(String json) {
        MLog.info("IndieGamePlayer", "handleGameNotifyAppPlayers json: %s", json);
        // Parsing and notifying run off the calling thread.
        YYTaskExecutor.execute(new YYTaskExecutor.RunnableEx() {

            @Override
            public void run() {
                try {
                    Set<GameUserSpeakStatus> mControlSet;
                    final NotifyAppPlayersInfo info = JsonParser.parseJsonObject(json, NotifyAppPlayersInfo.class);
                    if (info != null && info.validContent()) {
                        UserSpeakStatus[] speakStatuses = info.getSpeakStatuses();
                        if (speakStatuses != null && speakStatuses.length > 0) {
                            // Speaking statuses go through updateSpeakStatus and are deduplicated
                            // per uid.
                            for (UserSpeakStatus status : speakStatuses) {
                                if (status != null) {
                                    updateSpeakStatus(status);
                                }
                            }
                        }

                        // Player-control entries are pushed to the game one by one as speaking
                        // events, without the per-uid deduplication.
                        mControlSet = info.getPlayersControl();
                        if (mControlSet != null && mControlSet.size() > 0) {
                            for (GameUserSpeakStatus status : mControlSet) {
                                if (status != null) {
                                    getProxy().getGameCaller().appNotifyGame(
                                            gamePlayContext.getRoomId(),
                                            CocosProxyType.appStateSpeaking.getEvent(), status);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    MLog.error("IndieGamePlayer", e);
                }
            }
        });
    }

    /**
     * 处理是否显示音量控制
     */
    private void handleShowVolumeControl(String json) {
        MLog.info("IndieGamePlayer", "handleShowAppVolumeControl json: %s", json);
        YYTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject obj = JsonParser.obtainJSONObject(json);
                    int vc = obj.getInt("showAppVolumeControl");
                    // Values outside 0 to 3 fall back to 0, so 5 becomes 0. A missing key throws,
                    // is logged, and leaves the previous value unchanged.
                    volumeControl = (vc <= 3 && vc >= 0) ? vc : 0;
                } catch (Exception e) {
                    MLog.error("IndieGamePlayer", e);
                }
            }
        });
    }

    /**
     * The voice room joined for the game. onRoomDestory clears it, and so do leave and release
     * when the slot has no room.
     */
    private RoomSlot roomSlot;

    /**
     * 进入语聊房
     */
    private void joinVoiceRoom(String json) {
        MLog.info("IndieGamePlayer", "joinVoiceRoom json: %s", json);
        if (StringUtils.isEmpty(json)) {
            return;
        }
        // The speaking cache is reset before joining so statuses from a previous room are not
        // treated as duplicates.
        userSpeakStatusMap.clear();
        try {
            JSONObject obj = JsonParser.obtainJSONObject(json);
            String channelId = obj.getString("channelId");
            if (StringUtils.isEmpty(channelId)) {
                return;
            }
            IRoomManagerService service = getServiceManager().getService(IRoomManagerService.class);
            // Joins with client room type 9, the same type used when leaving. Only the destroy
            // callback acts, dropping the slot reference.
            roomSlot = service.joinRoom(channelId, 9, new IRoomLifeCycleCallback() {
                @Override
                public void onRoomCreate(RoomSlot roomSlot, int clientRoomType, Object... params) {

                }

                @Override
                public void onRoomRestart(RoomSlot roomSlot, int clientRoomType) {

                }

                @Override
                public void onRoomResume(RoomSlot roomSlot, int clientRoomType) {

                }

                @Override
                public void onRoomPause(RoomSlot roomSlot, int clientRoomType) {

                }

                @Override
                public void onRoomDestory(RoomSlot roomSlot, int clientRoomType) {
                    IndieGamePlayer.this.roomSlot = null;
                }
            });
            // Binding the room triggers onRoomMicStatusChanged. Binding its own mic status
            // triggers onMyMicStatusChange. Both push the full mic list to the game.
            if (roomSlot != null) {
                if (roomSlot.room != null) {
                    //监听我的mic状态变化
                    kvoBinder.singleBindSourceTo(roomSlot.room.mMyStatus);
                }

                kvoBinder.singleBindSourceTo(roomSlot.room);
            }
        } catch (Exception e) {
            MLog.error("IndieGamePlayer", e);
        }
    }

    /**
     * 退出语聊房
     */
    private void leaveVoiceRoom(String json) {
        MLog.info("IndieGamePlayer", "leaveVoiceRoom json: %s", json);
        // The speaking cache is cleared even when the JSON is empty and nothing is left.
        userSpeakStatusMap.clear();
        if (StringUtils.isEmpty(json))
            return;
        // The slot is captured locally so the background task acts on the room that was current
        // when the event arrived.
        final RoomSlot slot = roomSlot;
        if (slot == null)
            return;
        if (slot.room == null) {
            roomSlot = null;
            return;
        }
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = JsonParser.obtainJSONObject(json);
                    String channelId = obj.getString("channelId");
                    if (slot != null && slot.room != null) {
                        // Leaves only when the game names the room's own session id. A different
                        // or empty channel id keeps the room.
                        if (!StringUtils.isEmpty(channelId)
                                && channelId.equals(slot.room.mSessionId)) {
                            IRoomManagerService service = getServiceManager().getService(IRoomManagerService.class);
                            service.leaveRoom(slot, 9);
                        }
                    }
                } catch (JSONException e) {
                    MLog.error("IndieGamePlayer", e);
                }
            }
        });
    }

    /**
     * 处理游戏开关麦克风请求
     */
    private void handleEventSupportQuery(final String gameId, final long requestId, final String json) {
        MLog.info("IndieGamePlayer", "operateMic json: %s", json);
        if (StringUtils.isEmpty(json))
            return;

        try {
            JSONObject obj = JsonParser.obtainJSONObject(json);
            final String roomId = obj.getString("channelId");
            boolean value = obj.getBoolean("operateMic");
            // With no joined room the game gets a failure reply: mic closed and code 6.
            if (roomSlot == null || roomSlot.room == null) {
                sendOperateMicCallback(gameId, requestId, roomId, false, 6);
                return;
            }
            int code = roomSlot.room.changeMicStatus(value);
            // Replies with the code from changeMicStatus and the mic state read after the change,
            // not the requested value.
            sendOperateMicCallback(gameId, requestId, roomId, roomSlot.room.getMyStatus().isMicOpen(), code);
        } catch (Exception e) {
            MLog.error("IndieGamePlayer", e);
        }
    }

    private void sendOperateMicCallback(final String gameId, final long requestId, final String roomId, final boolean isMicOpen, final int code) {
        MLog.info("IndieGamePlayer", "operateMicCallback roomId: %s, isOpen: %s, code: %s", roomId, isMicOpen, code);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply carries the channel id, the resulting mic state and the result
                    // code.
                    JSONObject object = JsonParser.obtainJSONObject();
                    object.put("channelId", roomId);
                    object.put("operateMic", isMicOpen);
                    object.put("code", code);
                    getProxy().getGameCaller().callGameFunction(CocosProxyType.operateMicCallback, object.toString());
                } catch (JSONException e) {
                    MLog.error("IndieGamePlayer", e);
                }
            }
        });
    }

    /**
     * 释放语聊房
     */
    private void releaseVoiceRoom() {
        // KVO bindings are cleared first so no mic callbacks reach the game during teardown.
        kvoBinder.clearAllKvoConnections();
        final RoomSlot slot = roomSlot;
        if (slot == null)
            return;

        // A slot without a room is just dropped. Otherwise the leave is requested, and roomSlot is
        // cleared when onRoomDestory runs.
        if (slot.room == null) {
            roomSlot = null;
            return;
        }
        IRoomManagerService service = getServiceManager().getService(IRoomManagerService.class);
        service.leaveRoom(slot, 9);
    }

    public void initPresenters() {
        // Shows a progress dialog with the "exiting" text.
        if (mDialogLinkManager != null) {
            mDialogLinkManager.showDialog(new ProgressDialog(ResourceUtils.getString(R.string.game_exit), true, true, null));
        }
    }

    public void getGameInfo2() {
        // Dismisses the dialog shown by initPresenters.
        if (mDialogLinkManager != null) {
            mDialogLinkManager.dismissDialog();
        }
    }

    private void handleMicStatusQuery(final String gameId, final long requestId, final String json) {
        YYTaskExecutor.execute(new YYTaskExecutor.RunnableEx() {
            @Override
            public void run() {
                // Without a room no reply is sent, so the game's query goes unanswered.
                if (roomSlot == null || roomSlot.room == null)
                    return;

                try {
                    GetRelationBean bean = JsonParser.parseJsonObject(json, GetRelationBean.class);
                    long uid = bean.getUid();
                    // roomSlot is rechecked because a room destroy on another thread can clear it
                    // after the first check.
                    if (roomSlot != null && roomSlot.room != null) {
                        CopyOnWriteArrayList<RoomUserMicStatus> list = roomSlot.room.getRoomUserMicStatusList();
                        boolean has = false;
                        // Every entry with the queried uid gets a reply, so duplicate entries
                        // produce several replies. 1 means mic open and 0 means closed.
                        for (RoomUserMicStatus statusList : list) {
                            if (statusList.getUid() == uid) {
                                has = true;
                                MicStatusBean b = new MicStatusBean(statusList.getUid(), statusList.isMicOpen() ? 1 : 0);
                                getProxy().getGameCaller().callGameFunction(gameId, requestId,
                                        CocosProxyType.micStatusQueryCallBack, b);
                            }
                        }
                        // A uid not present in the room is answered as mic closed (0).
                        if (!has) {
                            MicStatusBean b = new MicStatusBean(uid, 0);
                            getProxy().getGameCaller().callGameFunction(gameId, requestId,
                                    CocosProxyType.micStatusQueryCallBack, b);
                        }
                    }
                } catch (Exception e) {
                    MLog.error("IndieGamePlayer", e);
                }
            }
        });
    }

    @KvoMethodAnnotation(
            name = "micOpen",
            sourceClass = RoomUserMicStatus.class,
            thread = 1
    )
    public void onMyMicStatusChange(KvoEventIntent intent) {
        // Fired through kvoBinder when the local user's mic flag changes. It pushes the whole room
        // mic list, not just this user's flag.
        RoomUserMicStatus status = (RoomUserMicStatus) intent.source();
        if (status == null) {
            return;
        }
        GameLogger.info("indieGameTag", "RoomUserMicStatus %s", status.isMicOpen());
        notifyMicStatusChange();
    }

    @KvoMethodAnnotation(
            name = "mRoomUserMicStatusList",
            sourceClass = AbsVoiceRoom.class,
            thread = 1
    )
    public void onRoomMicStatusChanged(KvoEventIntent intent) {
        // Fired through kvoBinder when the room's user mic list changes.
        GameLogger.info("indieGameTag", "onRoomMicStatusChanged %s", intent);
        notifyMicStatusChange();
    }

    private void notifyMicStatusChange() {
        // With no joined room an empty list is sent.
        List<MicStatusBean> micStatusBeans = new ArrayList<>();
        if (roomSlot != null && roomSlot.room != null) {
            CopyOnWriteArrayList<RoomUserMicStatus> list = roomSlot.room.getRoomUserMicStatusList();
            for (RoomUserMicStatus bean : list) {
                MicStatusBean b = new MicStatusBean(bean.getUid(), bean.isMicOpen() ? 1 : 0);
                micStatusBeans.add(b);
            }
        }
        getProxy().getGameCaller().appNotifyGame(gamePlayContext.getRoomId(),
                CocosProxyType.onMicStatusChange.getEvent(),
                micStatusBeans);
    }

    @Override
    public GameBridge createGameModule() {
        return new IndieGameModule(getEnvironment(), getProxy().getGameCaller(), this);
    }

    /**
     * Window callback that reports the current game id, or "" if unknown. It marks the session as
     * the indie type, and its close hook does nothing.
     */
    private SimpleGameCallback gameCallback = new SimpleGameCallback() {
        @Override
        public String getGameId() {
            String data = "";
            if (gamePlayContext != null && gamePlayContext.getGameInfo() != null) {
                data = gamePlayContext.getGameInfo().getGid();
            }
            return data;
        }

        @Override
        public SimpleGameType getGameType() {
            return SimpleGameType.INDIE;
        }

        @Override
        public void onClose() {
        }
    };

    @Override
    public void requestGrowthData() {
        // Uses an empty game id when the context or game info is missing. Confirming the dialog
        // runs onExitDialogOk.
        String gid = "";
        if (gamePlayContext != null && gamePlayContext.getGameInfo() != null) {
            gid = gamePlayContext.getGameInfo().getGid();
        }
        GameExitShortcutHelper.instance.showGameExitDialogWithCloseIcon(gid, new kotlin.jvm.functions.Function0<Unit>() {
            @Override
            public Unit invoke() {
                onExitDialogOk();
                return null;
            }
        });
    }

    final void onExitDialogOk() {
        GameLogger.debug("indieGameTag", "on exit dialog ok click");
        // An empty stored result means the user is leaving mid-game. The player leaves the room,
        // then protectionTask force-exits after EXIT_DELAY. A result is stored asynchronously by
        // onGameResult, so a result that has not been saved yet also takes this path.
        if (StringUtils.isEmpty(gamePlayContext.getGameResult())) {
            GameLogger.debug("indieGameTag", "on user escape form game, gid:%s",
                    gamePlayContext.getGameInfo() != null ? gamePlayContext.getGameInfo().gid : "");
            getProxy().getGameHandler().getRoomHandler().leaveRoom(gamePlayContext.getRoomId());

            YYTaskExecutor.postToMainThread(protectionTask, EXIT_DELAY);
        } else {
            // With a result present, parsing and choosing the exit type run on the main thread.
            // Any exception ends with exitGame(1).
            YYTaskExecutor.postToMainThread(new YYTaskExecutor.RunnableEx() {
                @Override
                public void run() {
                    try {
                        registerProxyFunctions();
                    } catch (Exception e) {
                        MLog.error("IndieGamePlayer", e);
                        exitGame(1);
                    }
                }
            });
        }
    }

    long observeGameState() {
        // Returns the session start time. unregisterProxyFunctions subtracts it from the current
        // time to get the played duration in ms.
        return getStartTime();
    }

    /** 游戏已给出结果: 按结果结束游戏 */
    void registerProxyFunctions() {
        // Parses the stored result, then chooses the exit type. Parsing must come first because
        // the choice depends on the parsed result.
        parseGameResult();
        decideExitType();
    }

    @Override
    protected int handleNotStart() {
        // Delegates entirely to unregisterProxyFunctions and returns its code.
        return unregisterProxyFunctions();
    }

    /** 在后台解析游戏结果 */
    void loadGameUrl() {
        // Only parses the stored result. onGameResult calls it on a background thread.
        parseGameResult();
    }

    @Override
    protected int unregisterProxyFunctions() {
        TopToastUtils.showToast(ResourceUtils.getString(R.string.user_escape),  0);
        // Reports a NOT_START finish with the elapsed milliseconds since start and the entry
        // source id.
        GameReportUtils.reportGameFinish(gamePlayContext.buildGameModel(), (int)(System.currentTimeMillis() - observeGameState()), gamePlayContext.getFrom().getId(), GameStateDef.GAME_FINISH_REASON.NOT_START.value(), 0, isGoldGame);

        // Returns 1 for IM or notification entries, 5 for FROM_HAGO_GROUP and 2 for anything else.
        // For example, an IM entry returns 1 before the group check is reached.
        if (gamePlayContext.getFrom().getId() == IGameService.GAME_FROM.FROM_IM.value() || gamePlayContext.getFrom().getId() == IGameService.GAME_FROM.FROM_NOTIFY.value()) {
            return 1;
        }

        if (gamePlayContext.getFrom() == GameContextDef.JoinFrom.FROM_HAGO_GROUP) {
            return 5;
        } else {
            return 2;
        }
    }

    @Override
    public void onGameResult(@NotNull String result) {
        if (gamePlayContext.getOtherUserInfo() != null) {
            // The session key is built from the current user's uid and the opponent's uid, sorted.
            // otherUid is kept for showImRoom. Both stay unchanged without opponent info.
            sessionId = GameCacheUtils.buildSortedKey(AccountUtil.getUid(), gamePlayContext.getOtherUserInfo().uid);
            otherUid = gamePlayContext.getOtherUserInfo().uid;
        }
        // The result is stored, parsed and saved on a background thread in that order, because
        // saving reads the bean produced by parsing.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                gamePlayContext.setGameResult(result);
                loadGameUrl();
                saveGameResult(gamePlayContext.getGameResultBean());
            }
        });

        if (gamePlayContext != null && gamePlayContext.getGameInfo() != null) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20029429").put("function_id", "result_receive").put("gid", gamePlayContext.getGameInfo().gid));
        }
    }

    public BaseGameView<? extends GameViewCallback> getRoomGameBridge() {
        // The window's full-screen mode follows the game info.
        GameWindowConfig config = new GameWindowConfig(gamePlayContext.getGameInfo().isSupportFullScreen());
        SimpleGameWindow gameWindow = new SimpleGameWindow(mContext, this, gameCallback, AbstractWindow.WindowLayerType.USE_ALL_LAYER, 103, config);
        //文件加载界面
        gameWindow.getLoadingPage().setPageListener(new GameLoadingPage.PageListener() {
            @Override
            public void onExit() {
                // Leaving from the loading page exits with reason 1002 and type 2.
                exitGameWithReason(1002, 2);
            }

            @Override
            public long getExitDelay() {
                // Milliseconds the loading page reports as its exit delay.
                return 2000;
            }

            @Override
            public int getLoadType() {
                // 新游戏
                if (GameInfo.isNewGameLoad(gamePlayContext.getGameInfo())) {
                    // Load type 2 for a game that needs a new-game load, 1 otherwise.
                    return 2;
                }
                return 1;
            }

            @Override
            public DResource getLoadingResource() {
                // No dynamic loading resource is supplied.
                return null;
            }

            @Override
            public List<String> getLoadingTips() {
                // Tips come from this player's loader.
                return getLoader().getLoadingTips();
            }
        });


        // The window is wrapped with the base class's window callback so the base player receives
        // its events.
        return new WindowGameView(gameWindow , windowCallback);
    }

    @Override
    public GameViewProvider createGameView() {
        // A new window and loading-page listener are built on each call.
        return getRoomGameBridge();
    }


    public void showImRoom() {
        // Opens the IM room with the opponent synchronously, passing otherUid (0 if no opponent
        // was known), the game id and fixed source, scene and panel values.
        Message message = Message.obtain();
        message.what = BaseMsgDef.IM_ROOM_SHOW;
        Bundle bundle = new Bundle();
        bundle.putLong("target_uid", otherUid);
        bundle.putString("im_game_id", gamePlayContext.getGameInfo().getGid());
        bundle.putInt("bundle_im_from",4);
        bundle.putInt("im_page_scene", 1);
        bundle.putInt("im_panel_type", 1);
        message.setData(bundle);
        sendMessageSync(message);
    }
}
