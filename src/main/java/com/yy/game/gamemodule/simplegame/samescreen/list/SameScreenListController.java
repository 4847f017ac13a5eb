/*
 * Drives a window that lists same-screen games: it fetches the list from the server, turns each
 * entry into a GameInfo, and shares those with the game info service. It then starts a chosen game
 * or downloads it first. The server response fills sameScreenBeans, and updateGameList builds
 * gameInfos from it in the same order. Window positions and gameInfos indices therefore line up,
 * and playOrDownloadGame can act only on gids that a finished query has put into gameInfos.
 * Download progress comes from Kvo bindings on each GameInfo's downloadInfo, and the download
 * notifications decide whether a finished download joins the game. selectedGid, downloadingGid and
 * autoStartGid carry state between these steps.
 */
package com.yy.game.gamemodule.simplegame.samescreen.list;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.download.GameDownloadUtils;
import com.yy.game.module.gameload.GameLoadPageService;
import com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService;
import com.yy.hiyo.game.base.MsgGameDefProvider;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInfoSource;
import com.yy.hiyo.game.base.bean.SameScreenDataItem;
import com.yy.hiyo.game.base.bean.SameScreenGameBean;
import com.yy.hiyo.game.base.bean.SameScreenGameListRsp;
import com.yy.hiyo.game.base.helper.ModifyJsGameHelper;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class SameScreenListController extends DefaultWindowController {

    List<SameScreenGameBean> sameScreenBeans;
    String lastResponse;
    SameScreenListWindow listWindow;
    private String targetGid;
    String selectedGid;
    private List<GameInfo> gameInfos;
    private String downloadingGid;
    private String autoStartGid;

    private boolean pendingUpdate = false;
    public static List<GameInfo> allGameInfos = null;

    /**
     * Registers for download finish, download error and the delayed startup notification, all
     * handled in notify, and starts both lists empty so later size and empty checks never see
     * null.
     */
    public SameScreenListController(Environment environment) {
        super(environment);
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.GAME_DOWNLOAD_FINISH, this);
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.GAME_DOWNLOAD_ERROR, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS, this);
        sameScreenBeans = new ArrayList<>();
        gameInfos = new ArrayList<>();
    }

    public void showWindow() {
        if (listWindow == null) {
            listWindow = new SameScreenListWindow(mContext, this);
        }
        // The window is created once and reused until closeWindow or onWindowDetach drops it, so a
        // later call builds a fresh one.
        mWindowMgr.pushWindow(listWindow, true);
    }

    public List<SameScreenGameBean> getGameBeans() {
        return sameScreenBeans;
    }

    public void startGame(final String gid) {
        // Clearing autoStartGid marks this as a user start, so if the game must download first,
        // notify joins it once the download finishes.
        autoStartGid = null;
        playOrDownloadGame(gid, true, new Runnable() {
            @Override
            public void run() {
                HiidoStatis.reportEvent(HiidoEvent.obtain()
                        .eventId("20024421")
                        .put("function_id", "start_game")
                        .put("gid", gid));
            }
        });
    }

    public void closeWindow() {
        mWindowMgr.popWindow(true, listWindow);
        // Nulling the field makes the progress and list updates below skip the window while it is
        // closed.
        listWindow = null;
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        super.onWindowDetach(window);
        // Only the window this controller owns is cleared; other windows detaching leave it in
        // place.
        if (listWindow == window) {
            listWindow = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MsgGameDefProvider.SELECT_SAMESCREEN) {
            targetGid = (String) msg.obj;
            showWindow();
            MLog.info("SelectSameScreenController", "samescreen data is empty ,try query ");
            // The query is asynchronous, so the scroll below uses whatever list an earlier query
            // loaded; the response handler calls selectTargetItem again when new data arrives.
            queryGames();
            if (!FP.empty(sameScreenBeans)) {
                selectTargetItem();
            }
            Bundle payload = msg.getData();
            if (payload != null) {
                boolean shouldDownload = payload.getBoolean("KEY_AUTO_DOWNLOAD", false);
                boolean shouldStart = payload.getBoolean("KEY_AUTO_START", false);
                if (shouldDownload && !FP.empty(targetGid)) {
                    // autoStartGid is set even when the game is not known yet; updateGameList then
                    // calls playOrDownloadGame(autoStartGid, false, null) after the list loads, so
                    // the download still happens without an immediate start.
                    autoStartGid = targetGid;
                    GameInfo info = findGameInfo(autoStartGid);
                    if (info != null) {
                        playOrDownloadGame(autoStartGid, shouldStart, null);
                    }
                }
            }
        } else if (msg.what == MsgGameDefProvider.QUERY_SAMESCREEN_GAMES) {
            queryGames();
        }
    }

    @Override
    public void notify(Notification notification) {
        if (notification.id == NotificationIdDef.GAME_DOWNLOAD_FINISH) {
            if (notification.extObj instanceof GameInfo) {
                GameInfo gameInfo = (GameInfo) notification.extObj;
                String gid = gameInfo.getGid();
                // A finished download acts only when it is the game the user selected, the one
                // this controller started downloading, and the window is still open. It joins the
                // game only if that gid was not queued as an auto-download.
                if (gid.equals(selectedGid)
                        && gid.equals(downloadingGid)
                        && listWindow != null) {
                    if (!selectedGid.equals(autoStartGid)) {
                        joinGame2((GameInfo) notification.extObj);
                        HiidoStatis.reportEvent(HiidoEvent.obtain()
                                .eventId("20024421")
                                .put("function_id", "start_game")
                                .put("gid", selectedGid));
                    }
                    autoStartGid = null;
                }
                // Unbinding happens for every finished game, whether or not it was joined, so
                // progress callbacks stop for that downloadInfo.
                unbindDownloadInfo(gameInfo);
            }
        } else if (notification.id == NotificationIdDef.GAME_DOWNLOAD_ERROR) {
            if (notification.extObj instanceof GameInfo) {
                unbindDownloadInfo((GameInfo) notification.extObj);
            }
        } else if (notification.id == NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS) {
            // Retries a push that pushGameInfoToService put off because the list was empty or the
            // service was not available yet.
            if (pendingUpdate) {
                pushGameInfoToService();
            }
        }
        super.notify(notification);
    }


    public void queryGames() {
        Map<String, String> params = new HashMap<>(2);
        // Mode "2" asks the server for same-screen games. The response callback fills the lists,
        // sorts them, refreshes the window, pushes to the service and scrolls to the target.
        params.put("gameMode", "2");
        String url = UriProvider.generateGameListApiUrl("/gameMeta/go/getListByMode");
        HttpUtil.httpReq(url, params,
                2, new INetRespCallback<SameScreenGameListRsp>() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        MLog.error("SelectSameScreenController",
                                "querySameScreenGames onError ", e);
                    }

                    @Override
                    public void onResponse(String response, BaseResponseBean<SameScreenGameListRsp> res,
                                           int code) {
                        if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
                            MLog.debug("SelectSameScreenController", "querySameScreenGames response %s", response);
                        }
                        // A response identical to the last one is ignored, so repeated queries do
                        // not rebuild the lists or push again. lastResponse is stored before the
                        // success check, so a repeated failed response is skipped as well.
                        if (StringUtils.equal(lastResponse, response)) {
                            MLog.info("SelectSameScreenController", "is the same response");
                            return;
                        }
                        lastResponse = response;
                        if (res != null && res.isSuccess() && res.data != null) {
                            List<SameScreenDataItem> items = res.data.list;
                            items = applyJsModifications(items);
                            // An empty or missing list leaves the previous beans in place rather
                            // than clearing the window.
                            if (items != null && items.size() > 0) {
                                sameScreenBeans.clear();
                                for (final SameScreenDataItem item : items) {
                                    sameScreenBeans.add(item.gameBean);
                                }
                                // Sorting must come before updateGameList so that gameInfos gets
                                // the same order the window shows.
                                sortByOftenPlay(sameScreenBeans);
                                if (listWindow != null) {
                                    listWindow.setGameList(sameScreenBeans);
                                }
                                updateGameList(sameScreenBeans);
                                selectTargetItem();

                                YYTaskExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        HiidoEvent event = HiidoEvent.obtain()
                                                .eventId("20027427")
                                                .put("function_id", "2")
                                                .put("event_time", String.valueOf(System.currentTimeMillis()))
                                                .put("error_code", "0")
                                                .put("game_type", "2");
                                        String eventJson = JsonParser.toJson(event);
                                        MLog.info("SelectSameScreenController", eventJson);
                                        HiidoStatis.reportEvent(event);
                                    }
                                });
                            }
                        }
                    }
                });
    }


    // Games waiting to go offline are moved to the end for often-play users and dropped for everyone else.
    private void sortByOftenPlay(List<SameScreenGameBean> sameScreenBeans) {
        // Keyed by id, so beans sharing an id collapse into one entry. For example, with [A, B, C]
        // where B is waiting offline, an often-play user gets [A, C, B] and anyone else gets [A,
        // C].
        Map<String, SameScreenGameBean> matchs = new HashMap<>();
        if (!FP.empty(sameScreenBeans)) {
            for (int i = 0; i < sameScreenBeans.size(); i++) {
                SameScreenGameBean game = sameScreenBeans.get(i);
                if (game != null && game.isWaitingOffline) {
                    matchs.put(game.id, game);
                }
            }
        }
        if (FP.empty(matchs)) {
            return;
        }
        for (Map.Entry<String, SameScreenGameBean> entry : matchs.entrySet()) {
            if (entry == null) {
                continue;
            }
            SameScreenGameBean game = entry.getValue();
            if (getServiceManager() == null || getServiceManager().getService(IGameInfoService.class) == null) {
                // When the service is missing the game is left where it was, neither moved nor
                // dropped.
                continue;
            }
            IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
            sameScreenBeans.remove(game);
            if (gameInfoService.isOftenPlayUser(entry.getKey())) {
                sameScreenBeans.add(game);
            }
        }
    }

    final void selectTargetItem() {
        // The scroll runs on the main thread after 400 ms. If targetGid is not in the list, index
        // stays 0 and the window scrolls to the top.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(targetGid)) {
                    return;
                }
                int index = 0;
                for (SameScreenGameBean item : sameScreenBeans) {
                    if (item.id.equals(targetGid)) {
                        index = sameScreenBeans.indexOf(item);
                        break;
                    }
                }
                if (null != listWindow) {
                    listWindow.scrollToPosition(index);
                }
            }
        }, 400);
    }

    void selectItem(int index) {
        // The index comes from indexOfGid, so it points into gameInfos, which has the same order
        // as the window list.
        if (gameInfos.size() > index) {
            selectedGid = gameInfos.get(index).getGid();
            reportGameClick(selectedGid);
        }
    }

    private void reportGameClick(String gid) {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025783")
                .put("gid", gid)
                .put("game_type", "3"));
    }

    private void updateGameList(List<SameScreenGameBean> items) {
        gameInfos.clear();
        // allGameInfos is replaced with a new static list on each update and holds the same
        // GameInfo objects as gameInfos.
        allGameInfos = new ArrayList<>();
        for (SameScreenGameBean bean : items) {
            GameInfo gameInfo = toGameInfo(bean);
            gameInfos.add(gameInfo);
            allGameInfos.add(gameInfo);
        }
        // Finishes an auto-download that handleMessage asked for before the game list had loaded.
        if (!FP.empty(autoStartGid)) {
            playOrDownloadGame(autoStartGid, false, null);
        }
        pushGameInfoToService();
    }

    private void pushGameInfoToService() {
        if (!FP.empty(gameInfos)
                && getServiceManager() != null && getServiceManager().getService(IGameInfoService.class) != null) {
            IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
            gameInfoService.updateSameScreenGameInfo(gameInfos);
        } else {
            // The push is retried when N_STARTUP_FINISHED_AFTER_1_SECONDS arrives in notify.
            pendingUpdate = true;
        }
    }

    private int indexOfGid(String gid) {
        // Linear search over gameInfos; returns -1 when the gid is absent, which callers treat as
        // not found.
        for (int i = 0; i < gameInfos.size(); i++) {
            if (gid.equals(gameInfos.get(i).getGid())) {
                return i;
            }
        }
        return -1;
    }

    private GameInfo findGameInfo(String gid) {
        int index = indexOfGid(gid);
        if (index != -1) {
            return gameInfos.get(index);
        }
        return null;
    }

    public void playOrDownloadGame(final String gid, final boolean autoStart,
                                   final Runnable autoStartAction) {
        try {
            GameInfo gameInfo = findGameInfo(gid);
            // Unknown gids, a missing game service, or an app version below the game's minimum all
            // return without any action or message.
            if (gameInfo == null) {
                return;
            }
            if (getServiceManager() == null || getServiceManager().getService(IGameService.class) == null) {
                return;
            }
            IGameService gameService = getServiceManager().getService(IGameService.class);
            if (!gameService.checkMinSupportVersion(gid)) {
                return;
            }
            // For a game served from a remote debug address, the stored debug versions are cleared
            // and isValid is forced false, so the game always goes down the download path.
            boolean isRemoteGame = RemoteGameDebugService.Companion.useRemoteIp(gid);
            if (isRemoteGame) {
                GameDownloadUtils.clearDebugVersions();
            }
            boolean isValid = !isRemoteGame && gameService.isGameValid(gameInfo);
            // Records the selection before either branch, so a later GAME_DOWNLOAD_FINISH can
            // match selectedGid against downloadingGid.
            selectItem(indexOfGid(gid));
            if (isValid) {
                // A valid game with autoStart false only becomes selected, and autoStartAction
                // runs only after a join.
                if (autoStart) {
                    joinGame2(gameInfo);
                    if (autoStartAction != null) {
                        autoStartAction.run();
                    }
                }
            } else if (NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
                downloadingGid = gameInfo.getGid();
                if (listWindow != null) {
                    // Shows 0 progress straight away, before the first Kvo callback arrives.
                    listWindow.updateProgress(indexOfGid(downloadingGid), 0.0F);
                }
                // Binding before downloadGame ensures progress events reach onUpdateProgress;
                // notify unbinds on finish or error.
                Kvo.autoBindingTo(gameInfo.downloadInfo, this);
                gameInfo.downloadInfo.setFrom(GameDownloadInfo.DownloadFrom.sameScreen);
                gameService.downloadGame(gameInfo);
                GameLoadPageService.getInstance().preLoadGamePage(downloadingGid);
            } else {
                TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.str_network_not_capable), 0);
                return;
            }
            MLog.info("SelectSameScreenController", "onSameScreenGameItemClick isValid %s", isValid);
        } catch (Exception e) {
            MLog.info("SelectSameScreenController", "onSameScreenGameItemClick error %s");
        }
    }

    @KvoMethodAnnotation(name = "progress", sourceClass = GameDownloadInfo.class, thread = 1)
    public void onUpdateProgress(KvoEventIntent intent) {
        GameDownloadInfo downloadInfo = (GameDownloadInfo) intent.source();
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("SelectSameScreenController",
                    "onUpdateProgress gid: %s, state: %s, cur: %s, total: %s",
                    downloadInfo.gameId, downloadInfo.getState(),
                    downloadInfo.getProgress(), downloadInfo.getTotalBytes());
        }
        // Only the downloading state updates the view, and silent downloads never move the visible
        // progress.
        if (downloadInfo.getState() == GameDownloadInfo.DownloadState.downloading) {
            if (!isSilentDownload(downloadInfo)) {
                updateDownloadProgress(downloadInfo);
            }
        }
    }

    private void updateDownloadProgress(GameDownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            updateProgressView(downloadInfo.gameId, downloadInfo.getTotalBytes(), downloadInfo.getProgress());
        }
    }

    private boolean isSilentDownload(GameDownloadInfo downloadInfo) {
        return downloadInfo.downloadType == GameDownloadInfo.DownloadType.silent;
    }

    private void unbindDownloadInfo(GameInfo gameInfo) {
        if (gameInfo != null) {
            Kvo.autoUnbindingFrom(gameInfo.downloadInfo, this);
        }
    }

    /**
     * autoStartGid is cleared only when the game center service is present and the join was
     * issued.
     */
    private void joinGame2(GameInfo info) {
        if (getServiceManager() != null && getServiceManager().getService(IGameCenterService.class) != null) {
            IGameCenterService gameCenterService = getServiceManager().getService(IGameCenterService.class);
            gameCenterService.joinGame(info, new GamePlayContext(GameContextDef.JoinFrom.FROM_DEFAULT));
            autoStartGid = null;
        }
    }

    private void updateProgressView(String gid, long totalSize, long currentSize) {
        if (listWindow != null) {
            // Progress is a float ratio; for example 2,500,000 of 10,000,000 bytes gives 0.25.
            // Because the division is done in float, a totalSize of 0 gives Infinity, or NaN when
            // currentSize is also 0, rather than throwing.
            listWindow.updateProgress(indexOfGid(gid), (float) currentSize * 1.0f / totalSize);
        }
    }

    public static GameInfo toGameInfo(@NonNull SameScreenGameBean bean) {
        // Copies the bean field by field into a GameInfo tagged with the same-screen source; the
        // static method is reachable from outside the controller.
        return GameInfo.newBuilder(GameInfoSource.SAMESCEEN)
                .gid(bean.id)
                .gname(bean.name)
                .desc(bean.desc)
                .iconUrl(bean.iconUrl)
                .modulerUrl(bean.modulerUrl)
                .modulerMd5(bean.modulerMd5)
                .modulerVer(bean.modulerVer)
                .fixing(bean.fixing)
                .defLang(bean.defLang)
                .langList(bean.langList)
                .screenDire(bean.screenDire)
                .gameMode(bean.gameMode)
                .gameType(bean.gameType)
                .isFull(bean.isFull)
                .minSupportAppVersion(bean.minSupportApp)
                .isBetaTest(bean.isBetaTest)
                .isWaitingOffline(bean.isWaitingOffline)
                .socketType(bean.socketType)
                .moduleGray(bean.moduleGray)
                .build();
    }

    private List<SameScreenDataItem> applyJsModifications(List<SameScreenDataItem> items) {
        // A null server list passes through as null, and the response handler then leaves the
        // current list unchanged.
        if (items == null) {
            return null;
        }
        // The helper works on a copy of the list, so res.data.list itself is not reordered or
        // resized. The beans collected from the items are passed alongside it, and the copy is
        // what the handler uses.
        List<SameScreenDataItem> modifyItems = new ArrayList<>(items);
        CopyOnWriteArrayList<SameScreenGameBean> sourceData = new CopyOnWriteArrayList<>();
        for (SameScreenDataItem item : modifyItems) {
            sourceData.add(item.gameBean);
        }
        ModifyJsGameHelper.Companion.modifyJsSameScreenGame(sourceData, modifyItems);
        return modifyItems;
    }
}
