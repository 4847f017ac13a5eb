/*
 * Drives the single-player game list window. It loads the game list, builds one middle-page entry
 * per game from it, and fetches scores and barrage messages for those games over HTTP.
 * Construction registers for global notifications and starts the list request. Each loaded list is
 * filtered, indexed into itemMap and middleInfos, and then triggers record requests and any
 * downloads queued while no list existed. Window opening arrives through handled messages, and
 * link parameters are applied only once the list window is on top; otherwise they are deferred to
 * onWindowShown. Download progress comes from KVO bindings on each game's download info, while
 * sharing and the rank page are handed to share and web services.
 */
package com.yy.game.gamemodule.simplegame.single.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.load.DecodeFormat;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.deeplink.data.SingleGameLinkParam;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.IWebService;
import com.yy.appbase.service.callback.OnProfileListCallback;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.transform.YYBitmapTransformation;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ScreenUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.gamemodule.simplegame.single.list.callback.SingleGameCallback;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddleBullet;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddleBulletList;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddleInfo;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameReliveInfo;
import com.yy.game.gamemodule.simplegame.single.list.request.SingleGameRequestCallback;
import com.yy.game.gamemodule.simplegame.single.list.request.SingleGameRequestManager;
import com.yy.game.gamemodule.simplegame.single.model.SingleGameResultData;
import com.yy.game.module.gameload.GameLoadPageService;
import com.yy.game.msg.GameMsgDef;
import com.yy.hiyo.game.base.GameDataBean;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInfoSource;
import com.yy.hiyo.game.base.bean.SingleGameListItem;
import com.yy.hiyo.game.base.singlegame.SingleGamePref;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameResultShareService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.singlegame.SingleGamePlayContext;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.ISharePage;
import com.yy.hiyo.share.base.ShareItemClickListener;
import com.yy.socialplatformbase.callback.IShareCallBack;
import com.yy.socialplatformbase.data.ShareData;
import com.yy.webservice.WebEnvSettings;
import com.yy.webservice.webwindow.AbsWebWindow;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as the window callback, the notification listener and the share page, and passes itself
 * twice to each SingleGameListWindow it creates.
 */
public class SingleGameListController extends DefaultWindowController implements INotify, SingleGameCallback, ISharePage {
    private static final String TAG = "SingleGameListController";

    private Context context;
    /**
     * Null when no list window exists; onWindowDetach, onPageClosed and showListWindow keep it in
     * step with the window stack.
     */
    private SingleGameListWindow listWindow;
    /**
     * Web window opened by openRankPage, kept so showListWindow can pop it before rebuilding the
     * list window; null when none is tracked.
     */
    private AbstractWindow rankWindow;
    /**
     * Open-window message whose link handling waits until the list window is shown; onWindowShown
     * consumes it and clears it.
     */
    private Message pendingMessage;
    /**
     * GameInfo objects built from list data and not yet handed to IGameInfoService. Set to null
     * after a successful flush; kept otherwise so it can be retried when startup finishes.
     */
    private List<GameInfo> gameInfos;
    /**
     * Game ids requested before any list was loaded; flushPendingDownloads downloads them once
     * applyGameList has built itemMap.
     */
    private List<String> pendingDownloadIds;
    /**
     * Set from MSG_TO_SINGLE_GAME_RANK_LIST; hides the status bar for the next rank page and is
     * reset after that page opens.
     */
    private boolean fromRankList = false;
    /**
     * Extension values attached to the next default-start join, then cleared.
     */
    private Map<String, String> extMap;
    /**
     * True from the start of doShare until a share callback reports success, error or cancel.
     */
    private boolean sharing;
    // 游戏 ids
    private List<String> gameIds = new ArrayList<>();
    /**
     * Holds one entry per distinct non-empty game id, in list order. The instance is cleared and
     * refilled rather than replaced, so the list returned by getMiddleInfos is the same object
     * across loads.
     */
    private List<SingleGameMiddleInfo> middleInfos = new ArrayList<>();
    /**
     * Server middle-page data keyed by game id, merged into middleInfos by refreshMiddleInfos.
     * Cleared on login or account change together with bullets.
     */
    Map<String, SingleGameMiddleInfo> middleInfoMap = new HashMap<>();
    /**
     * Latest list items keyed by game id. It stays null until the first non-empty list is applied,
     * and several methods treat null or empty as "list not loaded yet".
     */
    private Map<String, SingleGameListItem> itemMap;
    /**
     * Download fraction per game id, from 0 to 1. An entry exists only between downloadGame
     * starting a download and a value above 1 removing it.
     */
    private Map<String, Float> downloadProgress = new HashMap<>();
    /**
     * Time of the last successful barrage response; because it starts at 0, the first barrage
     * request always goes out.
     */
    private long lastBarrageTime = 0;
    /**
     * Set when the window is opened or records are explicitly refreshed. Barrages are requested
     * only while it is true, and showing them clears it.
     */
    private boolean needBarrageRefresh = false;
    /**
     * Barrages from the last response, reused as a cache for requests inside the throttle window.
     */
    private List<SingleGameMiddleBullet> bullets = new ArrayList<>();
    private SingleGameRequestManager requestManager;

    /**
     * Game marked disconnected when a score update arrived offline; cleared when the network
     * returns and that game is found in middleInfos.
     */
    private String disconnectedGameId = "";

    // 当前游戏 id
    private String currentGameId = "";
    /**
     * Middle info whose background loadBackground last loaded; it keeps its old value when no
     * entry matches currentGameId.
     */
    private SingleGameMiddleInfo selectedInfo;

    /**
     * Starts the list request during construction, so data is already loading before any window
     * opens.
     */
    public SingleGameListController(Environment environment) {
        super(environment);
        context = environment.getContext();
        registerNotifications();
        requestSingleGameList();
    }

    /**
     * Every id here is routed to notify; N_STARTUP_FINISHED lets work that needs a finished app
     * start run later.
     */
    private void registerNotifications() {
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_LOGIN_SUCCESS, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_LOGIN_ACCOUNT_CHANGED, this);
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.GAME_DOWNLOAD_FINISH, this);
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.GAME_DOWNLOAD_ERROR, this);
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.SINGLE_GAME_SCORE_UPDATE, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_NETWORK_STATE_CHANGE, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_STARTUP_FINISHED, this);
    }

    private void showListWindow() {
        if (listWindow == null) {
            //加载背景
            loadBackground(true);
            listWindow = new SingleGameListWindow(context, this, this);

            // The push is delayed 100 ms, so right after this call the current window is not yet
            // the list window. This is why handleMessage usually defers link handling to
            // onWindowShown.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listWindow != null) {
                        mWindowMgr.pushWindow(listWindow, true);
                    }
                }
            }, 100);
            // Focusing happens on the new window right away, before it has been pushed.
            listWindow.focusGame(getCurrentGameId());
        } else {
            // The window already exists: refocus it if it is on top; otherwise unwind whatever
            // covers it.
            AbstractWindow curWindow = mWindowMgr.getCurrentWindow();
            if (curWindow instanceof SingleGameListWindow) {
                listWindow.focusGame(getCurrentGameId());
            } else {
                if (rankWindow != null) {
                    //存在积分页面，底部是列表页面
                    mWindowMgr.popWindow(false, rankWindow);
                    rankWindow = null;
                }
                // The old list window is popped and replaced by a fresh instance instead of being
                // reused.
                mWindowMgr.popWindow(false, listWindow);
                listWindow = new SingleGameListWindow(context, this, this);
                mWindowMgr.pushWindow(listWindow, true);
            }
        }
    }

    /**
     * 加载背景
     *
     * @param recycle true 回收
     */
    private void loadBackground(final boolean recycle) {
        List<SingleGameMiddleInfo> middleInfos = getMiddleInfos();
        if (FP.empty(middleInfos))
            return;

        if (recycle) {
            selectedInfo = middleInfos.get(0);
        } else {
            for (SingleGameMiddleInfo middleInfo : middleInfos) {
                if (middleInfo != null && !StringUtils.isEmpty(middleInfo.gameId) && middleInfo.gameId.equals(currentGameId)) {
                    selectedInfo = middleInfo;
                    break;
                }
            }
        }

        // The load uses full screen size and ARGB_8888. tempBgUrl is set before the load and again
        // on success; a failed load changes nothing, so any earlier tempBitmap is kept.
        if (selectedInfo != null && StringUtils.isNotEmpty(selectedInfo.bgUrl)) {
            selectedInfo.tempBgUrl = selectedInfo.bgUrl;
            ImageLoader.loadBitmap(RuntimeContext.sApplicationContext, selectedInfo.bgUrl, new ImageLoader.BitmapLoadListener() {
                @Override
                public void onResourceReady(Bitmap tempBitmap) {
                    if (tempBitmap != null) {
                        selectedInfo.tempBgUrl = selectedInfo.bgUrl;
                        selectedInfo.tempBitmap = tempBitmap;

                        if (recycle) {
                            //预加载图片，回收tempBitmap
                            selectedInfo.recycleTempBitmap();
                        }
                    }
                }

                @Override
                public void onLoadFailed(Exception e) {

                }
            }, ScreenUtils.getInstance().getWidthPixels(), ScreenUtils.getInstance().getHeightPixels(),
                    false, DecodeFormat.PREFER_ARGB_8888, (YYBitmapTransformation[]) null);
        }
    }

    @Override
    public void onPageClosed() {
        if (listWindow != null) {
            mWindowMgr.popWindow(true, listWindow);
            listWindow = null;
        }
        if (SingleGamePref.getBoolean("download_from_share", false)) {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = BaseMsgDef.SINGLE_GAME_SCROLL_TO_ENTRANCE;
                    sendMessage(msg);
                }
            }, 300);
        }
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
        super.onWindowAttach(window);
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        // Drops the reference when the list window leaves the stack by any route, so the next open
        // builds a new window.
        super.onWindowDetach(window);
        if (listWindow == window) {
            listWindow = null;
        }
    }


    @Override
    public List<SingleGameMiddleInfo> getMiddleInfos() {
        return middleInfos;
    }

    @Override
    public Object handleMessageSync(Message msg) {
        // Offline: only the current game's middle info is marked disconnected, its id is kept for
        // handleNetworkChangeNotify, and the list is redrawn. Online: records are refreshed now
        // and again 5 seconds later, alongside a 5-second toast.
        if (msg.what == GameMsgDef.MSG_SINGLE_GAME_UPDATE_SCORE) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                if (!FP.empty(middleInfos) && StringUtils.isNotEmpty(currentGameId)) {
                    for (SingleGameMiddleInfo middleInfo : middleInfos) {
                        if (middleInfo != null && currentGameId.equals(middleInfo.gameId)) {
                            middleInfo.isDisconnect = true;
                            disconnectedGameId = middleInfo.gameId;
                            showGameList();
                            break;
                        }
                    }
                }
            } else {
                refreshGameRecords();

                TopToastUtils.showToast(ResourceUtils.getString(R.string.tips_single_game_middle_update_score), 5000, 0xFF18CB46, false);
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MLog.info(TAG, "refresh game record after 5 seconds.");
                        refreshGameRecords();
                    }
                }, 5000);
            }
        } else if (msg.what == GameMsgDef.MSG_OPEN_SINGLE_GAME_LIST_WINDOW_IMMEDIATELY) {
            // Opens without animation and without requesting the list, and only when no game is
            // playing. msg.obj must be the game id string, and it is stored before
            // loadBackground(false) looks it up.
            IGameCenterService gameCenterService = getServiceManager().getService(IGameCenterService.class);
            if (!gameCenterService.isPlaying()) {
                currentGameId = (String) msg.obj;

                if (listWindow == null) {
                    listWindow = new SingleGameListWindow(mContext, this, this);
                }
                //直接push，不带动画
                mWindowMgr.pushWindow(listWindow, false);
                loadBackground(false);
            }

        }
        // Every message also reaches the base class, including the two handled above.
        return super.handleMessageSync(msg);
    }


    @Override
    public void handleMessage(Message msg) {
        // Refused while a game is playing. Every open re-requests the list and re-enables
        // barrages.
        if (msg.what == BaseMsgDef.MSG_OPEN_SINGLE_GAME_LIST_WINDOW) {
            IGameCenterService gameCenterService = getServiceManager().getService(IGameCenterService.class);
            if (gameCenterService.isPlaying()) {
                MLog.error(TAG, "[handleMessage] gaming, can not open");
                return;
            }
            needBarrageRefresh = true;
            requestSingleGameList();
            Bundle data = msg.getData();
            if (data != null) {
                // An empty or missing game_id keeps the previous currentGameId.
                String game_id = data.getString("game_id", "");
                if (TextUtils.isEmpty(game_id)) {
                    game_id = currentGameId;
                }
                // 设置当前游戏id
                currentGameId = game_id;
            }
            showListWindow();
            // MPL extras apply only when the bundle has a non-empty mpl_game_id and a window
            // exists; missing ints default to 0.
            if (data != null) {
                String gameId = data.getString("mpl_game_id", "");
                if (StringUtils.isNotEmpty(gameId) && listWindow != null) {
                    String mplId = data.getString("mpl_id", "");
                    int playType = data.getInt("mpl_playType", 0);
                    String activity = data.getString("key_activity", "");
                    int awardType = data.getInt("mpl_award_type", 0);
                    listWindow.switchToMplTransition(gameId, mplId, playType, activity, awardType);
                }
            }
            // Link handling needs the list window on top. A newly created window is pushed after a
            // delay, so in that case the message is stored here and replayed by onWindowShown.
            if (listWindow != null && mWindowMgr.getCurrentWindow() == listWindow) {
                handleLinkMessage(msg);
            } else {
                pendingMessage = msg;
            }
        } else if (msg.what == GameMsgDef.MSG_REQ_SINGLE_GAME_LIST) {
            requestSingleGameList();
        } else if (msg.what == GameMsgDef.MSG_TO_SINGLE_GAME_RANK_LIST) {
            MLog.info(TAG, "toRankList");
            // msg.obj must be a Boolean; the rank page opens for currentGameId.
            fromRankList = (boolean) msg.obj;
            openRankPage(getCurrentGameId());
        } else if (msg.what == GameMsgDef.MSG_REFRESH_SINGLE_GAME_RECORD) {
            needBarrageRefresh = true;
            refreshGameRecords();
        } else if (msg.what == BaseMsgDef.SINGLE_GAME_RELIVE_SHARE) {
            //接收app callback 分享
            String shareJson = (String) msg.obj;
            MLog.info(TAG, "game call app share request json: %s", shareJson);
            if (TextUtils.isEmpty(shareJson)) {
                return;
            }
            // The first runnable parses the JSON and the second reads the result through a
            // one-element array, because anonymous classes can only capture effectively final
            // locals. A null parse result or an empty game id stops the share.
            final SingleGameReliveInfo[] reliveInfos = new SingleGameReliveInfo[1];
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    //解析json
                    reliveInfos[0] = JsonParser.parseJsonObject(shareJson, SingleGameReliveInfo.class);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (reliveInfos[0] == null) {
                        return;
                    }
                    String gameId = reliveInfos[0].mGameId;
                    if (TextUtils.isEmpty(gameId)) {
                        return;
                    }
                    MLog.info(TAG, "game call app share game id: %s", gameId);
                    shareGameWithRecord(gameId);
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20027257").put("event", "click").put("event_id", "app_revival"));
                }
            });
        }
    }

    /**
     * 处理链接中带来的参数：游戏id，action（自动下载or自动进入）
     */
    private void handleLinkMessage(Message msg) {
        // A link parameter with a game id overrides currentGameId. For business id
        // download_from_h5 on first launch, two prefs are set: a per-game buff_ flag and
        // download_from_share, which onPageClosed reads.
        if (msg.obj instanceof SingleGameLinkParam) {
            SingleGameLinkParam linkParam = (SingleGameLinkParam) msg.obj;
            String from = linkParam.businessId;
            String gameId = linkParam.gameId;
            if (!TextUtils.isEmpty(gameId)) {
                currentGameId = gameId;
                if ("download_from_h5".equals(from)) {
                    if (linkParam.isFirstLaunch) {
                        SingleGamePref.setBoolean("buff_" + gameId, true);
                        SingleGamePref.setBoolean("download_from_share", true);
                    }
                }
            }
        }

        Bundle data = msg.getData();
        boolean autoDownload = false;
        boolean autoPlay = false;
        // This is read after the override, so it is either the link's game id or the previous
        // current id.
        String gameId = getCurrentGameId();
        if (data != null) {
            autoDownload = data.getBoolean("KEY_AUTO_DOWNLOAD", false);
            autoPlay = data.getBoolean("KEY_AUTO_START", false);
        }
        if (!FP.empty(gameId)) {
            // Auto start wins over auto download, and startDefaultGame starts a download itself
            // first.
            if (autoPlay) {
                startDefaultGame(gameId);
            } else {
                if (autoDownload) {
                    downloadGame(gameId);
                }
            }
        }
    }

    @Override
    public void notify(Notification notification) {
        int id = notification.id;
        // Login success and account change reset only the per-user caches; middleInfos and itemMap
        // stay until the next list load.
        if (id == NotificationDef.N_LOGIN_SUCCESS || notification.id == NotificationDef.N_LOGIN_ACCOUNT_CHANGED) {
            middleInfoMap.clear();
            bullets.clear();
        } else if (id == NotificationIdDef.GAME_DOWNLOAD_FINISH) {
            if (notification.extObj instanceof GameInfo) {
                GameInfo gameInfo = (GameInfo) notification.extObj;
                // Progress 10 is above 1, so updateDownloadProgress removes the entry and tells
                // the window. The KVO binding is then dropped for finished and failed downloads
                // alike.
                if (isDownloading(gameInfo.getGid())) {
                    updateDownloadProgress(gameInfo.getGid(), 10);
                }
                unbindDownload(gameInfo);
            }
        } else if (id == NotificationIdDef.GAME_DOWNLOAD_ERROR) {
            if (notification.extObj instanceof GameInfo) {
                GameInfo gameInfo = (GameInfo) notification.extObj;
                // On error only the binding is removed; any progress entry is left as it was.
                unbindDownload(gameInfo);
            }
        } else if (id == NotificationIdDef.SINGLE_GAME_SCORE_UPDATE) {
            //游戏单局成绩更新
            if (notification.extObj instanceof SingleGameResultData) {
                SingleGameResultData resultData = (SingleGameResultData) notification.extObj;
                MLog.info(TAG, "single game record score insertIfNewUserNotExist: %s", resultData);
                refreshGameRecords();
            }
        } else if (id == NotificationDef.N_NETWORK_STATE_CHANGE) {
            handleNetworkChangeNotify();
        } else if (id == NotificationDef.N_STARTUP_FINISHED) {
            // 从启动页等App启动完成后，加载
            MLog.info(TAG, "N_STARTUP_FINISHED:started:%b,mRequestManager:%s", RuntimeContext.sIsAppStartFinished, requestManager);
            // Local play info and pending game infos both wait for app start; these calls pick up
            // what requestSingleGameList and flushGameInfos skipped earlier.
            if (requestManager != null) {
                requestManager.loadLocalPlayInfo();
            }
            flushGameInfos();
        }
    }

    /**
     * Acts only when the network is back, the list window exists and no game is playing. It then
     * clears the disconnected mark set by handleMessageSync and refreshes records once. If the
     * window is closed at that moment, disconnectedGameId stays set.
     */
    private void handleNetworkChangeNotify() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (listWindow != null) {
                IGameCenterService gameCenterService = getServiceManager().getService(IGameCenterService.class);
                if (!gameCenterService.isPlaying()) {
                    if (!FP.empty(middleInfos) && StringUtils.isNotEmpty(disconnectedGameId)) {
                        for (SingleGameMiddleInfo middleInfo : middleInfos) {
                            if (middleInfo != null && disconnectedGameId.equals(middleInfo.gameId)) {
                                middleInfo.isDisconnect = false;
                                disconnectedGameId = "";
                                refreshGameRecords();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onWindowShown(AbstractWindow window) {
        super.onWindowShown(window);
        // Replays a deferred open message 200 ms after the list window appears; pendingMessage is
        // cleared first, so the message is handled once.
        if (window == listWindow && pendingMessage != null) {
            final Message msg = pendingMessage;
            pendingMessage = null;
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    handleLinkMessage(msg);
                }
            }, 200);
        }
    }

    @Override
    public void requestSingleGameList() {
        // The manager and its callback are created once and reused for every later request.
        if (requestManager == null) {
            requestManager = new SingleGameRequestManager(new SingleGameRequestCallback() {
                @Override
                public void onListLoaded(List<SingleGameListItem> gameList) {
                    // Each loaded list is first posted as SINGLE_GAME_LIST_GET, then offline
                    // entries are moved or dropped, then the result is applied.
                    postListToHandler(gameList);
                    reorderOfflineItems(gameList);
                    applyGameList(gameList);
                }

                @Override
                public void onLoadFailed(Exception e) {

                }

                @Override
                public void onRefresh() {
                    // 游戏战绩变化
                    refreshGameRecords();
                }
            });
        }
        MLog.info(TAG, "requestSingleGameList:started:%b", RuntimeContext.sIsAppStartFinished);
        // Before app start finishes, local play info is left for the N_STARTUP_FINISHED
        // notification; the remote request is sent either way.
        if (RuntimeContext.sIsAppStartFinished) {
            requestManager.loadLocalPlayInfo();
        }
        requestManager.requestList();
    }

    /**
     * Sends the list object it receives, unchanged, as a SINGLE_GAME_LIST_GET message.
     */
    private void postListToHandler(List<SingleGameListItem> gameList) {
        Message msg = Message.obtain();
        msg.what = BaseMsgDef.SINGLE_GAME_LIST_GET;
        msg.obj = gameList;
        sendMessage(msg);
    }

    @Override
    public void playGame() {
        sendMessage(BaseMsgDef.SINGLE_GAME_PLAY);
    }

    @Override
    public void shareGame(final String gameId) {
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        if (service == null) {
            return;
        }
        service.showShareBottomDialog(this, new ShareItemClickListener() {
            @Override
            public void onShareItemClick(int shareType) {
                shareToChannel(gameId, shareType, false);
            }
        });
    }

    @Override
    public List<SingleGameMiddleBullet> getBullets() {
        return bullets;
    }

    /**
     * 中间页应答自己的分享
     *
     * @param gameId 游戏ID
     */
    public void shareGameWithRecord(final String gameId) {
        IIntlShareService service = getServiceManager().getService(IIntlShareService.class);
        if (service == null) {
            return;
        }
        service.showShareBottomDialog(this, new ShareItemClickListener() {
            @Override
            public void onShareItemClick(int shareType) {
                shareToChannel(gameId, shareType, true);
            }
        });
    }

    @Override
    public boolean isSupportedVersion(String version) {
        IGameService gameService = getServiceManager().getService(IGameService.class);
        return gameService.checkMinSupportVersion(version);
    }

    @Override
    public boolean playMplGame(String gameId, String mplId, int playType, String activity, int awardType) {
        if (itemMap == null) {
            return false;
        }
        boolean flag = false;
        SingleGameListItem item = itemMap.get(gameId);
        if (item != null) {
            GameInfo gameInfo = item.generateGameInfo();
            if (gameInfo != null) {
                flag = getServiceManager().getService(IGameService.class).isGameValid(gameInfo);
                if (flag) {
                    SingleGamePlayContext context = new SingleGamePlayContext.Builder(GameContextDef.JoinFrom.FROM_DEFAULT).roomId("").build();
                    context.addExtendValue("mpl_id", mplId);
                    context.addExtendValue("mpl_playType", playType);
                    context.addExtendValue("mpl_game_id", gameId);
                    context.addExtendValue("key_activity", activity);
                    context.addExtendValue("mpl_award_type", awardType);
                    getServiceManager().getService(IGameCenterService.class).joinGame(gameInfo, context);
                } else {
                    MLog.info(TAG, "[playGame] game: %s, not validate, maybe need download", gameId);
                }
            } else {
                MLog.error(TAG, "[playGame] can not create gameInfo for game: %s", gameId);
            }
        } else {
            MLog.error(TAG, "[playGame] can not find game: %d", gameId);
        }
        return flag;
    }

    /**
     * 重新排序离线游戏
     */
    private void reorderOfflineItems(List<SingleGameListItem> list) {
        Map<String, Integer> offlineTemp = new HashMap<>();
        if (!FP.empty(list)) {
            for (int i = 0; i < list.size(); i++) {
                SingleGameListItem singleGameListItem = list.get(i);
                if (singleGameListItem != null && singleGameListItem.dataItem != null) {
                    if (singleGameListItem.dataItem.isWaitingOffline()) {
                        offlineTemp.put(singleGameListItem.getGameId(), i);
                    }
                }
            }
        }

        if (!FP.empty(offlineTemp)) {
            // 从大到小处理下标，避免移除后下标错位
            List<Map.Entry<String, Integer>> entries = new ArrayList<>(offlineTemp.entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> first, Map.Entry<String, Integer> second) {
                    return second.getValue().compareTo(first.getValue());
                }
            });
            for (Map.Entry<String, Integer> entry : entries) {
                if (entry != null) {
                    int position = entry.getValue();
                    IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
                    if (gameInfoService.isOftenPlayUser(entry.getKey())) {
                        list.add(list.remove(position));
                    } else {
                        list.remove(position);
                    }
                }
            }
        }
    }

    /**
     * 根据游戏id，分享渠道
     */
    private void shareToChannel(final String gameId, int shareType, boolean withRecord) {

        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // 网络断开显示提示信息
                if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
                    TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.network_error), 0);
                }
            }
        });

        // Each known share type maps to a channel number and an event label; any other type keeps
        // channel 5 and an empty label.
        int channel = 5;
        String idStr = "";
        switch (shareType) {
            case 5:
                channel = 1;
                idStr = "share_fb";
                break;
            case 1:
                channel = 2;
                idStr = "share_line";
                break;
            case 2:
                channel = 3;
                idStr = "share_wa";
                break;
            case 3:
                channel = 4;
                idStr = "ins";
                break;
            case 13:
                channel = 6;
                idStr = "hago";
                break;
            default:
                break;
        }
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023801").put("function_id", "1").put("page_id", "4").put("gid", gameId).put("share_channel", String.valueOf(channel)));
        if (withRecord) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20027257").put("event", "click").put("event_id", idStr));
        }
        // Share type 3 also needs the share service's install check to pass, and that check may
        // show its own toast.
        if (shareType == 3) {
            IIntlShareService shareService = getServiceManager().getService(IIntlShareService.class);
            if (!shareService.checkAppNeedInstalledOrToast(shareType)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(gameId)) {
            doShare(shareType, gameId, withRecord);
        } else {
            MLog.error(TAG, "[onShareItemClick] can not get gameId");
        }

    }

    @Override
    public String getCurrentGameId() {
        return currentGameId;
    }

    @Override
    public void setCurrentGameId(String gameId) {
        currentGameId = gameId;
    }

    /**
     * Requests records for every game in the loaded list; does nothing before the first list is
     * applied.
     */
    public void refreshGameRecords() {
        if (itemMap != null) {
            List<String> ids = new ArrayList<>(itemMap.keySet());
            requestGameRecords(ids);
        }
    }

    public void requestGameRecords(List<String> list) {
        // Builds a comma-separated id string and skips empty ids. A comma is added only when text
        // already exists, so ["", "a", "", "b"] gives "a,b". Requests go out only for a non-empty
        // list and a uid above 0, and barrages are added only while needBarrageRefresh is set.
        final StringBuilder stringBuilder = new StringBuilder("");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String gameId = list.get(i);
                if (!TextUtils.isEmpty(gameId)) {
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        if (i > 0) {
                            stringBuilder.append(",");
                        }
                    }
                    stringBuilder.append(gameId);
                }
            }
        }

        if (list != null && list.size() > 0) {
            long uid = AccountUtil.getUid();
            if (uid > 0) {
                requestMiddlePageInfo(stringBuilder.toString());
                if (needBarrageRefresh) {
                    requestBarrageInfo(stringBuilder.toString());
                }
            } else {
                MLog.error(TAG, "[requestSingleGameRecord] wrong uid: %d", uid);
            }
        } else {
            MLog.error(TAG, "[requestBestDay] list: %s", stringBuilder.toString());
        }
    }

    private void requestMiddlePageInfo(final String gameIds) {
        // 请求游戏中间页信息
        MLog.info(TAG, "requestMiddlePageInfo gameIds %s", gameIds);
        if (gameIds == null) {
            return;
        }
        Map<String, String> params = new HashMap<>(1);
        params.put("gameIds", gameIds);
        String url = UriProvider.getSingleGameMiddlePageInfo();
        // SingleGameMiddlePageCallback handles the response and receives this controller.
        HttpUtil.httpReq(url, params, 2, new SingleGameMiddlePageCallback(this));
    }

    private void requestBarrageInfo(final String gameIds) {
        // 请求游戏弹幕详情信息
        MLog.info(TAG, "requestBarrageInfo game id list: %s", gameIds);
        if (TextUtils.isEmpty(gameIds)) {
            return;
        }

        // A call within 300000 ms (5 minutes) of the last success shows the cached bullets
        // instead; for example, a call 120000 ms after a success uses the cache.
        long l = System.currentTimeMillis() - lastBarrageTime;
        MLog.info(TAG, "requestBarrageInfo time diff: %s", l);
        if (l <= 300000) {
            showCachedBarrages();
            return;
        }

        Map<String, String> params = new HashMap<>(1);
        params.put("gameIds", gameIds);
        String url = UriProvider.getSingleGameBarrageInfo();
        HttpUtil.httpReq(url, params, 2, new INetRespCallback<SingleGameMiddleBulletList>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MLog.error(TAG, "requestBarrageInfo onError");
                if (e != null) {
                    MLog.error(TAG, "requestBarrageInfo onError: %s", e.toString());
                }
            }

            @Override
            public void onResponse(String response, BaseResponseBean<SingleGameMiddleBulletList> res, int id) {
                MLog.info(TAG, "requestBarrageInfo onResponse %s", response);
                if (res != null && res.isSuccess()) {
                    if (res.data != null) {
                        mapBulletData(res.data.bullets);
                        // The throttle clock restarts only on a successful response that carries
                        // data, so after an error the next call requests again.
                        lastBarrageTime = System.currentTimeMillis();
                    } else {
                        MLog.error(TAG, "requestBarrageInfo onResponse res data is null");
                    }
                } else {
                    MLog.error(TAG, "requestBarrageInfo onResponse msg: %s", res == null ? "res == null" : res.message);
                }
            }
        });
    }

    /**
     * Replaces the cached bullets with the new list, fetches profiles for their uids, and copies
     * avatar and nickname into every bullet with a matching uid. Barrages are pushed only when at
     * least one profile comes back. A null or empty list leaves the cache unchanged.
     */
    private void mapBulletData(final List<SingleGameMiddleBullet> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<Long> uids = new ArrayList<>(list.size());
        bullets = list;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            SingleGameMiddleBullet singleGameMiddleBullet = list.get(i);
            if (singleGameMiddleBullet != null) {
                uids.add(singleGameMiddleBullet.uid);
            }
        }

        final IUserInfoService infoService = getServiceManager().getService(IUserInfoService.class);
        infoService.getUserInfo(uids, new OnProfileListCallback() {
            @Override
            public void onUISuccess(List<UserInfoBean> usersList) {
                if (usersList != null && !usersList.isEmpty()) {
                    int userSize = usersList.size();
                    for (int j = 0; j < userSize; j++) {
                        UserInfoBean userInfo = usersList.get(j);
                        if (userInfo != null) {
                            int bulletSize = list.size();
                            for (int k = 0; k < bulletSize; k++) {
                                SingleGameMiddleBullet bullet = list.get(k);
                                if (bullet != null && userInfo.getUid() == bullet.uid) {
                                    bullets.get(k).avatar = userInfo.getAvatar();
                                    bullets.get(k).nickName = userInfo.getNick();
                                }
                            }
                        }
                    }

                    pushBarrages(bullets);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                MLog.error(TAG, "mapBulletData getUserInfo onError: %s", e);
            }

            @Override
            public void onResponseError(int code, String url, String msg) {
                MLog.error(TAG, "mapBulletData getUserInfo onResponseError: %s", msg);
            }
        });
    }


    /**
     * An empty list leaves all earlier state intact. Otherwise itemMap is rebuilt, and middleInfos
     * and gameIds are refilled with only the first middle info per non-empty game id, while
     * itemMap keeps the last item per id. Game infos are then registered, records requested, and
     * queued downloads started; the queue flush needs itemMap already built, or the ids would just
     * be queued again.
     */
    private void applyGameList(List<SingleGameListItem> gameList) {
        if (FP.empty(gameList))
            return;
        itemMap = new HashMap<>();
        final List<GameDataBean> dataBeans = new ArrayList<>();

        if (middleInfos != null) {
            middleInfos.clear();
        }

        if (!FP.empty(gameIds)) {
            gameIds.clear();
        }
        for (SingleGameListItem item : gameList) {
            if (item != null) {
                itemMap.put(item.getGameId(), item);

                //游戏中间页用到item内容
                SingleGameMiddleInfo singleGameMiddleInfo = SingleGameMiddleInfo.create(item);
                if (item.dataItem != null) {
                    dataBeans.add(item.dataItem);
                }
                if (!TextUtils.isEmpty(singleGameMiddleInfo.gameId) && !gameIds.contains(singleGameMiddleInfo.gameId)) {
                    middleInfos.add(singleGameMiddleInfo);
                    gameIds.add(singleGameMiddleInfo.gameId);
                }
            }
        }

        addGameInfos(dataBeans);
        refreshGameRecords();
        flushPendingDownloads();
    }


    /**
     * Hands the accumulated game infos to IGameInfoService and forgets them. If the service is not
     * available yet, the list is kept and retried on N_STARTUP_FINISHED.
     */
    private void flushGameInfos() {
        if (!FP.empty(gameInfos)) {
            if (getServiceManager() != null && getServiceManager().getService(IGameInfoService.class) != null) {
                IGameInfoService gameInfoService = getServiceManager().getService(IGameInfoService.class);
                gameInfoService.updateSingleGameInfo(gameInfos);
                gameInfos = null;
            }
        }
    }

    /**
     * Appends rather than replaces, so infos from several list loads build up until a flush
     * succeeds.
     */
    private void addGameInfos(List<GameDataBean> dataBeans) {
        if (FP.empty(dataBeans)) {
            return;
        }

        if (gameInfos == null) {
            gameInfos = new ArrayList<>(dataBeans.size());
        }
        for (GameDataBean gameDataBean : dataBeans) {
            gameInfos.add(GameDataBean.toGameInfo(gameDataBean, GameInfoSource.SINGLE, -1));
        }

        flushGameInfos();
    }

    /**
     * Runs after itemMap is built; an id missing from the new list is dropped without a download.
     */
    private void flushPendingDownloads() {
        if (FP.empty(pendingDownloadIds)) {
            return;
        }
        for (String pendingDownloadId : pendingDownloadIds) {
            downloadGame(pendingDownloadId);
        }
        pendingDownloadIds = null;
    }

    /**
     * For each middle info with a game id, merges the matching entry from middleInfoMap (null when
     * none was received), then redraws the list.
     */
    final void refreshMiddleInfos() {
        for (SingleGameMiddleInfo middleInfo : middleInfos) {
            if (middleInfo != null) {
                if (!TextUtils.isEmpty(middleInfo.gameId)) {
                    SingleGameMiddleInfo info = middleInfoMap.get(middleInfo.gameId);
                    middleInfo.updateMiddleInfo(info);
                }
            }
        }
        showGameList();
    }

    /**
     * Shows barrages only while a refresh is wanted and the window exists. The flag stays set when
     * there is no window, so a later response can still show them.
     */
    private void pushBarrages(List<SingleGameMiddleBullet> bullets) {
        if (!needBarrageRefresh) {
            return;
        }
        if (listWindow != null) {
            listWindow.showBarrages(bullets);
            needBarrageRefresh = false;
        }
    }

    /**
     * Cache path used by the throttle; it clears needBarrageRefresh like pushBarrages but does not
     * check it first.
     */
    private void showCachedBarrages() {
        if (bullets != null && !bullets.isEmpty()) {
            MLog.info(TAG, "show barrage with cache");
            if (listWindow != null) {
                listWindow.showBarrages(bullets);
                needBarrageRefresh = false;
            }
        }
    }

    /**
     * Redraws with currentGameId as the focused game; does nothing when no window exists.
     */
    private void showGameList() {
        if (listWindow != null) {
            listWindow.showGameList(middleInfos, getCurrentGameId());
        }
    }

    @Override
    public boolean isDownloading(String gameId) {
        return downloadProgress.keySet().contains(gameId) && downloadProgress.get(gameId) != null;
    }

    @Override
    public void downloadGame(String gameId) {
        if (FP.empty(itemMap)) {
            if (pendingDownloadIds == null) {
                pendingDownloadIds = new ArrayList<>();
            }
            pendingDownloadIds.add(gameId);
            return;
        }
        SingleGameListItem item = itemMap.get(gameId);
        if (item != null) {
            GameInfo gameInfo = item.generateGameInfo();
            if (gameInfo != null) {
                IGameService gameService = getServiceManager().getService(IGameService.class);
                if (!gameService.isGameValid(gameInfo)) {
                    downloadProgress.put(gameInfo.getGid(), 0f);
                    gameInfo.downloadInfo.setFrom(GameDownloadInfo.DownloadFrom.single);
                    gameService.downloadGame(gameInfo);
                    Kvo.autoBindingTo(gameInfo.downloadInfo, this);
                }
            }
        }
    }

    @KvoMethodAnnotation(name = "progress", sourceClass = GameDownloadInfo.class, thread = 1)
    public void onUpdateProgress(KvoEventIntent kvo) {
        GameDownloadInfo downloadInfo = (GameDownloadInfo) kvo.source();
        MLog.info(TAG, "onUpdateProgress gid: %s, state: %s, cur: %s, total: %s", downloadInfo.gameId, downloadInfo.getState(), downloadInfo.getProgress(), downloadInfo.getTotalBytes());
        if (downloadInfo.getState() == GameDownloadInfo.DownloadState.downloading) {
            if (isSilentDownload(downloadInfo)) {
                return;
            } else {
                notifyDownloadProgress(downloadInfo);
            }
        }
    }

    private boolean isSilentDownload(GameDownloadInfo downloadInfo) {
        return downloadInfo.downloadType == GameDownloadInfo.DownloadType.silent;
    }

    private void notifyDownloadProgress(GameDownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            // Fraction of bytes done: 512 of 2048 bytes gives 0.25. A total of 0 yields 0 instead
            // of a division by zero.
            float progress = downloadInfo.getTotalBytes() == 0 ? 0 : (float) downloadInfo.getProgress() / (float) downloadInfo.getTotalBytes();
            updateDownloadProgress(downloadInfo.gameId, progress);
        }
    }

    private void unbindDownload(GameInfo gameInfo) {
        if (gameInfo != null) {
            Kvo.autoUnbindingFrom(gameInfo.downloadInfo, this);
        }
    }

    /**
     * Any value above 1 marks completion and removes the entry, as notify does with 10; values up
     * to 1 are stored. The window hears only about the game it currently shows, and it receives
     * the raw value, 10 included.
     */
    private void updateDownloadProgress(String gameId, float progress) {
        if (progress > 1) {
            downloadProgress.remove(gameId);
        } else {
            downloadProgress.put(gameId, progress);
        }
        if (listWindow != null && TextUtils.equals(gameId, listWindow.getGameId())) {
            listWindow.updateDownloadProgress(gameId, progress);
        }
    }

    @Override
    public float getDownloadProgress(String gameId) {
        // Unknown games report 0, the same value as a download that has just started.
        Float progress = downloadProgress.get(gameId);
        return progress != null ? progress : 0;
    }


    @Override
    public boolean playGameById(String gameId) {
        boolean flag = false;
        SingleGameListItem item = itemMap.get(gameId);
        if (item != null) {
            GameInfo gameInfo = item.generateGameInfo();
            if (gameInfo != null) {
                flag = getServiceManager().getService(IGameService.class).isGameValid(gameInfo);
                if (flag) {
                    SingleGamePlayContext context = new SingleGamePlayContext.Builder(GameContextDef.JoinFrom.FROM_DEFAULT).roomId("").build();
                    getServiceManager().getService(IGameCenterService.class).joinGame(gameInfo, context);
                } else {
                    MLog.info(TAG, "[playGame] game: %s, not validate, maybe need download", gameId);
                }
            } else {
                MLog.error(TAG, "[playGame] can not create gameInfo for game: %s", gameId);
            }
        } else {
            MLog.error(TAG, "[playGame] can not find game: %d", gameId);
        }
        return flag;
    }

    public void doShare(final int shareType, final String gameId, final boolean withRecord) {
        // Looks up the middle info for the game and stops if none exists. With a record, the score
        // is historyBest clamped to 0, flagged as a daily record when positive. Without one,
        // todayBest is used when positive and flagged as a new record. Example: todayBest 120 and
        // historyBest 300 give 300 with the daily flag for a record share, and 120 with the
        // new-record flag otherwise.
        if (TextUtils.isEmpty(gameId)) {
            MLog.error(TAG, "[share] empty game id, type: %d, gameId: %s", shareType, gameId);
            return;
        }
        SingleGameMiddleInfo gameInfo = null;
        if (middleInfos != null) {
            for (SingleGameMiddleInfo info : middleInfos) {
                if (info != null && TextUtils.equals(gameId, info.gameId)) {
                    gameInfo = info;
                    break;
                }
            }
        }
        if (gameInfo == null) {
            MLog.error(TAG, "[share] null gameInfo, type: %d, game: %s", shareType, gameId);
            return;
        }
        sharing = true;
        int highestScore = 0;
        boolean newRecord = false;
        boolean newDailyRecord = false;
        if (withRecord) {
            highestScore = Math.max(0, gameInfo.historyBest);
            newDailyRecord = highestScore > 0;
            newRecord = false;
        } else {
            highestScore = gameInfo.todayBest > 0 ? gameInfo.todayBest : Math.max(0, gameInfo.historyBest);
            newDailyRecord = gameInfo.todayBest <= 0;
            newRecord = gameInfo.todayBest > 0;
        }

        // A missing ext info or background URL falls back to an empty string.
        String shareBgUrl = gameInfo.extInfo != null && gameInfo.extInfo.shareBGUrl != null ? gameInfo.extInfo.shareBGUrl : "";
        IGameResultShareService resultShareService = getServiceManager().getService(IGameResultShareService.class);
        resultShareService.share(shareType, gameId, gameInfo.gameName, shareBgUrl, highestScore, newDailyRecord, newRecord, new IShareCallBack() {
            @Override
            public void onShareSuccess(ShareData shareData) {
                sharing = false;
                if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "[share] onShareSuccess");
                }
            }

            @Override
            public void onShareError(ShareData shareData, Exception exception) {
                sharing = false;
                if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "[share] onShareError");
                }
            }

            @Override
            public void onShareCanceled(ShareData shareData) {
                sharing = false;
                if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "[share] onShareCanceled");
                }
            }
        }, withRecord);
    }

    @Override
    public void openRankPage(String gameId) {
        // Builds the rank URL with colors from the list item. '#' becomes %23, so "#FF8800" is
        // sent as "%23FF8800"; a missing item or color gives an empty string.
        if (!TextUtils.isEmpty(gameId)) {
            WebEnvSettings settings = new WebEnvSettings();
            String bannerImgColor = "";
            String viewColor = "";
            SingleGameListItem item = itemMap == null ? null : itemMap.get(gameId);
            if (item != null && item.dataItem != null) {
                bannerImgColor = item.dataItem.getBannerImgColor();
                if (item.dataItem.singleGameExt != null) {
                    viewColor = item.dataItem.singleGameExt.viewColor;
                }
            }
            final String url = UriProvider.getSingleGameRankUrl(gameId, bannerImgColor == null ? "" : bannerImgColor.replace("#", "%23")
                    , viewColor == null ? "" : viewColor.replace("#", "%23"));
            settings.url = url;
            settings.usePageTitle = false;
            settings.isFullScreen = true;
            if (fromRankList) {
                settings.isShowStatusBar = false;
            }
            settings.disablePullRefresh = true;
            settings.enableTranslucent = false;
            settings.backBtnResId = R.drawable.nav_back_white;
            getServiceManager().getService(IWebService.class).loadUrl(settings);
            // The top window is stored as rankWindow only if it is a web window after loadUrl, so
            // that showListWindow can pop it later.
            AbstractWindow w = mWindowMgr.getCurrentWindow();
            if (w instanceof AbsWebWindow) {
                rankWindow = mWindowMgr.getCurrentWindow();
            }
            //中间页积分点击统计
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20025737").put("gid", gameId).put("function_id", "rank_click").put("page_id", "middle_page"));
            // fromRankList applies to one page open only.
            fromRankList = false;
        } else {
            MLog.error(TAG, "[toRankList] empty game id");
        }
    }

    /**
     * 预加载单个游戏的网页代码
     *
     * @param gameId 游戏的gameId
     */
    @Override
    public void preLoadGamePage(String gameId) {
        // Delegates preloading to the shared GameLoadPageService instance.
        GameLoadPageService.getInstance().preLoadGamePage(gameId);
    }

    /**
     * 开始某个游戏
     *
     * @param gameId 游戏id
     */
    private void startDefaultGame(@NotNull String gameId) {
        // Requires a network. A download is started first (it queues before the list loads and
        // does nothing for valid games), then the game is selected in the window. The join happens
        // only when the list is loaded, the item and info exist, nothing is playing and the game
        // is already valid, so a game that needs downloading is downloaded but not started.
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        //判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
            MLog.error(TAG, "sorry the network is not available.");
            return;
        }
        // 开始下载

        downloadGame(gameId);

        if (listWindow != null) {
            listWindow.selectGame(gameId);
        }
        if (itemMap == null) {
            return;
        }

        SingleGameListItem item = itemMap.get(gameId);
        if (item == null) {
            return;

        }
        GameInfo gameInfo = item.generateGameInfo();
        if (gameInfo == null) {
            return;

        }

        if (getServiceManager().getService(IGameCenterService.class).isPlaying()) {
            //正在游戏中
            return;
        }

        boolean validG = getServiceManager().getService(IGameService.class).isGameValid(gameInfo);

        MLog.info(TAG, "startSingleGameDefault game id: %s can play: %s", gameId, validG);
        if (validG) {
            if (gameInfo != null) {
                // extMap is attached to this one join and cleared afterwards.
                gameInfo.setExt(extMap);
            }

            //进入游戏
            SingleGamePlayContext context = new SingleGamePlayContext.Builder(GameContextDef.JoinFrom.FROM_H5).roomId("").build();
            getServiceManager().getService(IGameCenterService.class).joinGame(gameInfo, context);

            extMap = null;
        }

    }

    @Override
    public String getPageName() {
        // Name this controller reports as an ISharePage to the share dialog.
        return "single_game_middle_page";
    }
}
