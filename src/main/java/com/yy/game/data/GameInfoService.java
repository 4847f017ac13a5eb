/*
 * Keeps in-memory game lists for each scene (home, IM, single, same-screen, voice room, in-room,
 * float, PK, random-room and games with no mode) plus voice-room categories, and answers lookups
 * by gid across them. Each update method replaces one list and posts change callbacks to the main
 * thread. The home update also rebuilds the PK and random-room lists from the new home list, and
 * fills the IM list only while it is empty. Lists are CopyOnWriteArrayLists, so readers iterate a
 * stable snapshot while updates swap contents. Play history and the often-play check come from the
 * GameInfoModule KVO data.
 */
package com.yy.game.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.GamePlayInfoDBBean;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.appbase.unifyconfig.config.CommonConfig;
import com.yy.appbase.unifyconfig.config.CommonConfigData;
import com.yy.base.event.kvo.KvoSource;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.DontProguardClass;
import com.yy.base.utils.FP;
import com.yy.base.utils.filestorage.FileStorageUtils;
import com.yy.framework.core.Environment;
import com.yy.hiyo.coins.base.ICoinsService;
import com.yy.hiyo.game.base.bean.GameCategory;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInfoSource;
import com.yy.hiyo.game.base.bean.GamePlayInfo;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.kvomodule.GameInfoModuleData;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.callback.OnGameInfoChangedListener;
import com.yy.hiyo.game.service.callback.OnGetImGameInfosCallback;
import com.yy.hiyo.game.service.callback.OnImGameInfoCHangedListener;
import com.yy.hiyo.game.service.callback.OnPkGameInfoChangedListener;
import com.yy.hiyo.home.base.homepage.HomeReportUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

/**
 * Built with the framework Environment through DefaultController. It exposes the cached lists
 * mostly as read-only views rather than copies.
 */
@DontProguardClass
public class GameInfoService extends DefaultController implements IGameInfoService {
    private static final String TAG = "GameInfoService";
    /**
     * Home list. It is the source for the IM, PK and random-room lists, and isAllGameListReady
     * treats it being non-empty as "ready".
     */
    private final List<GameInfo> mGameInfoList = new CopyOnWriteArrayList();

    /**
     * Replaced wholesale by updateImGameInfo, or derived from the home list by updateHomeGameInfo,
     * but only while this list is empty.
     */
    private final List<GameInfo> mImGameInfoList = new CopyOnWriteArrayList();
    private final List<GameInfo> singleGameInfoList = new CopyOnWriteArrayList();
    private final List<GameInfo> sameGameInfoList = new CopyOnWriteArrayList();
    private final List<GameInfo> voiceRoomGameInfoList = new CopyOnWriteArrayList();
    private final List<GameInfo> floatGameInfoList = new CopyOnWriteArrayList();
    private final List<GameInfo> inVoiceRoomGameInfoList = new CopyOnWriteArrayList();
    private final List<GameInfo> createRoomGameList = new CopyOnWriteArrayList();
    /**
     * Rebuilt on every non-empty home update from the games whose mode is 1.
     */
    private final List<GameInfo> pkGameInfoList = new CopyOnWriteArrayList<>();
    /**
     * IM listeners. setImGameInfoListener skips duplicates with a contains check before adding.
     */
    private List<OnImGameInfoCHangedListener> mImGameInfoCHangedListeners = new ArrayList<>();
    /**
     * Holds a single PK listener. Each addPkGameInfoListener call replaces it, and
     * removePkGameInfoListener clears it.
     */
    private OnPkGameInfoChangedListener mPkGameInfoChangedListener;

    /**
     * 在随机房间中展示的游戏
     */
    private final List<GameInfo> mRandomGameInfoList = new CopyOnWriteArrayList<>();
    /**
     * 没有明确玩法类型的游戏
     */
    private final List<GameInfo> mNoneModeGameList = new CopyOnWriteArrayList<>();
    /**
     * Voice-room categories. getCreateRoomGameList reads them to pick the games shown outside the
     * room.
     */
    private final List<GameCategory> mGameCategory = new CopyOnWriteArrayList<>();
    private final List<OnGameInfoChangedListener> mGameInfoListener = new CopyOnWriteArrayList<>();
    /**
     * These flags are set by setRoomGameLoaded and setRoomInGameLoaded. The hasLoad methods also
     * report true when the matching list is non-empty, even if the flag was never set.
     */
    private volatile boolean hasLoadRoomGameList = false;
    private volatile boolean hasLoadInRoomGameList = false;

    public GameInfoService(Environment env) {
        super(env);
    }

    @Nullable
    @Override
    public GameInfo getGameInfoByGid(String gid) {
        GameInfo gameInfo = null;
        List<List<GameInfo>> allGameInfoLists = new ArrayList<List<GameInfo>>(
                Arrays.asList(mGameInfoList, singleGameInfoList, sameGameInfoList, voiceRoomGameInfoList, inVoiceRoomGameInfoList, floatGameInfoList, mNoneModeGameList));
        for (List<GameInfo> list : allGameInfoLists) {
            gameInfo = findGameInfo(list, gid);
            if (gameInfo != null) {
                break;
            }
        }
        return gameInfo;
    }

    @Nullable
    public GameInfo getGameInfoByIdWithType(final String gid, GameInfoSource sourceType) {
        GameInfo gameInfo = null;

        // sourceType must not be null, because switching on a null enum throws
        // NullPointerException. Sources not listed here fall back to the full search in
        // getGameInfoByGid.
        switch (sourceType) {
            case HOME:
                gameInfo = findGameInfo(mGameInfoList, gid);
                break;
            case SINGLE:
                gameInfo = findGameInfo(singleGameInfoList, gid);
                break;
            case SAMESCEEN:
                gameInfo = findGameInfo(sameGameInfoList, gid);
                break;
            case VOICE_ROOM:
                gameInfo = findGameInfo(voiceRoomGameInfoList, gid);
                break;
            case IN_VOICE_ROOM:
                gameInfo = findGameInfo(inVoiceRoomGameInfoList, gid);
                break;
            case FLOAT_PLAY:
                gameInfo = findGameInfo(floatGameInfoList, gid);
                break;
            default:
                gameInfo = getGameInfoByGid(gid);
                break;
        }
        return gameInfo;
    }

    /**
     * Returns null for an empty gid or an empty list. Null entries are skipped, and the match uses
     * gid.equals on each game's getGid.
     */
    private GameInfo findGameInfo(List<GameInfo> list, final String gid) {
        if (TextUtils.isEmpty(gid) || FP.empty(list)) {
            return null;
        }
        for (GameInfo gameInfo : list) {
            if (gameInfo != null && gid.equals(gameInfo.getGid())) {
                return gameInfo;
            }
        }
        return null;
    }

    @Nullable
    public List<GameInfo> getHomeGameInfoList() {
        if (!FP.empty(mGameInfoList)) {
            // This is a read-only view of the live list, so it reflects later updates. An empty
            // list yields null here, while the voice-room getters return an empty list instead.
            return Collections.unmodifiableList(mGameInfoList);
        } else {
            return null;
        }
    }

    @Nullable
    public List<GameInfo> getIMGameInfoList() {
        if (!FP.empty(mImGameInfoList)) {
            return Collections.unmodifiableList(mImGameInfoList);
        } else {
            return null;
        }
    }

    @Nullable
    public void getIMMainGameInfoList(final OnGetImGameInfosCallback callback) {
        if (callback == null) {
            return;
        }

        GameInfoModule gameInfoModule = KvoModuleManager.getModule(GameInfoModule.class);
        gameInfoModule.getMatchGamePlayInfo(new GameInfoModuleData.Matcher() {
            private long now = System.currentTimeMillis();
            // Both bounds are fixed once, when the matcher is created. 7*24*60*60*1000 =
            // 604,800,000 ms, which still fits in int arithmetic before it is subtracted from the
            // long.
            private long sevenDaysAgo = now - 7 * 24 * 60 * 60 * 1000;

            @Override
            public boolean match(GamePlayInfoDBBean bean) {
                // A record matches only when it belongs to the current account and its start time
                // lies in the inclusive range [sevenDaysAgo, now].
                boolean uidCorrect = bean.getUid() == AccountUtil.getUid();

                // 时间必须是7天内
                boolean endTimeCorrect = sevenDaysAgo <= bean.getStartTs() && bean.getStartTs() <= now;

                return uidCorrect && endTimeCorrect;
            }
        }, new GameInfoModuleData.MatchCallback() {
            @Override
            public void onGetResult(List<GamePlayInfo> matchedList) {
                if (callback != null) {
                    callback.onImGameInfoGet(matchedList);
                }
            }
        });
    }

    @Nonnull
    @Override
    public List<GameInfo> getVoiceRoomGameInfoList() {
        // Returns an immutable empty list rather than null, so callers can iterate without a null
        // check.
        if (!FP.empty(voiceRoomGameInfoList)) {
            return Collections.unmodifiableList(voiceRoomGameInfoList);
        }
        return Collections.emptyList();
    }

    @Nonnull
    public List<GameInfo> getFloatGameInfoList() {
        if (!FP.empty(floatGameInfoList)) {
            return Collections.unmodifiableList(floatGameInfoList);
        }
        return Collections.emptyList();
    }

    @Nonnull
    @Override
    public List<GameInfo> getInVoiceRoomGameInfoList() {
        if (!FP.empty(inVoiceRoomGameInfoList)) {
            return Collections.unmodifiableList(inVoiceRoomGameInfoList);
        }
        return Collections.emptyList();
    }

    /**
     * The list is built lazily and only while empty. Once it has content it is returned as is,
     * even after categories or in-room games change. The internal mutable list itself is returned.
     * Order follows category order, then each category's gid order. A gid listed in two outer
     * categories is added twice, since no duplicate check is made.
     */
    public List<GameInfo> getCreateRoomGameList() {
        if (FP.empty(createRoomGameList)) {
            // 从分类中找到配置外显的游戏
            for (GameCategory category : mGameCategory) {
                if (category.isOutter() && !FP.empty(category.getGameIds())) {
                    List<String> gameIds = category.getGameIds();
                    for (String gid : gameIds) {
                        // 必须在房内游戏里能找到
                        GameInfo item = findGameInfo(gid, inVoiceRoomGameInfoList);
                        // A game is kept only if it exists in the in-room list, is not hidden, and
                        // is not the "dayingjia" gid.
                        if (item != null && !item.isHide() && !"dayingjia".equals(item.gid)) {
                            createRoomGameList.add(item);
                        }
                    }
                }
            }
        }
        return createRoomGameList;
    }

    @Nullable
    private GameInfo findGameInfo(String id, List<GameInfo> list) {
        for (GameInfo item : list) {
            if (TextUtils.equals(item.gid, id)) {
                return item;
            }
        }
        return null;
    }

    @Nonnull
    @Override
    public List<GameInfo> getAllGameInfoList() {
        // Builds a new list on every call: home games followed by single games. A gid present in
        // both lists appears twice.
        List list = new ArrayList();
        list.addAll(mGameInfoList);
        list.addAll(singleGameInfoList);
        return list;
    }

    @NonNull
    public List<GameInfo> getAllPkGameInfoList() {
        if (!FP.empty(pkGameInfoList)) {
            return Collections.unmodifiableList(pkGameInfoList);
        }
        return Collections.emptyList();
    }

    @Nullable
    public List<GameInfo> getRandomGameInfoList() {
        if (!FP.empty(mRandomGameInfoList)) {
            return Collections.unmodifiableList(mRandomGameInfoList);
        } else {
            return null;
        }
    }

    public GameInfo getVoiceRoomGameInfoByGid(String id) {
        return findGameInfo(voiceRoomGameInfoList, id);
    }

    @Override
    public void addGameInfoListener(final OnGameInfoChangedListener listener, boolean requestNow) {
        if (listener == null) {
            return;
        }
        if (requestNow) {
            notifyGameInfoChanged(GameInfoSource.HOME, mGameInfoList, listener);
            notifyGameInfoChanged(GameInfoSource.SINGLE, singleGameInfoList, listener);
            notifyGameInfoChanged(GameInfoSource.SAMESCEEN, sameGameInfoList, listener);
            notifyGameInfoChanged(GameInfoSource.VOICE_ROOM, voiceRoomGameInfoList, listener);
            notifyGameInfoChanged(GameInfoSource.IN_VOICE_ROOM, inVoiceRoomGameInfoList, listener);
        }
        if (!mGameInfoListener.contains(listener)) {
            mGameInfoListener.add(listener);
        }
    }


    /**
     * The replay happens only when requestNow is set and the IM list is non-empty. It runs
     * synchronously on the caller's thread, unlike the posted replays in addGameInfoListener.
     */
    public void setImGameInfoListener(OnImGameInfoCHangedListener listener, boolean requestNow) {
        if (!mImGameInfoCHangedListeners.contains(listener)) {
            mImGameInfoCHangedListeners.add(listener);
        }
        if (listener != null && requestNow && !FP.empty(mImGameInfoList)) {
            listener.onImGameChanged(Collections.<GameInfo>unmodifiableList(mImGameInfoList));
        }

    }

    /**
     * Replaces any previous PK listener. With requestNow it is called synchronously, even when the
     * PK list is empty.
     */
    public void addPkGameInfoListener(OnPkGameInfoChangedListener mPkGameInfoChangedListener, boolean requestNow) {
        this.mPkGameInfoChangedListener = mPkGameInfoChangedListener;
        if (this.mPkGameInfoChangedListener != null && requestNow) {
            this.mPkGameInfoChangedListener.onPkGameInfoChanged(Collections.unmodifiableList(pkGameInfoList));
        }
    }

    public void removePkGameInfoListener() {
        mPkGameInfoChangedListener = null;
    }


    /**
     * Null or empty input is ignored and the current list is kept. With combine, existing objects
     * with the same gid are updated in place, so references held elsewhere see the new values. New
     * gids are added as given, and games absent from the input are dropped. Example: old [A,B],
     * input [B',C] gives [B updated from B', C].
     */
    public void updateHomeGameInfo(List<GameInfo> gameInfos, boolean combine) {
        if (!FP.empty(gameInfos)) {
            MLog.debug(TAG, "updateHomeGameInfo list: %d, update: %b", gameInfos.size(), combine);
            // Snapshot taken before clear so combine can still find the old objects by gid.
            final List<GameInfo> oldGames = new ArrayList<>(mGameInfoList);
            mGameInfoList.clear();

            if (combine) {
                List<GameInfo> updateGames = new ArrayList<>(gameInfos.size());
                for (final GameInfo gameInfo : gameInfos) {
                    GameInfo info = findGameInfo(oldGames, gameInfo.getGid());
                    if (info != null) {
                        info.updateInfo(GameInfo.newBuilder(gameInfo));
                    } else {
                        info = gameInfo;
                    }
                    updateGames.add(info);
                }

                if (!updateGames.isEmpty()) {
                    mGameInfoList.removeAll(updateGames);
                    // The home list ends up holding updateGames in input order.
                    mGameInfoList.addAll(updateGames);
                }
            } else {
                mGameInfoList.addAll(gameInfos);
            }

            // Listeners receive a copy posted to the main thread.
            notifyGameInfoChanged(GameInfoSource.HOME, mGameInfoList);

            if (!FP.empty(mGameInfoList)) {
                // Snapshot the derived lists are built from, so concurrent home updates don't
                // change this pass.
                List<GameInfo> tmpLst = new ArrayList<>(mGameInfoList);
                // Derivation runs only when the IM list is empty. A list set through
                // updateImGameInfo or by an earlier derivation is kept. Only non-hidden games with
                // mode 1, 4 or 7 are copied.
                if (mImGameInfoList.isEmpty()) {
                    mImGameInfoList.clear();
                    for (GameInfo gameInfo : tmpLst
                    ) {
                        if (!gameInfo.isHide() && (gameInfo.getGameMode() == 1 || gameInfo.getGameMode() == 4 || gameInfo.getGameMode() == 7)) {
                            mImGameInfoList.add(gameInfo);
                        }
                    }
                    notifyImGameInfoChanged();
                }

                //pk的游戏类型的游戏列表,不过滤隐藏的
                pkGameInfoList.clear();
                for (GameInfo gameInfo : tmpLst
                ) {
                    if (null == gameInfo) {
                        continue;
                    }
                    if (gameInfo.getGameMode() == 1) {
                        pkGameInfoList.add(gameInfo);
                    }
                }
                // Fires on every home update, even when the PK contents did not change.
                notifyPkGameInfoListChanged();


                // Random-room list is rebuilt from isShowForRandRoom. No listener is notified of
                // this change.
                mRandomGameInfoList.clear();
                for (GameInfo gameInfo : tmpLst
                ) {
                    if (null == gameInfo) {
                        continue;
                    }
                    if (gameInfo.isShowForRandRoom()) {
                        mRandomGameInfoList.add(gameInfo);
                    }
                }
            }
        }
    }

    /**
     * Empty or null input is ignored, so the previous IM list stays in place.
     */
    public void updateImGameInfo(List<GameInfo> imGameInfoList) {
        if (!FP.empty(imGameInfoList)) {
            mImGameInfoList.clear();
            mImGameInfoList.addAll(imGameInfoList);
            notifyImGameInfoChanged();
        }
    }

    @Override
    public void updateSingleGameInfo(List<GameInfo> singleAndGuildGameInfos) {
        MLog.info(TAG, "updateSingleGameInfo from %d", singleAndGuildGameInfos != null ? singleAndGuildGameInfos.size() : 0);
        if (singleAndGuildGameInfos == null || singleAndGuildGameInfos.size() == 0) {
            return;
        }
        singleGameInfoList.clear();
        singleGameInfoList.addAll(singleAndGuildGameInfos);
        notifyGameInfoChanged(GameInfoSource.SINGLE, singleGameInfoList);
    }

    @Override
    public void updateSameScreenGameInfo(List<GameInfo> gameInfos) {
        MLog.info(TAG, "updateSameScreenGameInfo list: %s", FP.size(gameInfos));
        if (FP.empty(gameInfos)) {
            return;
        }
        sameGameInfoList.clear();
        sameGameInfoList.addAll(gameInfos);
        notifyGameInfoChanged(GameInfoSource.SAMESCEEN, sameGameInfoList);
    }

    @Override
    public void updateVoiceRoomGameInfo(List<GameInfo> gameInfos) {
        MLog.info(TAG, "updateVoiceRoomGameInfo list: %s", FP.size(gameInfos));
        if (gameInfos == null) {
            return;
        }
        voiceRoomGameInfoList.clear();
        voiceRoomGameInfoList.addAll(gameInfos);
        notifyGameInfoChanged(GameInfoSource.VOICE_ROOM, voiceRoomGameInfoList);
    }

    @Override
    public void updateInVoiceRoomGameInfo(List<GameInfo> gameInfos, List<GameInfo> floatGameInfos) {
        MLog.info(TAG, "updateVoiceRoomGameInfo list: %s", FP.size(gameInfos));
        if (gameInfos == null) {
            return;
        }
        inVoiceRoomGameInfoList.clear();
        inVoiceRoomGameInfoList.addAll(gameInfos);
        floatGameInfoList.clear();
        floatGameInfoList.addAll(floatGameInfos);
        notifyGameInfoChanged(GameInfoSource.IN_VOICE_ROOM, inVoiceRoomGameInfoList);
    }

    @Override
    public void updateVoiceRoomGameCateInfo(@Nullable List<GameCategory> gameCategorys) {
        mGameCategory.clear();
        if (gameCategorys != null) {
            mGameCategory.addAll(gameCategorys);
        }
    }


    /**
     * Returns the live internal list, not a copy.
     */
    public List<GameCategory> getVoiceRoomGameCategory() {
        return mGameCategory;
    }

    /**
     * 添加或者更新游戏信息
     * 找不到的游戏加入无玩法类型的游戏列表（此列表不会通过回调通知外层），已有且玩法类型为0的游戏则更新信息
     *
     * @param gameInfos 游戏列表
     */
    public void addOrUpdateNoneModeGameInfo(List<GameInfo> gameInfos) {
        if (FP.empty(gameInfos)) {
            MLog.warn(TAG, "addOrUpdateGameInfo fail, gameInfo is null or empty");
            return;
        }
        MLog.debug(TAG, "addOrUpdateGameInfo list: " + gameInfos.size());
        for (GameInfo gameInfo : gameInfos) {
            GameInfo oldGameInfo = getGameInfoByGid(gameInfo.getGid());
            if (oldGameInfo == null) {
                MLog.debug(TAG, "addOrUpdateGameInfo add gameInfo: %s", gameInfo);
                mNoneModeGameList.add(gameInfo);
            } else {
                if (oldGameInfo.getGameMode() == 0) {
                    oldGameInfo.updateInfo(GameInfo.newBuilder(gameInfo));
                    MLog.debug(TAG, "addOrUpdateGameInfo update gameInfo: %s", oldGameInfo);
                }
            }
        }
    }

    /**
     * Only the in-room list is cleared. Since it is now empty, the notify call returns without
     * telling listeners; the float list is left as it was.
     */
    public void onAccountChanged() {
        MLog.info(TAG, "onAccountChanged");
        inVoiceRoomGameInfoList.clear();
        notifyGameInfoChanged(GameInfoSource.IN_VOICE_ROOM, inVoiceRoomGameInfoList);
    }

    @Override
    public void removeGameInfoListener(OnGameInfoChangedListener listener) {
        if (!mGameInfoListener.contains(listener)) {
            return;
        }
        mGameInfoListener.remove(listener);
    }


    /**
     * Runs inline on the main thread, otherwise posts there. Listeners get a read-only view of the
     * live list, so a posted call sees the contents at run time, not at post time.
     */
    private void notifyImGameInfoChanged() {
        if (FP.empty(mImGameInfoList) || mImGameInfoCHangedListeners.isEmpty()) {
            return;
        }
        if (YYTaskExecutor.isMainThread()) {
            notifyChange();
        } else {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyChange();
                }
            });
        }
    }

    private void notifyChange() {
        for (OnImGameInfoCHangedListener obj : mImGameInfoCHangedListeners) {
            obj.onImGameChanged(Collections.unmodifiableList(mImGameInfoList));
        }
    }

    /**
     * Always posts, even from the main thread. The list is copied first, so listeners see the
     * contents as of this call. The listener set is read when the runnable runs.
     */
    private void notifyGameInfoChanged(final GameInfoSource type, List<GameInfo> gameInfos) {
        if (FP.empty(gameInfos) || mGameInfoListener.isEmpty()) {
            return;
        }

        final List<GameInfo> gameInfoList = new ArrayList<>(gameInfos);
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                for (OnGameInfoChangedListener obj : mGameInfoListener) {
                    obj.onGameInfoChanged(type, gameInfoList);
                }
            }
        });
    }

    /**
     * Single-listener variant used for replays. It skips empty lists and null listeners and posts
     * a copy.
     */
    private void notifyGameInfoChanged(final GameInfoSource type, List<GameInfo> gameInfos, final OnGameInfoChangedListener listener) {
        if (FP.empty(gameInfos) || listener == null) {
            return;
        }
        final List<GameInfo> gameInfoList = new ArrayList<>(gameInfos);
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onGameInfoChanged(type, gameInfoList);
            }
        });
    }

    /**
     * Readiness means only that the home list has content. Other lists may still be empty.
     */
    public boolean isAllGameListReady() {
        return !FP.empty(mGameInfoList);
    }

    @Override
    public boolean isOftenPlayUser(String gid) {
        KvoSource moduleData = KvoModuleManager.getModuleData(GameInfoModule.class);
        if (moduleData instanceof GameInfoModuleData) {
            Map<String, GamePlayInfo> gamePlayInfoMap = ((GameInfoModuleData) moduleData).getGameCacheInfo();
            if (!TextUtils.isEmpty(gid) && gamePlayInfoMap != null) {
                GamePlayInfo playInfo = gamePlayInfoMap.get(gid);
                if (playInfo != null) {
                    List<GamePlayInfoDBBean> dbBeans = playInfo.getGamePlayList();
                    if (!FP.empty(dbBeans)) {
                        int playTimes = 0;
                        int dayCount = 7;
                        int playCount = 15;
                        // The defaults of 7 days and 15 plays are replaced by the common config
                        // values whenever that config data is present.
                        AConfigData aConfigData = UnifyConfig.INSTANCE.getConfigData(BssCode.COMMON_CONFIG);
                        if (aConfigData instanceof CommonConfig) {
                            CommonConfigData commonConfigData = ((CommonConfig) aConfigData).getData();
                            if (commonConfigData != null) {
                                dayCount = commonConfigData.oftenPlayUserDays;
                                playCount = commonConfigData.oftenPlayUserTimes;
                            }
                        }
                        for (GamePlayInfoDBBean dbBean : dbBeans) {
                            // The 24L forces long math. For 7 days the window is 604,800,000 ms,
                            // and a record is counted when now minus its end time is at most that.
                            if (dbBean != null && System.currentTimeMillis() - dbBean.getEndTs() <= dayCount * 24L * 60 * 60 * 1000
                                    && dbBean.getUid() == AccountUtil.getUid()) {
                                playTimes = playTimes + 1;
                            }
                        }
                        // Example with the defaults: 15 qualifying records return true, while 14
                        // fall through and return false.
                        if (playTimes >= playCount) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true if loading was flagged or voice-room games are cached, even when only one of
     * them holds.
     */
    public boolean hasLoadRoomGameList() {
        return hasLoadRoomGameList || !voiceRoomGameInfoList.isEmpty();
    }

    public boolean hasLoadInRoomGameList() {
        return hasLoadInRoomGameList || !inVoiceRoomGameInfoList.isEmpty();
    }

    @Override
    public void setRoomGameLoaded() {
        hasLoadRoomGameList = true;
    }

    @Override
    public void setRoomInGameLoaded() {
        hasLoadInRoomGameList = true;
    }

    @Override
    public String getAlgorithmTokenUrlencode() {
        // Delegates to HomeReportUtils and adds no logic of its own.
        return HomeReportUtils.INSTANCE.getAlgorithmTokenUrlencode();
    }

    /**
     * Runs inline on the main thread, otherwise posts there. The posted call reads the listener
     * field when it runs.
     */
    private void notifyPkGameInfoListChanged() {
        if (mPkGameInfoChangedListener == null) {
            return;
        }
        if (YYTaskExecutor.isMainThread()) {
            mPkGameInfoChangedListener.onPkGameInfoChanged(Collections.unmodifiableList(pkGameInfoList));
        } else {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    mPkGameInfoChangedListener.onPkGameInfoChanged(Collections.unmodifiableList(pkGameInfoList));
                }
            });
        }
    }

    /**
     * Resets the coins service's game state and clears the voice-room cache without notifying
     * listeners. It then overwrites the stored "VoiceRoomGameList" file on a background task. The
     * hasLoadRoomGameList flag is not reset, so hasLoadRoomGameList() can still return true.
     */
    public void resetGame() {
        ServiceManagerProxy.getService(ICoinsService.class).resetGame();
        voiceRoomGameInfoList.clear();
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FileStorageUtils.getInstance().saveToFile(true, "", "VoiceRoomGameList");
            }
        });
    }


}
