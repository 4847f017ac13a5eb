/*
 * Runs a remote-debug session for a web game: a show message creates the debug service and window,
 * and the service reports a module version through onReady. Each new version makes the controller
 * build a debug GameInfo, then either confirm the cached package or start a download. Download
 * results come back through the global GAME_DOWNLOAD_FINISH and GAME_DOWNLOAD_ERROR notifications
 * and through a per-gid callback map. The fields gameId, moduleVersion, packageReady and
 * isSingleSocket are shared across these paths, and updatePlayState shows a play button only when
 * a version is known and the package is ready. startGameLoad then launches the built game by its
 * mode, and release tears the session down.
 */
package com.yy.game.module.remotedebug;

import android.os.Message;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.base.utils.FP;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.gamemodule.loader.WebGameLoader;
import com.yy.hago.gamesdk.remotedebug.RemoteGameDebugCallback;
import com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService;
import com.yy.hiyo.game.GameBaseMsgDef;
import com.yy.hiyo.game.base.bean.BasicGameInfo;
import com.yy.hiyo.game.base.bean.DownloadGameErrorInfo;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInfoSource;
import com.yy.hiyo.game.base.callback.IGameDownloadCallback;
import com.yy.hiyo.game.base.singlegame.indie.IndieGamePlayContext;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.home.base.GameExtraInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

public class RemoteDebugController extends DefaultWindowController implements RemoteGameDebugCallback, IGameDownloadCallback {
    private static final String TAG = RemoteDebugController.class.getSimpleName();
    /**
     * Debug game description built by downloadModule; its module URL is compared with the next
     * request to skip rebuilding the same module.
     */
    private GameInfo gameInfo;
    /**
     * True maps to screen direction 2 and false to 1, both when the GameInfo is built and in
     * setLandscape.
     */
    private boolean landscape = false;
    private RemoteGameDebugService debugService;
    private RemoteDebugWindow debugWindow;
    /**
     * Set only by onReady; download notifications for any other gid are ignored.
     */
    private String gameId = null;
    /**
     * True when onReady reported socket type 1; it picks the single-socket play button over the
     * normal one.
     */
    private boolean isSingleSocket = false;
    private String moduleDownloadUrl = null;
    /**
     * Last version accepted by onReady; a non-null value is one of the two conditions for enabling
     * play.
     */
    private String moduleVersion = null;
    /**
     * Set when the package is found valid or a matching download finishes, and cleared on a
     * matching download error.
     */
    private boolean packageReady = false;

    public RemoteDebugController(Environment environment) {
        super(environment);
        // release unregisters both ids, so handleMessage registers them again whenever it builds a
        // new window for a reopened session.
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.GAME_DOWNLOAD_FINISH, this);
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.GAME_DOWNLOAD_ERROR, this);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) return;
        // Only the first show after a release builds the service and window; a repeated show just
        // pushes the existing window again.
        if (msg.what == GameBaseMsgDef.SHOW_REMOTE_DEBUG_WINDOW) {
            if (debugWindow == null) {
                MLog.info(TAG, "RemoteDebugController SHOW_REMOTE_DEBUG_WINDOW");
                NotificationCenter.getGlobalInstance().register(NotificationIdDef.GAME_DOWNLOAD_FINISH, this);
                NotificationCenter.getGlobalInstance().register(NotificationIdDef.GAME_DOWNLOAD_ERROR, this);
                // The service receives this controller as its callback, so its onReady and onFail
                // calls land below.
                debugService = new RemoteGameDebugService(this);
                debugWindow = new RemoteDebugWindow(mContext, this);
                WebGameLoader.Companion.enterRemoteDebug();
                // moduleVersion and packageReady are not reset by release, so values left from an
                // earlier session can show the play button straight away.
                updatePlayState();
            }
            mWindowMgr.pushWindow(debugWindow, true);
        }
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        // Clearing the reference first stops release from popping a window that is already
        // detached.
        if (window == debugWindow) {
            debugWindow = null;
        }
        release();
    }

    public void release() {
        MLog.info(TAG, "RemoteDebugController finish");
        if (debugWindow != null) {
            mWindowMgr.popWindow(true, debugWindow);
            debugWindow = null;
        }
        if (debugService != null) {
            debugService.destroy();
        }
        WebGameLoader.Companion.exitRemoteDebug();
        NotificationCenter.getGlobalInstance().unregister(NotificationIdDef.GAME_DOWNLOAD_FINISH, this);
        NotificationCenter.getGlobalInstance().unregister(NotificationIdDef.GAME_DOWNLOAD_ERROR, this);
    }


    /**
     * onReady passes the reported version as the first argument, which ends up stored as the
     * module md5.
     */
    private void downloadModule(String httpDownloadUrl, String moduleUrl) {
        // same module already prepared: only refresh the play state
        if (null != gameInfo && moduleUrl.equals(gameInfo.getModulerUrl())) {
            updatePlayState();
            return;
        }

        String defaultUrl = "http://cdn.example";
        GameInfo sGameInfo = ServiceManagerProxy.getService(IGameInfoService.class).getGameInfoByGid(gameId);
        GameInfo.Builder builder = GameInfo.newBuilder(GameInfoSource.DEBUG)
                .gid(gameId)
                .defLang("en-us")
                .gname("RemoteDebug")
                .desc("RemoteDebug")
                .iconUrl(defaultUrl + "/lianyundemo_yn1544612635.png")
                .screenDire(1)
                .rootTemplate(1)
                .modulerUrl(moduleUrl)
                .modulerMd5(httpDownloadUrl)
                .modulerVer(String.valueOf(System.currentTimeMillis() / 1000))
                .voiceType(1)
                .screenDire(landscape ? 2 : 1)
                .gameType(2)
                .gameMode(9)
                .socketType(2)
                .langList(Arrays.asList("id", "en-us", "hi", "th", "vi", "pt-br", "ar", "ja"));
        // Server info, when present, overrides mode, type and default language; its language list
        // replaces the built-in one only when non-empty.
        if (sGameInfo != null) {
            builder.gameMode(sGameInfo.getGameMode())
                    .gameType(sGameInfo.getGameType())
                    .defLang(sGameInfo.getDefLang());
            if(sGameInfo.getLangList() != null && sGameInfo.getLangList().size() > 0){
                builder.langList(sGameInfo.getLangList());
            }
        } else if (debugWindow != null) {
            debugWindow.appendLog("error : Can't get game info from server, try use test environment");
        }
        // Socket type is 1 only for a server-known game whose mode is not 9; e.g. server mode 1
        // gives 1, while mode 9 or no server info gives 2.
        if (null != sGameInfo && sGameInfo.getGameMode() != 9) {
            builder.socketType(1);
        } else {
            builder.socketType(2);
        }
        gameInfo = builder.build();
        if (debugWindow != null) {
            RemoteGameDebugService.Companion.writeLog("download begin " + gameInfo.getModulerUrl());
            debugWindow.getDownloadPanel().onDownloadBegin(gameInfo);
        }
        // This controller is registered under the gid before the download starts.
        registerAndDownload(gameInfo, this);
    }

    /**
     * Requires downloadModule to have built gameInfo first; launchByMode reads its mode directly.
     */
    public void startGameLoad(boolean validPackage, IGameDownloadCallback callback) {
        launchByMode(gameInfo);
    }

    private void launchByMode(@Nonnull GameInfo gameInfo) {
        // Mode 1 goes to matching, 6 to an indie room, 9 joins with a default play context; any
        // other mode is only logged.
        switch (gameInfo.getGameMode()) {
            case 1:
                matchGame2(gameInfo, null);
                break;
            case 6:
                launchIndieGame(gameInfo, (GameExtraInfo) null);
                break;
            case 9:
                GamePlayContext playContext = new GamePlayContext(GameContextDef.JoinFrom.FROM_DEFAULT);
                playContext.setGameInfo(gameInfo);
                IGameCenterService gameService = getServiceManager().getService(IGameCenterService.class);
                gameService.joinGame(gameInfo, playContext);
                break;
            default:
                MLog.error(TAG, "unknown game mode %d", gameInfo.getGameMode());
                break;
        }
    }

    /**
     * With null extra info, as launchByMode passes, the room id stays empty and no extend values
     * are added.
     */
    private void launchIndieGame(GameInfo gameInfo, GameExtraInfo extraInfo) {
        String roomId = "";
        boolean createNewIfNoRoom = false;
        if (extraInfo != null) {
            roomId = extraInfo.getRoomId();
            createNewIfNoRoom = extraInfo.isCreateNewIfNoRoom();
        }
        IndieGamePlayContext gamePlayContext = new IndieGamePlayContext
                .Builder(GameContextDef.JoinFrom.FROM_HOME).roomId(roomId).build();
        if (extraInfo != null) {
            String extend = extraInfo.getExtend();
            if (StringUtils.isNotEmpty(extend)) {
                gamePlayContext.addExtendValue("extend_from_h5", extend);
            }
            gamePlayContext.addExtendValue("createNewIfNoRoom", createNewIfNoRoom);
        }
        IGameCenterService gameCenterService = getServiceManager().getService(IGameCenterService.class);
        gameCenterService.joinGame(gameInfo, gamePlayContext);
    }

    /**
     * Copies the game's ext map into the match context; the AI and target entries are added only
     * when extra info is given.
     */
    private void matchGame2(GameInfo gameInfo, GameExtraInfo extraInfo){
        GameMatchContext gameMatchContext = new GameMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        if(gameInfo.getExt() != null){
            gameMatchContext.addAllKV(gameInfo.getExt());
        }

        if(extraInfo != null){
            gameMatchContext.addExtendValue("isMatchAi", extraInfo.isMatchAi());
            gameMatchContext.addExtendValue("matchAiSex", extraInfo.getMatchAiSex());
            gameMatchContext.addExtendValue("matchTargetUid", extraInfo.getTargetUid());
        }

        getServiceManager().getService(IGameCenterService.class).matchGame(gameInfo, gameMatchContext, null);
    }

    /**
     * Registering first lets downloadGame2's onDownloadBegin reach the callback for this gid.
     */
    private void registerAndDownload(GameInfo gameInfo, IGameDownloadCallback callback) {
        putCallback(gameInfo.getGid(), callback);
        downloadGame2(gameInfo);
    }

    /**
     * No-op callback that getCallback returns when no callback is registered for a gid, so callers
     * never need a null check.
     */
    public static class EmptyDownloadCallback implements IGameDownloadCallback {
        static final IGameDownloadCallback INSTANCE = new EmptyDownloadCallback();

        @Override
        public void onDownloadBegin(BasicGameInfo gameInfo) {
        }

        public void onDownloadSucceed(BasicGameInfo gameInfo) {
        }

        @Override
        public void onDownloadError(BasicGameInfo gameInfo, int code, String msg) {
        }
    }

    /**
     * A package that is already valid marks packageReady at once; otherwise a manual download
     * starts, the game page is preloaded, and completion arrives later through the notifications.
     */
    private void downloadGame2(GameInfo gameInfo) {
        getCallback(gameInfo.getGid()).onDownloadBegin(gameInfo);
        gameInfo.downloadInfo.setFrom(GameDownloadInfo.DownloadFrom.home);
        boolean isPackageReady = (getServiceManager().getService(IGameService.class))
                .isGamePkgValid(gameInfo);
        if (isPackageReady) {
            packageReady = true;
            updatePlayState();
        } else {
            (getServiceManager().getService(IGameService.class))
                    .downloadGame(gameInfo, GameDownloadInfo.DownloadType.by_hand);
            getServiceManager().getService(IGameService.class).preLoadGamePage(gameInfo.getGid());
        }
    }

    @Override
    public void onDownloadBegin(BasicGameInfo gameInfo) {
    }

    public void onDownloadSucceed(BasicGameInfo gameInfo) {
    }

    /**
     * Forwards the error to the callback registered for the gid, skipping it when that callback is
     * this controller, because this method is itself that callback and would call itself again;
     * the entry is removed either way.
     */
    @Override
    public void onDownloadError(BasicGameInfo gameInfo, int code, String msg) {
        IGameDownloadCallback callback = getCallback(gameInfo.getGid());
        if (callback != this) {
            callback.onDownloadError(gameInfo, code, msg);
        }
        removeCallback(gameInfo.getGid());
    }

    // Enables playing once the module version is known and its package is ready.
    private void updatePlayState() {
        // Both conditions are needed: e.g. a version known but the package still downloading shows
        // nothing until GAME_DOWNLOAD_FINISH sets packageReady.
        if (debugWindow != null) {
            if (moduleVersion != null && packageReady) {
                if (isSingleSocket) {
                    debugWindow.getDownloadPanel().showSingleSocketPlay();
                } else {
                    debugWindow.getDownloadPanel().showPlay();
                }
            }
        }
    }

    @Override
    public void notify(Notification notification) {
        super.notify(notification);
        int id = notification.id;
        if (id == NotificationIdDef.GAME_DOWNLOAD_FINISH) {
            if (notification.extObj instanceof GameInfo) {
                MLog.debug(TAG, " NotificationIdDef.GAME_DOWNLOAD_FINISH");
                GameInfo sGameInfo = (GameInfo) notification.extObj;
                // Finish events for other games are ignored, so only the module under debug
                // enables play.
                if (sGameInfo.gid.equals(gameId)) {
                    packageReady = true;
                    updatePlayState();
                }
            }
        } else if (id == NotificationIdDef.GAME_DOWNLOAD_ERROR) {
            if (notification.extObj instanceof DownloadGameErrorInfo) {
                MLog.debug(TAG, " NotificationIdDef.GAME_DOWNLOAD_ERROR");
                DownloadGameErrorInfo errorInfo = (DownloadGameErrorInfo) notification.extObj;
                // The callback entry is handled for every failing gid, before the check below
                // limits the panel update to the debugged game.
                onDownloadError(errorInfo.gameInfo, errorInfo.code, errorInfo.msg);
                if (errorInfo.gameInfo.gid.equals(gameId)) {
                    packageReady = false;
                    debugWindow.getDownloadPanel().onDownloadError(errorInfo.gameInfo, errorInfo.code, errorInfo.msg);
                }
            }
        }
    }

    /**
     * Lazily created map from gid to download callback; a later put for the same gid replaces the
     * earlier callback.
     */
    private Map<String, IGameDownloadCallback> callbacks;

    private void putCallback(String gid, IGameDownloadCallback callback) {
        if (callbacks == null) {
            callbacks = new HashMap<>(4);
        }
        callbacks.put(gid, callback);
    }

    final static IGameDownloadCallback DEFAULT_CALLBACK = new EmptyDownloadCallback();

    /**
     * Returns DEFAULT_CALLBACK for an empty gid, a missing map or a missing entry, so the result
     * is never null.
     */
    private @Nonnull
    IGameDownloadCallback getCallback(String gid) {
        if (FP.empty(gid) || callbacks == null || callbacks.get(gid) == null) {
            return DEFAULT_CALLBACK;
        }

        IGameDownloadCallback callback = callbacks.get(gid);
        if (callback != null) {
            return callback;
        }
        return DEFAULT_CALLBACK;
    }


    /**
     * Does nothing when the map was never created or the gid is empty.
     */
    private void removeCallback(String gid) {
        if (callbacks == null || FP.empty(gid)) return;
        callbacks.remove(gid);
    }

    /**
     * debugService exists only after the first show message, so this must not be called before it.
     */
    public void setDebugHost(String host) {
        debugService.updateDebugHost(host);
    }

    /**
     * Also updates an already built GameInfo, so the next launch uses the new direction; before
     * then the value is only kept for the builder.
     */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        if (null != gameInfo) {
            gameInfo.setScreenDir(this.landscape ? 2 : 1);
        }
    }

    @Override
    public void onReady(@NotNull String gameId, @NotNull String version, @NotNull String md5, int scoketType) {
        // Only a version different from the last accepted one is processed; e.g. "3" after "3" is
        // ignored, while "4" rebuilds and downloads the module.
        if (version != null && !version.equals(moduleVersion)) {
            if (debugWindow != null) {
                debugWindow.appendLog("newer version detected");
            }
            this.gameId = gameId;
            this.moduleVersion = version;
            this.isSingleSocket = scoketType == 1;
            MLog.info(TAG, "remote gameId onReady: " + this.gameId + " " + this.moduleVersion);
            GameInfo sGameInfo = ServiceManagerProxy.getService(IGameInfoService.class).getGameInfoByGid(gameId);

            // Game type 3 from server info asks for a .pkg URL; any other type, or no server info,
            // asks for a .zip URL.
            if (sGameInfo != null && sGameInfo.getGameType() == 3) {
                moduleDownloadUrl = RemoteGameDebugService.Companion.replaceDownloadUrl(".pkg", gameId);
            } else {
                if (sGameInfo == null) {
                    debugWindow.appendLog("error game has no server info check if your app env is Test");
                }
                moduleDownloadUrl = RemoteGameDebugService.Companion.replaceDownloadUrl(".zip", gameId);
            }
            downloadModule(version, moduleDownloadUrl);
        }
    }

    @Override
    public void onFail(@NotNull String reason) {
        // The reason is appended directly after the fixed prefix, with no separator.
        debugWindow.showFailure("remoteDebugService fail" + reason);
    }
}
