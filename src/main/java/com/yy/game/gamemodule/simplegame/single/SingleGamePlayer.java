/*
 * Runs a single-player game inside the shared game framework. On play start it posts a five-second
 * load timeout and asks the server for a game URL and room. The URL callback then either loads the
 * game view, or shows a failure toast, exits and may show an invalid-state dialog. Lifecycle hooks
 * from the base player report start, finish, duration and exit stats, and a finish with code 1
 * sends the result either to the ranked result controller or out as a result message. Messages
 * from the game engine are dispatched by event number, while the fields playStartTime, saveRecord,
 * gameModel and loadTimeoutTask carry state between these paths.
 */
package com.yy.game.gamemodule.simplegame.single;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.appbase.data.JsonStringBuilder;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.ui.dialog.ProgressDialog;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.gamemodule.activity.mpl.MplRankGameResultController;
import com.yy.game.gamemodule.activity.mpl.GameResultEvent;
import com.yy.game.gamemodule.activity.mpl.GameResultReporter;
import com.yy.game.gamemodule.activity.mpl.ui.MplInvalidType;
import com.yy.game.gamemodule.activity.mpl.ui.MplInvalidListener;
import com.yy.game.gamemodule.activity.mpl.ui.MplInvalidDialog;
import com.yy.game.gamemodule.base.gameview.BaseGameView;
import com.yy.game.gamemodule.base.gameview.GameViewProvider;
import com.yy.game.gamemodule.base.gameview.WindowGameView;
import com.yy.game.gamemodule.base.NormalGamePlayer;
import com.yy.game.gamemodule.simplegame.SimpleGameCallback;
import com.yy.game.gamemodule.simplegame.SimpleGameHelper;
import com.yy.game.gamemodule.simplegame.SimpleGameReporter;
import com.yy.game.gamemodule.simplegame.SimpleGameType;
import com.yy.game.gamemodule.simplegame.SimpleGameWindow;
import com.yy.game.gamemodule.simplegame.protocol.SimpleGameProtoController;
import com.yy.game.gamemodule.simplegame.protocol.callback.SimpleGameProtoCallback;
import com.yy.game.gamemodule.simplegame.single.model.SingleGameExceptionBean;
import com.yy.game.gamemodule.simplegame.single.model.SingleGameRecordState;
import com.yy.game.growth.GameExitShortcutHelper;
import com.yy.game.module.gameroom.ui.GameWindowConfig;
import com.yy.game.module.jscallappmodule.model.GameScore;
import com.yy.game.module.jscallappmodule.model.SingleGameBestScoreReq;
import com.yy.game.msg.GameMsgDef;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.IGameDialogCallback;
import com.yy.hiyo.game.base.helper.GameReportV1;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.kvomodule.SingleGameBestHistoryInfo;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;

import common.ERet;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.annotation.Nonnull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the URL callback handed to sendGetSingleGameUrl, so the server's answer to this
 * player's room request arrives in onGetSingleGameUrl.
 */
public class SingleGamePlayer extends NormalGamePlayer implements SimpleGameProtoCallback.GameUrlCallback {

    private static final String TAG = "SingleGamePlayer";
    /**
     * Delay in milliseconds, 5 × 1000 = 5000, used when preloadGame posts loadTimeoutTask to the
     * main thread.
     */
    private static final Long timeoutMs = 5 * 1000L;
    private final SimpleGameProtoController protocol;
    /**
     * Created lazily on the first ranked finish in startMplGame and reused for later finishes by
     * this player.
     */
    private MplRankGameResultController mplGameManager;

    /**
     * Mirrors the save state last reported by the game; the exit confirmation reads it to pick its
     * tip text, and every forced or confirmed exit path resets it to false.
     */
    boolean saveRecord = false;
    /**
     * Assigned only when getRoomGameBridge builds the window, so it stays null until then; the
     * hideBackBtn event checks for that.
     */
    private SimpleGameWindow gameWindow;
    /**
     * Zero means no timing is in progress; it is set when play starts or restarts and reset to
     * zero after a duration report, so the finish and exit hooks don't report the same session
     * twice.
     */
    private long playStartTime = 0;

    /**
     * Handed to the game window; getGameId falls back to an empty string when the context or its
     * game info is missing, and a back press goes into onGameStartHook, which runs the exit flow.
     */
    private SimpleGameCallback gameCallback = new SimpleGameCallback() {
        @Override
        public String getGameId() {
            if (gamePlayContext != null && gamePlayContext.getGameInfo() != null) {
                return gamePlayContext.getGameInfo().getGid();
            }
            return "";
        }

        @Override
        public SimpleGameType getGameType() {
            return SimpleGameType.SINGLE;
        }

        @Override
        public void onBackPressed() {
            onGameStartHook();
        }
    };
    /**
     * Posted by preloadGame; unless a successful load, a successful URL response or the pre-exit
     * hook removes it within 5 s, it shows a loading-failure toast and exits with code 8.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            TopToastUtils.showToast(ResourceUtils.getString(R.string.game_loading_fail), Toast.LENGTH_SHORT);
            exitGame(8);
        }
    };

    /**
     * Built from the play context in onGetSingleGameUrl, so it stays null until the URL response
     * arrives; the start report and the result-mode check both test it for null.
     */
    private GameModel gameModel;

    public SingleGamePlayer(Environment environment, IGameLifecycle lifeCycle) {
        super(environment, lifeCycle);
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
        if (context != null && context.getGameInfo() != null) {
            preloadGame(context.getGameInfo());
            return 0;
        } else {
            if (RuntimeContext.sIsDebuggable) {
                throw new IllegalArgumentException("onPreloadGame game info is null.");
            }
            return 1;
        }
    }


    @Override
    public void onJoinGameHook(@Nonnull GamePlayContext gamePlayContext) {
        super.onJoinGameHook(gamePlayContext);
        // Tells the view the game was joined, after the base hook has run.
        getGameView().onGameJoined();
    }

    @Override
    public void onPlayGameFinish(GamePlayContext context, int code) {
        MLog.info(TAG, "SingleGamePlayer onLoadGameFinish = " + code);
        // Code 0 means the game loaded: the timeout is cancelled and the view is told. Any other
        // code shows a toast, exits with reason 1006 and type 2, and reports a load failure when a
        // game id is available.
        if (code == 0) {
            YYTaskExecutor.removeTask(loadTimeoutTask);
            if (getGameView() != null) {
                getGameView().onGameLoaded();
            }

        } else {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_loading_fail), Toast.LENGTH_SHORT);
            exitGameWithReason(1006, 2);
            if (context != null && context.getGameInfo() != null) {
                SimpleGameReporter.reportLoadFailed(context.getGameInfo().getGid());
            }
        }
        // The start-played-time report is sent for every code and reads the gid from the
        // gamePlayContext field, not from the context parameter.
        GameReportV1.Companion.reportGameStartPlayedTime(gamePlayContext.getGameInfo().getGid(), 0L, Integer.toString(code), "");

    }


    @Override
    public int checkGameState(GameInfo gameInfo, GamePlayContext gamePlayContext) {
        if (gameInfo == null || gamePlayContext == null) {
            return super.checkGameState(gameInfo, gamePlayContext);
        }

        getProxy().getGameCaller().callGameFunction(CocosProxyType.gamePlayAgain, "{}");
        playStartTime = System.currentTimeMillis();

        return 0;
    }

    @Override
    public void observeLoadingState() {
        // Exits with code 7; onExitHook treats code 7 specially and skips the play-duration report
        // for it, though it still reports the exit duration.
        exitGame(7);
    }

    @Override
    public void onPlayStartHook(GamePlayContext context) {
        super.onPlayStartHook(context);
        if (context == null || context.getGameInfo() == null) {
            return;
        }

        MLog.error(TAG, "SingleGamePlayer onPlayGameStart");

        // The server-side start report only goes out once the URL response has built gameModel.
        if (protocol != null && gameModel != null) {
            protocol.reportSingleGameStart(
                    gameModel,
                    gameModel.getRoomid()
            );

        }

        SimpleGameReporter.reportPlayStart(context.getGameInfo().getGid(), context.getGameInfo().getGameMode());
        // Restarts the duration timer that the finish and exit hooks read.
        playStartTime = System.currentTimeMillis();

        SimpleGameReporter.reportRoomEnter(context.getGameInfo().getGid(), context.getRoomId());

        // Sets a per-game flag whose key is "played_" followed by the gid, e.g. gid "abc" gives
        // the key "played_abc".
        SettingFlags.setBoolean("played_" + context.getGameInfo().getGid(), true);
        SimpleGameHelper.markSingleGameStarted();
    }

    @Override
    public void onPlayFinishHook(GamePlayContext context, int code) {
        super.onPlayFinishHook(context, code);
        // A missing context or game info throws in debug builds; release builds return before any
        // report is sent.
        if (context == null || context.getGameInfo() == null) {
            if (RuntimeContext.sIsDebuggable) {
                throw new IllegalStateException("game play context or info can not be null");
            }
            return;
        }
        MLog.info(TAG, "SingleGamePlayer onPlayGameFinish = " + code);

        // Code 1 is a normal finish: the result is shown first, then the duration is reported
        // once, because playStartTime is reset to zero afterwards.
        if (code == 1) {
            onPreGameExit(context);
            if (playStartTime > 0) {
                SimpleGameReporter.reportPlayDuration(context.getGameInfo().getGid(), playStartTime);
                // The same start time is reported through a second overload that also carries an
                // empty string and the room id.
                SimpleGameReporter.reportPlayDuration(context.getGameInfo().getGid(), "", context.getRoomId(), playStartTime);
                playStartTime = 0;
            }

        } else if (code == 2) {
            // Code 2 is an abnormal finish. The result string is parsed as an exception bean, and
            // only the type "socket_disconnect" sends the disconnect message; parse errors are
            // only logged, and the game exits with code 1 in every case.
            String extra = context.getGameResult();
            MLog.info(TAG, "single game PKExceptionFinish result: %s", extra);

            if (StringUtils.isNotEmpty(extra)) {
                try {
                    SingleGameExceptionBean res = JsonParser.parseJsonObject(extra, SingleGameExceptionBean.class);
                    if (res != null && StringUtils.isNotEmpty(res.type)) {

                        if ("socket_disconnect".equals(res.type)) {
                            Message message = Message.obtain();
                            message.what = GameMsgDef.SINGLE_GAME_SOCKET_DISCONNECT;
                            sendMessageSync(message);
                        }
                    }
                } catch (Exception e) {
                    MLog.error(TAG, "single game pk exception: %s", e.toString());
                }
            }
            exitGame(1);
        }
        // The finish and end reports are sent for every code that gets past the null check,
        // including codes other than 1 and 2.
        SimpleGameReporter.reportPlayFinish(context.getGameInfo().getGid());
        SimpleGameReporter.reportPlayEnd(context.getGameInfo().getGid());
    }

    @Override
    public void onPreExitHook(GamePlayContext context) {
        // Shows the exit progress dialog, cancels the load timeout so it can't fire during the
        // exit, reports exit state 3 and cancels any URL request still pending.
        super.onPreExitHook(context);
        MLog.info(TAG, "SingleGamePlayer onPreGameExitInner");
        if (context == null || context.getGameInfo() == null) {
            return;
        }

        showExitDialog();
        YYTaskExecutor.removeTask(loadTimeoutTask);
        SimpleGameReporter.reportExitState(context.getGameInfo().getGid(), 3);
        if (protocol != null) {
            protocol.cancelSingleGameRequest();
        }
    }

    @Override
    public void onExitHook(GamePlayContext context, int code) {
        // Dismisses the progress dialog that onPreExitHook showed and tells the view the game has
        // exited.
        super.onExitHook(context, code);
        MLog.info(TAG, "SingleGamePlayer onGameExitedInner");
        if (context == null || context.getGameInfo() == null) {
            return;
        }

        dismissExitDialog();
        getGameView().onGameExit();

        // If the code 1 finish already reported the duration, playStartTime is 0 here and nothing
        // is reported twice.
        if (playStartTime > 0) {
            if (code != 7) {
                SimpleGameReporter.reportPlayDuration(context.getGameInfo().getGid(), playStartTime);
            }
            SimpleGameReporter.reportExitDuration(context.getGameInfo().getGid(), playStartTime);
            playStartTime = 0;
        }
    }

    @Override
    public void onGetSingleGameUrl(int result, String gameId, String url, String roomId) {
        gamePlayContext.setRoomId(roomId);
        gamePlayContext.setGameUrl(url);
        gameModel = gamePlayContext.buildGameModel();
        MLog.info(TAG, "[onGetSingleGameUrl] res: %d, gameId: %s, url: %s", result, gameId, url);
        // The response is acted on only when its id is non-empty and equals the current game's
        // gid; any other response is just logged.
        if (gamePlayContext != null && StringUtils.isNotEmpty(gameId) && StringUtils.equals(gameId, gamePlayContext
                .getGameInfo().getGid())) {
            if (result == ERet.kRetSuccess.getValue()) {
                // On success the timeout is cancelled before loading, so a slow load cannot
                // trigger the timeout toast.
                YYTaskExecutor.removeTask(loadTimeoutTask);
                if (getGameView() != null) {
                    getGameView().loadGame();
                } else {
                    MLog.error(TAG, "SingleGamePlayer onGetSingleGameUrl game window does not exist.");
                    if (RuntimeContext.sIsDebuggable) {
                        throw new IllegalArgumentException("game window does not exist.");
                    }
                }
            } else {
                // On failure the player toasts and exits with code 8, then maps result 1013, 1014
                // and 1015 to the invalid-game, low-power and low-money dialogs; any other failure
                // code shows only the toast.
                TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.single_game_enter_fail), Toast.LENGTH_LONG);
                exitGame(8);

                if (result == 1013) {
                    showInvalidDialog(MplInvalidType.GAME_INVALID);
                } else if (result == 1014) {
                    showInvalidDialog(MplInvalidType.POWER_LOW);
                } else if (result == 1015) {
                    showInvalidDialog(MplInvalidType.MONEY_LOW);
                }
            }
        } else {
            MLog.error(TAG, "[onGetSingleGameUrl] no waiting this game");
        }
    }


    private void onPreGameExit(GamePlayContext context) {

        // The play type is read as an extra with default 0 and parsed from its string form, so a
        // non-numeric value makes Integer.parseInt throw.
        final int plType = Integer.parseInt(context.getExtendValue("mpl_playType", 0).toString());
        final String mplId = (String) context.getExtendValue("mpl_id", "");

        // The ranked result path needs both a non-empty id and play type 2; for example id "x"
        // with type 1 falls through to the normal result message.
        if (StringUtils.isNotEmpty(mplId) && plType == 2) {
            startMplGame(mplId, context);

        } else {

            Message message = Message.obtain();
            message.what = GameMsgDef.SHOW_SINGLE_GAME_RESULT;
            Bundle bundle = new Bundle();

            // When the model's result mode is "2", the bundle gets visibility 1 and the game exits
            // before the result message is sent; in any other mode the bundle has no visibility
            // key.
            if (gameModel != null && StringUtils.equal((String) gameModel.getExt("key_show_result_mode", ""), "2")) {
                bundle.putInt("single_game_result_window_visibility", 1);
                exitGame(1);
            }
            bundle.putString("single_game_result", context.getGameResult());
            bundle.putString("single_game_room_id", context.getRoomId());
            bundle.putString("single_game_id", context.getGameInfo().getGid());

            message.setData(bundle);
            sendMessageSync(message);
        }
    }

    /**
     * Builds a result event from the gid, the room id and the context, then has the shared
     * controller show it.
     */
    private void startMplGame(String id, GamePlayContext context) {
        if (mplGameManager == null) {
            mplGameManager = new MplRankGameResultController(getEnvironment());
        }

        GameResultEvent event = new GameResultEvent(context.getGameInfo().getGid(), context.getRoomId(), context);
        mplGameManager.show(event);
    }


    /**
     * 预加载 会发送拉去url,
     */
    private void preloadGame(GameInfo gameInfo) {
        // An empty gid returns silently, so no timeout is posted and no request is sent.
        if (gameInfo == null || !StringUtils.isNotEmpty(gameInfo.getGid())) {
            return;
        }
        //启动一个超时
        YYTaskExecutor.postToMainThread(loadTimeoutTask, timeoutMs);
        String PAYLOAD = "";

        // When there is a ranked id, the payload is a JSON object with src and id fields built
        // from it; otherwise the "js_paylod" extra is sent as it stands, empty by default.
        String mplId = gamePlayContext.getExtendValue("mpl_id", "").toString();
        if (!TextUtils.isEmpty(mplId)) {
            JsonStringBuilder jsonStringBuilder = JsonStringBuilder.newBuilder();
            jsonStringBuilder.put("src", "mlp").put("id", mplId);
            PAYLOAD = jsonStringBuilder.buildJson();
        } else {
            PAYLOAD = gamePlayContext.getExtendValue("js_paylod", "").toString();
        }

        //获取创建房间
        boolean createNewIfNoRoom = (boolean) gamePlayContext.getExtendValue("createNewIfNoRoom", false);
        // The create-room flag comes from the extras with default false; the request carries the
        // gid, two empty strings and the payload, and its result comes back to this player in
        // onGetSingleGameUrl.
        protocol.sendGetSingleGameUrl(gameInfo.getGid(), "", "", PAYLOAD, createNewIfNoRoom, this);

    }


    @Override
    public CocosProxyType[] getProxyTypes() {
        return new CocosProxyType[]{CocosProxyType.gameRecordChange, CocosProxyType.showSingleGameToastView,
                CocosProxyType.getCurrentSingleGameSaveState, CocosProxyType.gameForceExit,
                CocosProxyType.getSingleGameBestScore, CocosProxyType.hideBackBtn};
    }

    @Override
    public void onGameMessage(final String gameId, final long timestamp, final int event, Vector<String> param) {
        // Only the first parameter is forwarded; a null or empty vector passes an empty string.
        super.onGameMessage(gameId, timestamp, event, param);
        String res = "";
        if (param != null && param.size() > 0) {
            res = param.get(0);
        }

        MLog.info(TAG, "SingleGamePlayer onReceiveGameEvent event: %d , result: %s", event, res);
        handleGameEvent(gameId, timestamp, event, res);

    }


    /**
     * Same lookup as the callback's getGameId: the current gid, or an empty string when the
     * context or info is missing.
     */
    private String getGameId() {
        if (gamePlayContext != null && gamePlayContext.getGameInfo() != null) {
            return gamePlayContext.getGameInfo().getGid();
        }
        return "";
    }


    private void handleGameEvent(final String gameId, final long timestamp, int event, final String data) {
        // Picks a branch by comparing the incoming event number with each proxy type's event; an
        // unmatched event does nothing.
        if (CocosProxyType.getCurrentSingleGameSaveState.getEvent() == event) {
            parseSaveRecord(data);

        } else if (CocosProxyType.showSingleGameToastView.getEvent() == event) {
            // The toast payload is handed on as it stands through a global notification.
            Notification notify = Notification.obtain(GameNotificationDef.SINGLE_GAME_SHOW_TOAST_VIEW);
            notify.extObj = data;
            NotificationCenter.getGlobalInstance().notify(notify);

        } else if (CocosProxyType.gameRecordChange.getEvent() == event) {
            // The record change goes out through sendMessage rather than sendMessageSync, and it
            // carries the current game's gid rather than the gameId argument.
            Message message = Message.obtain();
            message.what = GameMsgDef.SINGLE_GAME_RECORD_CHANGE;
            Bundle bundle = new Bundle();
            bundle.putString("gameId", getGameId());
            bundle.putString("record", data);

            message.setData(bundle);
            sendMessage(message);

        } else if (CocosProxyType.getSingleGameBestScore.getEvent() == event) {
            if (StringUtils.isNotEmpty(data)) {
                // Parsing and the score lookup run on a background executor; empty data or a
                // request with no game ids is dropped.
                YYTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        SingleGameBestScoreReq req = JsonParser.parseJsonObject(data, SingleGameBestScoreReq.class);
                        if (req == null || req.gameIds == null || req.gameIds.isEmpty()) {
                            return;
                        }

                        requestBestScore(req.gameIds, gameId, timestamp);
                    }
                });
            }

        } else if (CocosProxyType.hideBackBtn.getEvent() == event) {
            if (gameWindow != null) {
                gameWindow.hideBackButton();
            }

        } else if (CocosProxyType.gameForceExit.getEvent() == event) {
            // A forced exit clears saveRecord and falls back to exit code 1005 and exit type 1001
            // when those keys are missing, or when the data isn't valid JSON.
            saveRecord = false;
            int exitCode = 1005;
            int exitType = 1001;
            try {
                JSONObject json = JsonParser.obtainJSONObject(data);
                exitCode = json.optInt("exitCode", 1005);
                exitType = json.optInt("exitType", 1001);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            exitGameWithType(exitCode, exitType, 2);
        }
    }

    /**
     * Empty input is ignored and a parse failure keeps the previous value, so saveRecord only
     * changes when a state object is actually parsed.
     */
    private void parseSaveRecord(String param) {
        if (StringUtils.isEmpty(param)) {
            return;
        }
        try {
            SingleGameRecordState state = JsonParser.parseJsonObject(param, SingleGameRecordState.class);
            if (state != null) {
                saveRecord = state.isSaveRecord;
            }
        } catch (Exception e) {
            MLog.error(TAG, "parse json error: %s", e.getMessage());
        }
    }

    @Override
    protected void onGameStartHook() {
        super.onGameStartHook();

        // The dialog is keyed by the current gid, or by an empty string when there is none.
        final String gameId = (gamePlayContext != null && gamePlayContext.getGameInfo() != null) ?
                gamePlayContext.getGameInfo().getGid() : "";

        // true: ask the user to confirm the exit first; false: leave the room right away
        GameExitShortcutHelper.Companion.showGameExitDialogWithCloseIcon(gameId, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean exitSelected) {
                if (exitSelected) {
                    // With no view left there is nowhere to show the confirmation, so nothing
                    // happens.
                    if (getGameView() == null) {
                        return null;
                    }
                    String saveStr = saveRecord ?
                            ResourceUtils.getString(R.string.single_game_save_record_tip)
                            : ResourceUtils.getString(R.string.single_game_not_save_record_tip);
                    getGameView().showConfirmDialog(saveStr,
                            ResourceUtils.getString(R.string.single_game_exit_game_sure),
                            ResourceUtils.getString(R.string.single_game_exit_game_cancel), new IGameDialogCallback() {
                                @Override
                                public void onOk() {

                                    // Cleared before the forced room exit; it is followed by exit
                                    // reason 1002 with type 2, and cancelling the dialog leaves
                                    // everything as it was.
                                    saveRecord = false;

                                    MLog.info(TAG, "foreExit");
                                    getProxy().getAppCaller().getGameRoom().forceExit(gamePlayContext.getRoomId());
                                    exitGameWithReason(1002, 2);
                                }

                                @Override
                                public void onCancel() {

                                }
                            }
                    );
                } else {
                    // Skips the confirmation: it leaves the room at once and exits with code 2.
                    saveRecord = false;
                    MLog.info(TAG, "foreExit");

                    getProxy().getAppCaller().getGameRoom().forceExit(gamePlayContext.getRoomId());
                    exitGame(2);
                }
                return null;
            }
        });
    }

    /**
     * Does nothing when there is no dialog manager; onPreExitHook shows this dialog and onExitHook
     * dismisses it.
     */
    public void showExitDialog() {
        if (mDialogLinkManager != null) {
            mDialogLinkManager.showDialog(new ProgressDialog(ResourceUtils.getString(R.string.game_exit), true, true, null));
        }
    }

    public void dismissExitDialog() {
        if (mDialogLinkManager != null) {
            mDialogLinkManager.dismissDialog();
        }
    }

    private void requestBestScore(List<String> gameIds, final String gameId, final long timestamp) {
        // res is filled only by the network callback, so an error or a failed response sends the
        // game an empty list.
        final ArrayList<GameScore> res = new ArrayList<>();
        List<SingleGameBestHistoryInfo> list =
                KvoModuleManager.getModule(GameInfoModule.class).requestSingleGameBestScore(
                        gameIds, true, new INetRespCallback<List<SingleGameBestHistoryInfo>>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                MLog.error(TAG, "[requestBestHistory]", e);

                                getProxy().getGameCaller().callGameFunction(gameId, timestamp,
                                        CocosProxyType.getSingleGameBestScoreCallback, JsonParser.toJson(res));
                            }

                            @Override
                            public void onResponse(String json, BaseResponseBean<List<SingleGameBestHistoryInfo>> response,
                                                   int id) {
                                // The debug log of the raw response is written only when the log
                                // level allows debug output.
                                if (!MLog.isLogLevelAboveDebug()) {
                                    if (!MLog.isLogLevelAboveDebug()) {
                                        MLog.debug(TAG, "[requestBestHistory] response: %s", json);
                                    }
                                }

                                if (response == null || !response.isSuccess()) {
                                    MLog.error(TAG, "[requestBestHistory] msg: %s", response == null ? "null res"
                                            : response.message);
                                } else {
                                    if (response.data != null) {
                                        res.addAll(toGameScores(response.data));

                                    } else {
                                        MLog.error(TAG, "[requestBestHistory] null data");
                                    }
                                }
                                // The game always gets an answer after the request completes,
                                // whether the response succeeded or not.
                                getProxy().getGameCaller().callGameFunction(gameId, timestamp,
                                        CocosProxyType.getSingleGameBestScoreCallback, JsonParser.toJson(res));
                            }
                        });

        // The module may return a cached list at once; a non-empty one is sent right away, and the
        // network callback can send a second answer later with the same gameId and timestamp.
        if (list != null && !list.isEmpty()) {
            getProxy().getGameCaller().callGameFunction(gameId, timestamp,
                    CocosProxyType.getSingleGameBestScoreCallback, JsonParser.toJson(toGameScores(list)));

        }
    }

    private List<GameScore> toGameScores(List<SingleGameBestHistoryInfo> list) {
        // Null entries are skipped; each remaining entry keeps its gameId, and its bestHistory
        // becomes the score.
        List<GameScore> res = new ArrayList<>();
        for (SingleGameBestHistoryInfo info : list) {
            if (info == null) {
                continue;
            }

            GameScore s = new GameScore();
            s.gameId = info.gameId;
            s.score = info.bestHistory;
            res.add(s);
        }
        return res;
    }

    private void showInvalidDialog(MplInvalidType type) {
        // The confirm action does nothing beyond what the dialog itself does.
        MplInvalidListener invalidListener = new MplInvalidListener() {
            @Override
            public void onConfirm() {
            }
        };

        MplInvalidDialog dialog = new MplInvalidDialog(mContext, type, invalidListener);
        dialog.show();
        // Only the low-money and low-power cases are reported; the invalid-game dialog is shown
        // without a report.
        if (type == MplInvalidType.MONEY_LOW) {
            GameResultReporter.MplRewardStats.reportMoneyLow();
        } else if (type == MplInvalidType.POWER_LOW) {
            GameResultReporter.MplRewardStats.reportPowerLow();
        }
    }

    public WindowGameView getRoomGameBridge() {
        // Every call builds a new window and overwrites gameWindow; full screen comes from the
        // game info, while the layer type and 103 are passed as they stand.
        GameWindowConfig config = new GameWindowConfig(gamePlayContext.getGameInfo().isSupportFullScreen());
        gameWindow = new SimpleGameWindow(mContext, this, gameCallback, AbstractWindow.WindowLayerType.USE_ALL_LAYER,
                103, config);
        return new WindowGameView(gameWindow, windowCallback);
    }

    public BaseGameView<SimpleGameWindow> getGameView() {
        // Casts the base class's view to the game view type that every hook here calls.
        return (BaseGameView) super.getMvpView();
    }

    @Override
    public GameViewProvider createGameView() {
        // The framework builds the view through the bridge, and that also sets gameWindow.
        return getRoomGameBridge();
    }

    @Override
    public GameViewProvider getMvpView() {
        return getGameView();
    }
}
