/*
 * Records game play sessions and per-game play counts, and answers queries over them. A session
 * opens in startFavGame and closes in stopFavGame, both under playGameInfoLock. On close, the
 * session is written to the global GamePlayInfoDBBean box, appended to mData and announced through
 * notifyPlayDataChange. Play counts live in two GamePlayRecordBean boxes, one global and one for
 * the current user. Each join adds to both, and the server history fills them once per
 * SettingFlags flag. Play-info queries wait on isLoadDataFinish, which init sets after reading the
 * database; until then they queue in cacheBizTask.
 */
package com.yy.game.data;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.GameHistoryBean;
import com.yy.appbase.data.GamePlayInfoDBBean;
import com.yy.appbase.data.GamePlayRecordBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.kvomodule.BizModule;
import com.yy.appbase.service.IDBService;
import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.callback.OnGameHistoryCallback;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.IConfigListener;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInfoSource;
import com.yy.hiyo.game.base.bean.GamePlayInfo;
import com.yy.hiyo.game.base.config.GameEmojiConfig;
import com.yy.hiyo.game.kvomodule.GameEmoji;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.kvomodule.GameInfoModuleData;
import com.yy.hiyo.game.kvomodule.IGamePlayLoadCallBack;
import com.yy.hiyo.game.kvomodule.SingleGameBestHistoryInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.callback.OnGameInfoChangedListener;
import com.yy.webservice.WebEnvSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class GameModuleImpl extends BizModule<GameInfoModuleData> implements GameInfoModule, OnGameInfoChangedListener {
    private static final String TAG = "GameModuleImpl";
    /**
     * Set to true only inside init's load callback; until then the three play-info query methods
     * queue themselves instead of reading mData. Volatile because the flag is read from callers'
     * threads.
     */
    private volatile boolean isLoadDataFinish = false;
    /**
     * Together with the next flag, these are set while the server history request is in flight and
     * cleared by each callback outcome. pullOldHistroyToFile returns early only when both are
     * true.
     */
    private boolean mPlayHistoryPulling;
    private boolean mPlayHistoryWithUserPulling;
    /**
     * Guards the playing-game slot in mData, so a start, a stop and an activity stop cannot
     * interleave.
     */
    private final Object playGameInfoLock = new Object();
    INotify mNotifyHandler;
    /**
     * Becomes true after a getAll on the global record box reports back, from
     * preloadPlayRecordBean or ensurePlayDataLoaded. It is never reset to false.
     */
    private boolean mPlayHistoryLoadedFromDB = false;
    /**
     * Deferred query calls, run once by executeCacheBizTask after loading. The copy-on-write list
     * allows queuing from any thread while a copy is being iterated.
     */
    private List<Runnable> cacheBizTask = new CopyOnWriteArrayList<>();
    /**
     * Latest non-empty server history list; hasGamePlayed falls back to it when the global box has
     * no record for a gid.
     */
    volatile List<GameHistoryBean> mPlayHistory;

    public GameModuleImpl(GameInfoModuleData data) {
        super(data);
        // 监听游戏模快配置更新
        UnifyConfig.INSTANCE.registerListener(BssCode.GAME_EMOJIS, mGameEmojiConfig);
        //监听webview关闭
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_WEB_VIEW_WINDOW_CLOSED, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.URI_WINDOW_STOP, this);
    }

    private IConfigListener<GameEmojiConfig> mGameEmojiConfig = new IConfigListener<GameEmojiConfig>() {

        @Override
        public void onUpdateConfig(@Nullable AConfigData aConfigData) {
            applyGameEmojiConfig((GameEmojiConfig) aConfigData);
        }

        private void applyGameEmojiConfig(@Nullable GameEmojiConfig aConfigData) {
            if (aConfigData != null) {
                // Only a non-null config replaces the emoji list; a null update keeps the previous
                // emojis.
                mData.setGameEmojis(aConfigData.getEmojis());
            }
        }
    };

    @Override
    public void notify(Notification notification) {
        // The base class handles the notification first, even when it is null; only the two
        // window-closing ids are handled here.
        super.notify(notification);
        if (notification == null) {
            return;
        }

        Object o = notification.extObj;
        if (notification.id == NotificationDef.N_WEB_VIEW_WINDOW_CLOSED) {
            if (o instanceof WebEnvSettings) {
                WebEnvSettings settings = (WebEnvSettings) o;
                // The web window's originUrl is compared to the ext string saved by startFavGame
                // for mode-0 games, which is the game's jump URI.
                stopPlayActivityGame(settings.originUrl);
            }
        } else if (notification.id == NotificationDef.URI_WINDOW_STOP) {
            if (o instanceof Uri) {
                Uri uri = (Uri) o;
                stopPlayActivityGame(uri.toString());
            }
        }
    }

    /**
     * Clears the per-user "pullgamehistory<uid>" flag, so the next pullOldHistroyToFile fetches
     * the server history again for the current account.
     */
    final void resetGameWithUidHistory() {
        mPlayHistoryWithUserPulling = false;
        SettingFlags.setBoolean("pullgamehistory" + AccountUtil.getUid(), false);
    }

    final void preloadPlayRecordBean() {
        IServiceManager serviceManager = getService();
        if (serviceManager == null) {
            serviceManager = ServiceManagerProxy.getServiceManager();
        }
        // Asking for all records just marks mPlayHistoryLoadedFromDB once the global box reports
        // back; the loaded list itself is not used.
        MyBox<GamePlayRecordBean> box = ServiceManagerProxy.getService(IDBService.class).boxForGlobal(GamePlayRecordBean.class);
        if (box != null) {
            box.getAll(new MyBox.IGetItemsCallBack() {
                @Override
                public void onLoaded(ArrayList arrayList) {
                    mPlayHistoryLoadedFromDB = true;
                }
            });
        }
        pullOldHistroyToFile();
        initGameHistoryFromFile(serviceManager);
    }

    /**
     * Copies the server's game history into the local record boxes, at most once per store. The
     * global store is keyed by the "pullgamehistory" flag and the user store by
     * "pullgamehistory<uid>".
     */
    final void pullOldHistroyToFile() {
        if (mPlayHistoryPulling && mPlayHistoryWithUserPulling) {
            return;
        }

        // Both flags are read before the request and captured by the callback. This keeps a store
        // whose flag is already true from being written again, even if the flag changes meanwhile.
        final boolean pullGameHistoryWithUser = SettingFlags.getBoolean("pullgamehistory" + AccountUtil.getUid(), false);
        final boolean pullGameHistory = SettingFlags.getBoolean("pullgamehistory", false);
        // The request is sent only for a logged-in uid (greater than 0) and only when at least one
        // of the two stores has not yet been filled.
        if ((AccountUtil.getUid() > 0 && pullGameHistory == false) || (AccountUtil.getUid() > 0 && pullGameHistoryWithUser == false)) {
            mPlayHistoryPulling = true;
            mPlayHistoryWithUserPulling = true;

            IUserInfoService uiRepo = getService().getService(IUserInfoService.class);
            uiRepo.getGameHistory(AccountUtil.getUid(), new OnGameHistoryCallback() {
                @Override
                public void onUISuccess(List<GameHistoryBean> list, int uri) {
                    mPlayHistoryPulling = false;
                    mPlayHistoryWithUserPulling = false;
                    // An empty or null list leaves both flags false, so the next call asks the
                    // server again.
                    if (list != null && list.size() > 0) {
                        mPlayHistory = list;
                        ArrayList<GamePlayRecordBean> listForGlobal = new ArrayList<>(list.size());
                        ArrayList<GamePlayRecordBean> listForWithUser = new ArrayList<>(list.size());
                        for (GameHistoryBean gameHistoryBean : list) {
                            // Entries with a zero or negative totalCount, or an empty gameId, are
                            // dropped. Each kept entry becomes a record for every store whose flag
                            // was false.
                            if (gameHistoryBean != null && gameHistoryBean.totalCount > 0 && !StringUtils.isEmpty(gameHistoryBean.gameId)) {
                                if (pullGameHistory == false) {
                                    listForGlobal.add(new GamePlayRecordBean(gameHistoryBean.gameId, gameHistoryBean.totalCount));
                                }
                                if (pullGameHistoryWithUser == false) {
                                    listForWithUser.add(new GamePlayRecordBean(gameHistoryBean.gameId, gameHistoryBean.totalCount));
                                }
                            }
                        }//end for
                        if (pullGameHistory == false) {
                            addGameHistoryGlobalToFile(listForGlobal);
                        }
                        if (pullGameHistoryWithUser == false) {
                            addGameHistoryWithUserToFile(listForWithUser);
                        }
                    }
                }

                @Override
                public void onError(Call call, Exception exception, int i) {
                    mPlayHistoryPulling = false;
                    mPlayHistoryWithUserPulling = false;
                }

                @Override
                public void onResponseError(int i, String s, String s1) {
                    mPlayHistoryPulling = false;
                    mPlayHistoryWithUserPulling = false;
                }
            });
        }
    }

    // 插入游戏记录到数据库
    private void addGameHistoryGlobalToFile(ArrayList<GamePlayRecordBean> listForGlobal) {
        MyBox<GamePlayRecordBean> box = getService().getService(IDBService.class).boxForGlobal(GamePlayRecordBean.class);
        // An empty list writes nothing and leaves the flag false, so the history is requested
        // again later.
        if (box != null && listForGlobal.size() > 0) {
            box.updateItems(listForGlobal, true);
            box.getAll(new MyBox.IGetItemsCallBack() {
                @Override
                public void onLoaded(ArrayList arrayList) {
                    SettingFlags.setBoolean("pullgamehistory", true);
                }
            });
        }
    }

    // 插入游戏记录到数据库
    private void addGameHistoryWithUserToFile(ArrayList<GamePlayRecordBean> listForGlobal) {
        MyBox<GamePlayRecordBean> box = getService().getService(IDBService.class).boxForCurUser(GamePlayRecordBean.class);
        if (box != null && listForGlobal.size() > 0) {
            box.updateItems(listForGlobal, true);
            box.getAll(new MyBox.IGetItemsCallBack() {
                @Override
                public void onLoaded(ArrayList arrayList) {
                    MLog.info(TAG, "addGameHistoryWithUserToFile");
                    SettingFlags.setBoolean("pullgamehistory" + AccountUtil.getUid(), true);
                }
            });
        }
    }

    // ----------------gamemodule 接口服务--------------------
    @Override
    public GameInfo getGame(String gid) {
        // Looks up the cached play info for a non-empty gid; an empty gid or a cache miss returns
        // null.
        if (!StringUtils.isEmpty(gid)) {
            GameInfoModuleData.CacheGameInfo cacheGameInfo = mData.getGameCacheInfo();
            GamePlayInfo info = cacheGameInfo.get(gid);
            if (info != null) {
                return info.getGameInfo();
            }
        }
        return null;
    }

    public void updateGameInfo(GameInfo gameInfo) {
        mData.updateGameInfo(gameInfo);
    }

    @Override
    public void startPlayGame(final GameInfo gameInfo) {
        // Before the module is ready, the call is wrapped and handed to the base class's
        // cacheTask, to be replayed later with the same GameInfo.
        if (!isReady) {
            cacheTask(new Runnable() {
                @Override
                public void run() {
                    startPlayGame(gameInfo);
                }
            });
            return;
        }
        // Game mode 10 never opens a session here; init also deletes stored mode-10 records.
        if (gameInfo != null && gameInfo.getGameMode() == 10) {//过滤hago混音里面的游戏
            MLog.info(TAG, "hago show startPlayGame block!!!");
            return;
        }
        MLog.debug(TAG, "startPlayGame gameInfo: %s", gameInfo);
        startFavGame(gameInfo);
    }

    @Override
    public void stopPlayGame(final GameInfo gameInfo) {
        // Deferred the same way as startPlayGame, so a stop queued after a start is replayed after
        // it.
        if (!isReady) {
            cacheTask(new Runnable() {
                @Override
                public void run() {
                    stopPlayGame(gameInfo);
                }
            });
            return;
        }
        if (gameInfo != null && gameInfo.getGameMode() == 10) {//过滤hago混音里面的游戏
            MLog.info(TAG, "hago show stopPlayGame block!!!");
            return;
        }
        MLog.debug(TAG, "stopPlayGame gameInfo: %s", gameInfo);
        stopFavGame(gameInfo);
    }

    @Override
    public void startPlayActivityGame(String gid, GameInfo gameInfo) {
        MLog.debug(TAG, "startPlayActivityGame gid: %s", gid);
        // A GameInfo passed in is used directly; otherwise the game is looked up by gid through
        // IGameInfoService.
        GameInfo game = gameInfo;
        if (game != null) {
            MLog.debug(TAG, "startPlayActivityGame find gameInfo by GameInfoService");
        } else {
            IGameInfoService gameInfoService = getService().getService(IGameInfoService.class);
            game = gameInfoService.getGameInfoByGid(gid);
        }
        if (game != null) {
            String jumpUri = game.getJumpUri();
            // Only mode-0 games with a jump URI starting with "http" or "hago" open a session
            // here. Their URI becomes the session's ext, which the window-closing notifications
            // match against.
            if (game.getGameMode() == 0 && !StringUtils.isEmpty(jumpUri)
                    && (jumpUri.startsWith("http") || jumpUri.startsWith("hago"))) {
                MLog.debug(TAG, "startPlayActivityGame gid: %s, uri: %s", game.getGid(), game.getJumpUri());
                startFavGame(game);
            }
        }
    }

    @Override
    public void stopPlayActivityGame(String uri) {
        MLog.debug(TAG, "stopPlayActivityGame uri: %s", uri);
        // Java monitors are reentrant, so this block also runs when startFavGame calls in while it
        // already holds playGameInfoLock.
        synchronized (playGameInfoLock) {
            GamePlayInfoDBBean playingGame = mData.getPlayingGame(); //进入游戏
            if (playingGame == null) {
                return;
            }
            // The session closes only if it is a mode-0 game whose stored ext equals the closed
            // URI exactly. Any other URI leaves the current session running.
            if (playingGame.getGameMode() == 0
                    && StringUtils.equal(uri, playingGame.getExt())) {
                IGameInfoService gameInfoService = getService().getService(IGameInfoService.class);
                GameInfo game = gameInfoService.getGameInfoByGid(playingGame.getGameId());
                if (game != null) {
                    MLog.debug(TAG, "stopPlayActivityGame gid: %s, uri: %s", game.getGid(), game.getJumpUri());
                    stopFavGame(game);
                }
            }
        }
    }

    /**
     * 收藏游戏
     * @param gameInfo
     */
    @Override
    public void addToFavorGame(GameInfo gameInfo) {
        // Opens and at once closes a session for the game. The record written has a gamingTs of
        // about zero ms, and it is still appended and its GameInfo updated.
        startFavGame(gameInfo);
        stopFavGame(gameInfo);
    }

    private void startFavGame(GameInfo game) {
        synchronized (playGameInfoLock) {
            // A null game or an empty gid leaves the current session as it is.
            if (game == null || StringUtils.isEmpty(game.getGid())) {
                MLog.info(TAG, "start play game err,game:%s", game);
                return;
            }
            GamePlayInfoDBBean last = mData.getPlayingGame(); //进入游戏
            // A running mode-0 session whose ext starts with "http" is closed first through
            // stopPlayActivityGame, which persists it before the new session replaces it. Other
            // running sessions are simply overwritten.
            if (last != null
                    && last.getGameMode() == 0
                    && !TextUtils.isEmpty(last.getExt())
                    && last.getExt().startsWith("http")) {
                stopPlayActivityGame(last.getExt());
            }
            GamePlayInfoDBBean temp = new GamePlayInfoDBBean();
            temp.setStartTs(System.currentTimeMillis());
            temp.setGameId(game.getGid());
            temp.setGameMode(game.getGameMode());
            temp.setUid(AccountUtil.getUid());
            temp.setLastVersion(game.getModulerVer());
            // Only mode-0 sessions carry the jump URI in ext; other modes leave ext unset.
            if(temp.getGameMode() == 0){
                temp.setExt(game.getJumpUri());
            }
            mData.setPlayingGame(temp);
            // The running flag read by isPlayingGame is set in the same locked block as the
            // playing slot, so the two change together.
            mData.gameRunningContext.setGameRunning(true);
        }
    }

    private void stopFavGame(GameInfo game) {
        synchronized (playGameInfoLock) {
            if (game == null || StringUtils.isEmpty(game.getGid())) {
                MLog.info(TAG, "stop play game err,game:%s", game);
                return;
            }
            GamePlayInfoDBBean last = mData.getPlayingGame(); //进入游戏
            if (last == null) {
                MLog.info(TAG, "start play game is null,cur:%s", game);
                return;
            }
            // A stop for a different gid than the running session is ignored. The running session
            // stays open and the playing flag stays true.
            if(!StringUtils.equal(last.getGameId(), game.getGid())) {
                MLog.info(TAG, "game id not match, lastId:%s, curId:%s", last.getGameId(), game.getGid());
                return;
            }
            long now = System.currentTimeMillis();
            // Duration is wall-clock time between start and stop. For example, startTs 1,000 and
            // now 61,000 give gamingTs 60,000 ms.
            long duration = now - last.getStartTs();
            last.setEndTs(now);
            last.setGamingTs(duration);
            MLog.info(TAG, "play game end, gameInfo: %s", last.getGameId());
            IDBService dbService = getService().getService(IDBService.class);
            if (null != dbService) {
                MyBox<GamePlayInfoDBBean> box = dbService.boxForGlobal(GamePlayInfoDBBean.class);
                if (box != null) {
                    // The finished session is written to the global box before the in-memory
                    // copies change; without a DB service or box, only the cache is updated.
                    box.updateItem(last, true);
                }
            }
            mData.updateGameInfo(game);
            // 更新缓存数据
            mData.appendPlayGame(last);
            // Clearing the slot ends the session, so a second stop for the same game finds null
            // and returns early.
            mData.setPlayingGame(null);
            mData.gameRunningContext.setGameRunning(false);
            notifyPlayDataChange();
        }
    }

    @Override
    public long getLastGamePlayDuration(String gid) {
        // Returns the last play duration from the cached play info, or 0 for an empty gid or a
        // cache miss.
        if (!StringUtils.isEmpty(gid)) {
            GameInfoModuleData.CacheGameInfo cacheGameInfo = mData.getGameCacheInfo();
            GamePlayInfo info = cacheGameInfo.get(gid);
            if (info != null) {
                return info.getLastTimePlayDuration();
            }
        }
        return 0;
    }

    // ---------- 额外的接口服务-----------------
    @Override
    public List<GameEmoji> getGameEmojis() {
        return mData.getGameEmojis();
    }

    @Override
    public void onGameJoinSuccess(GamePlayContext context) {
        GameInfo gameInfo = context.getGameInfo();
        // Mode 10 games and empty gids are not counted. Every other join adds one to both the
        // global and the current-user record.
        if (gameInfo != null && gameInfo.getGameMode() != 10) {
            String gameId = gameInfo.getGid();
            if (StringUtils.isNotEmpty(gameId)) {
                //如果是金币厅
                boolean goldGame = context.getExtendData().get("isGoldGame") != null && (boolean) context.getExtendData().get("isGoldGame");
                updateGlobalHistory(gameId, goldGame);
                updateWithUserGameHistoryWithCoins(gameId, goldGame);
            }
        }
    }

    /**
     * 记录本人的游戏次数，本地数据库里面
     * @param gameId
     */
    private void updateWithUserGameHistory(String gameId) {
        updateGameHistory(gameId, getService().getService(IDBService.class).boxForCurUser(GamePlayRecordBean.class), false);
    }

    /**
     * 记录本人的游戏次数，本地数据库里面
     * @param gameId
     * @param isGoldGame
     */
    private void updateWithUserGameHistoryWithCoins(String gameId, boolean isGoldGame) {
        updateGameHistory(gameId, getService().getService(IDBService.class).boxForCurUser(GamePlayRecordBean.class), isGoldGame);
    }

    /**
     * 记录别人的游戏次数，本地数据库里面
     * @param gameId
     * @param isGoldGame
     */
    private void updateGlobalHistory(String gameId, boolean isGoldGame) {
        updateGameHistory(gameId, getService().getService(IDBService.class).boxForGlobal(GamePlayRecordBean.class), isGoldGame);
    }

    /**
     * Reads the record for gameId, then adds one to its play count, and one to its gold count for
     * a gold game. For example, playTimes 3 and gold 1 become 4 and 2. With no stored record, a
     * new one starts at 1 play and 1 or 0 gold plays.
     */
    private void updateGameHistory(final String gameId, final MyBox<GamePlayRecordBean> box, final boolean isGoldGame) {
        if (box != null) {
            box.getItemByIndex(gameId, new MyBox.IGetItemsCallBack() {
                @Override
                public void onLoaded(ArrayList arrayList) {
                    GamePlayRecordBean recordBean = null;
                    if (arrayList != null && arrayList.size() > 0) {
                        Object obj = arrayList.get(0);
                        if (obj instanceof GamePlayRecordBean) {
                            recordBean = (GamePlayRecordBean) obj;

                            if (isGoldGame) {
                                recordBean.setGoldPlaytimes(recordBean.getGoldPlaytimes() + 1);
                            }
                            recordBean.setPlayTimes(recordBean.getPlayTimes() + 1);
                        }
                    }
                    if (recordBean == null) {
                        box.addItem(new GamePlayRecordBean(gameId, 1, isGoldGame ? 1 : 0));
                    }
                    box.updateItem(recordBean, true);
                }
            });
        }
    }

    @Override
    public boolean hasGamePlayed(String gid) {
        // Answers from four sources in order: the global box in memory, the server history list,
        // the new-install check, and the global pull flag.
        MyBox<GamePlayRecordBean> box = getService().getService(IDBService.class).boxForGlobal(GamePlayRecordBean.class);
        if (box == null) {
            // Without a box, the answer is true.
            return true;
        }
        ArrayList<String> list = new ArrayList(1);
        list.add(gid);
        ArrayList arrayList = box.getItemsFromMem(list);
        if (arrayList != null && arrayList.size() > 0) {
            GamePlayRecordBean playRecordBean = (GamePlayRecordBean) arrayList.get(0);
            if (playRecordBean != null) {
                return playRecordBean.hasPlayed();
            }
        }
        // 兼容过往接口
        List<GameHistoryBean> tmpList = mPlayHistory;
        if (tmpList != null && tmpList.size() > 0) {
            for (GameHistoryBean bean : tmpList) {
                if (bean == null || !StringUtils.equal(bean.gameId, gid)) {
                    continue;
                }
                // A server history entry with this gid decides by its playerCount, so a count of 0
                // returns false.
                return bean.playerCount > 0;
            }
        }
        boolean b = SettingFlags.getBoolean("pullgamehistory", false);
        // A fresh install with no local or server record counts as not played.
        if (RuntimeContext.isNewInstalled()) {
            return false;
        }
        // Otherwise the result is the inverse of the global pull flag: true while the server
        // history has not yet been stored globally, and false once it has.
        return !b;
    }

    @Override
    public boolean hasGamePlayedWithUser(String gid) {
        // Checks only the current user's box in memory: no box gives true, and no record gives
        // false.
        MyBox<GamePlayRecordBean> box = getService().getService(IDBService.class).boxForCurUser(GamePlayRecordBean.class);
        if (box == null) {
            return true;
        }
        ArrayList<String> list = new ArrayList(1);
        list.add(gid);
        ArrayList arrayList = box.getItemsFromMem(list);
        if (arrayList != null && arrayList.size() > 0) {
            GamePlayRecordBean playRecordBean = (GamePlayRecordBean) arrayList.get(0);
            if (playRecordBean != null) {
                return playRecordBean.hasPlayed();
            }
        }

        return false;
    }

    // 从文件中读取游戏历史记录
    private void initGameHistoryFromFile(IServiceManager serviceManager) {
        // Asks the current user's box for all records; the callback discards the loaded list.
        MyBox<GamePlayRecordBean> box = serviceManager.getService(IDBService.class).boxForCurUser(GamePlayRecordBean.class);
        if (box == null) {
            MLog.info(TAG, "initGameHistoryFromFile bos is null");
            return;
        }
        box.getAll(new MyBox.IGetItemsCallBack() {
            @Override
            public void onLoaded(ArrayList arrayList) {
            }
        });
    }

    @Override
    public boolean isPlayingGame() {
        // The running flag changes only inside the locked start and stop paths.
        return mData.gameRunningContext.isGameRunning();
    }

    @Override
    public List<GamePlayInfoDBBean> getAllPlayInfos() {
        return mData.getPlayInfoDBBeans();
    }

    @Override
    public GamePlayInfoDBBean getPlayingInfo() {
        return mData.getPlayingGame();
    }

    @Override
    public void getDurationPlayInfo(final long durationMs, final GameInfoModuleData.MatchCallback callback) {
        // Before init has loaded the play infos, the call is queued and replayed with the same
        // arguments.
        if (!isLoadDataFinish) {
            cacheBizTask.add(new Runnable() {
                @Override
                public void run() {
                    getDurationPlayInfo(durationMs, callback);
                }
            });
            return;
        }

        mData.getMatchPlayInfoBean(new GameInfoModuleData.Matcher() {
            // The time window is fixed when the matcher is built. For example, now 10,000,000 and
            // durationMs 3,600,000 give startBound 6,400,000, so a session started at 7,000,000
            // matches and one at 6,000,000 does not. Both bounds are inclusive.
            final private long now = System.currentTimeMillis();
            final private long startBound = now - durationMs;

            @Override
            public boolean match(GamePlayInfoDBBean bean) {
                return startBound <= bean.getStartTs() && bean.getStartTs() <= now;
            }
        }, callback);
    }

    @Override
    public void getSelectGameModelData(final int gameMode, final GameInfoModuleData.MatchCallback callback) {
        if (!isLoadDataFinish) {
            cacheBizTask.add(new Runnable() {
                @Override
                public void run() {
                    getSelectGameModelData(gameMode, callback);
                }
            });
            return;
        }

        mData.getMatchPlayInfoBean(new GameInfoModuleData.Matcher() {
            @Override
            public boolean match(GamePlayInfoDBBean bean) {
                // Null beans never match; otherwise only sessions stored with the given game mode
                // pass.
                return bean != null && bean.getGameMode() == gameMode;
            }
        }, callback);
    }

    @Override
    public void getMatchGamePlayInfo(final GameInfoModuleData.Matcher matcher, final GameInfoModuleData.MatchCallback callback) {
        MLog.info(TAG, "开始获取数据：" + isLoadDataFinish);
        if (!isLoadDataFinish) {
            cacheBizTask.add(new Runnable() {
                @Override
                public void run() {
                    getMatchGamePlayInfo(matcher, callback);
                }
            });
            return;
        }
        MLog.info(TAG, "加载成功了 可以获取数据--" + isLoadDataFinish);
        mData.getMatchPlayInfoBean(matcher, callback);

    }

    @Override
    public List<SingleGameBestHistoryInfo> requestSingleGameBestScore(final List<String> gidList, final boolean onlyReadCache, final INetRespCallback<List<SingleGameBestHistoryInfo>> callback) {
        List<SingleGameBestHistoryInfo> res = new ArrayList<>();
        if (gidList == null || gidList.isEmpty()) {
            return res;
        }
        List<String> list = new ArrayList<>(gidList);
        StringBuilder ids = new StringBuilder("");
        for (int i = 0; i < list.size(); i ++) {
            String gid = list.get(i);
            // Empty gids are skipped, but they still count in list.size() and never add to res, so
            // they always make the request go out.
            if (TextUtils.isEmpty(gid)) {
                continue;
            }
            // For example, ["a", "", "b"] gives "a,b": the comma goes in only when ids already has
            // text.
            if (!TextUtils.isEmpty(ids) && i > 0) {
                ids.append(",");
            }
            ids.append(gid);
            SingleGameBestHistoryInfo bestHistoryInfo = mData.getSingleGameBestScore(gid);
            if (bestHistoryInfo != null) {
                res.add(bestHistoryInfo);
            }
        }
        // Fresh network results are never in the returned list; they reach the cache and callback
        // later.
        if (list.size() == res.size() && onlyReadCache) {
            return res;
        }

        final String params = ids.toString();
        MLog.info(TAG, "requestBestHistory, list: %s", params);
        Map<String, String> data = new HashMap<>();
        data.put("gidList", params);
        HttpUtil.httpReq(UriProvider.getIkxdApiHost() + "/single/bestHistory",
                data, 2, new INetRespCallback<List<SingleGameBestHistoryInfo>>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        MLog.error(TAG, "[requestBestHistory]", e);
                        if (callback != null) {
                            callback.onError(call, e ,i);
                        }
                    }

                    @Override
                    public void onResponse(String s, BaseResponseBean<List<SingleGameBestHistoryInfo>> baseResponseBean, int i) {
                        if (!MLog.isLogLevelAboveDebug()) {
                            if (!MLog.isLogLevelAboveDebug()) {
                                MLog.debug(TAG, "[requestBestHistory] response: %s", s);
                            }
                        }
                        // Each non-null entry of a successful response updates the cache. Failures
                        // are only logged, and the callback gets the raw response in both cases.
                        if (baseResponseBean != null && baseResponseBean.isSuccess()) {
                            if (baseResponseBean.data != null) {
                                for (SingleGameBestHistoryInfo info : baseResponseBean.data) {
                                    if (info != null) {
                                        mData.updateSingleGameBestScore(info);
                                    }
                                }
                            } else {
                                MLog.error(TAG, "[requestBestHistory] null data");
                            }
                        } else {
                            MLog.error(TAG, "[requestBestHistory] msg: %s", (baseResponseBean == null ? "null res" : baseResponseBean.message));
                        }

                        if (callback != null) {
                            callback.onResponse(s, baseResponseBean, i);
                        }
                    }
                });
        return res;
    }

    @Override
    public void ensurePlayDataLoaded(final IGamePlayLoadCallBack callback) {
        // Once the global box has reported back, the callback runs at once. Otherwise the first
        // completed getAll sets the flag and then calls back, and a missing box calls onError.
        if (mPlayHistoryLoadedFromDB) {
            if (callback != null) {
                callback.onLoadFinish();
            }
        } else {
            MyBox<GamePlayRecordBean> box = getService().getService(IDBService.class).boxForGlobal(GamePlayRecordBean.class);
            if (box != null) {
                box.getAll(new MyBox.IGetItemsCallBack() {
                    @Override
                    public void onLoaded(ArrayList arrayList) {
                        mPlayHistoryLoadedFromDB = true;
                        if (callback != null) {
                            callback.onLoadFinish();
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onError();
                }
            }
        }
    }

    @Override
    public long getPlayGoldTimes(String gid) {
        // Gold plays come from the current user's box in memory, and a missing box or record gives
        // 0.
        MyBox<GamePlayRecordBean> box = getService().getService(IDBService.class).boxForCurUser(GamePlayRecordBean.class);
        if (box == null) {
            return 0;
        }
        ArrayList<String> list = new ArrayList(1);
        list.add(gid);
        ArrayList arrayList = box.getItemsFromMem(list);
        if (arrayList != null && arrayList.size() > 0) {
            GamePlayRecordBean playRecordBean = (GamePlayRecordBean) arrayList.get(0);
            if (playRecordBean != null) {
                return playRecordBean.getGoldPlaytimes();
            }
        }
        return 0;
    }

    @Override
    public long getPlayTimes(String gid) {
        // Plays come from the same current-user box, and a missing box or record gives 0.
        MyBox<GamePlayRecordBean> box = getService().getService(IDBService.class).boxForCurUser(GamePlayRecordBean.class);
        if (box == null) {
            return 0;
        }
        ArrayList<String> list = new ArrayList(1);
        list.add(gid);
        ArrayList arrayList = box.getItemsFromMem(list);
        if (arrayList != null && arrayList.size() > 0) {
            GamePlayRecordBean playRecordBean = (GamePlayRecordBean) arrayList.get(0);
            if (playRecordBean != null) {
                return playRecordBean.getPlayTimes();
            }
        }
        return 0;
    }


    @Override
    public void onCreate(IServiceManager srvManager, Environment env) {
        super.onCreate(srvManager, env);
        // 在主线程初始化数据
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });

    }

    final void init() {
        IDBService dbService = getService().getService(IDBService.class);
        // dbService and gameInfoService are used without a null check here, unlike in stopFavGame.
        MyBox<GamePlayInfoDBBean> gamePlayinfoBos = dbService.boxForGlobal(GamePlayInfoDBBean.class);
        IGameInfoService gameInfoService = getService().getService(IGameInfoService.class);
        // Registers for game info changes, which onGameInfoChanged merges into mData.
        gameInfoService.addGameInfoListener(this, true);
        if (gamePlayinfoBos != null) {
            gamePlayinfoBos.getAll(new MyBox.IGetItemsCallBack<GamePlayInfoDBBean>() {
                @Override
                public void onLoaded(ArrayList<GamePlayInfoDBBean> all) {
                    List<GamePlayInfoDBBean> list = new ArrayList<>();
                    if (all != null && !all.isEmpty()) {
                        for (GamePlayInfoDBBean info : all) {
                            // Mode 10 sessions are kept out of mData and deleted from the box.
                            // initialTotal gets only the remaining records, and only when the box
                            // returned some.
                            if (info.getGameMode() == 10) {
                                list.add(info);
                            }
                        }
                        all.removeAll(list);
                        mData.initialTotal(all);
                    }
                    if (!list.isEmpty()) {
                        MLog.info(TAG, "delete hago show size:%d", list.size());
                        gamePlayinfoBos.deleteItems(list);
                    }
                    // The flag is set before the queue runs, so the replayed queries read mData
                    // instead of queuing themselves again.
                    isLoadDataFinish = true;
                    executeCacheBizTask();
                    notifyPlayDataChange();
                }
            });
        }

        // Emojis already in the config are applied here, since the listener only hears later
        // updates.
        AConfigData config = UnifyConfig.INSTANCE.getConfigData(BssCode.GAME_EMOJIS);
        if (config instanceof GameEmojiConfig) {
            mData.setGameEmojis(((GameEmojiConfig) config).getEmojis());
        }
    }

    private void executeCacheBizTask() {
        if (!cacheBizTask.isEmpty()) {
            // Runs a snapshot of the queue and then clears it; null entries are skipped.
            for (Runnable runnable : new ArrayList<>(cacheBizTask)) {
                if (runnable != null) {
                    runnable.run();
                }
            }
            cacheBizTask.clear();
        }
    }

    private void notifyPlayDataChange() {
        // A new Object each time, so the value always differs from the last one set.
        this.mData.setPlayInfoChange(new Object());
    }

    @Override
    public void onGameInfoChanged(GameInfoSource source, List<GameInfo> infos) {
        // Merging runs on the task executor, and the change is announced only when the list is
        // non-empty.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (infos != null && !infos.isEmpty()) {
                    for (GameInfo info: infos) {
                        mData.updateGameInfo(info);
                    }
                    mData.setPlayInfoChange(new Object());
                }
            }
        });
    }

    @Override
    protected void unbindDataWhenDestroy() {
        super.unbindDataWhenDestroy();
        //取消监听
        IGameInfoService igameInfoService = ServiceManagerProxy.getInstance().getService(IGameInfoService.class);
        if (igameInfoService != null) {
            igameInfoService.removeGameInfoListener(this);
        }
    }
}
