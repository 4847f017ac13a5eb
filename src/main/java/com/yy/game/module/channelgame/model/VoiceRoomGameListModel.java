/*
 * Loads the voice-room game lists for two entry points, entryType 0 and entryType 1 of the same
 * endpoint, and pushes the result into IGameInfoService. Each request returns at once if the
 * service already holds that list; otherwise it reads a cached server response from file storage,
 * applies it, then asks the server using the cached version. A reply with a different version
 * replaces the service data and overwrites the cache file. Items become GameInfo through a prepare
 * step that adds ktv/micup beans and a convert step that yields up to two GameInfo per item.
 * Callbacks get 2 for an in-memory hit, 1 after a successful reply and 0 on any failure.
 */
package com.yy.game.module.channelgame.model;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.constant.CommonPerfUtils;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.filestorage.FileStorageUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.hiyo.game.base.GameDataBean;
import com.yy.hiyo.game.base.bean.GameCategory;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInfoSource;
import com.yy.hiyo.game.base.channelgame.IChannelGameListModel;
import com.yy.hiyo.game.base.channelgame.IRoomGameListCallback;
import com.yy.hiyo.game.base.helper.ModifyJsGameHelper;
import com.yy.hiyo.game.service.IGameInfoService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no fields; all list state lives in IGameInfoService and the two cache files, so repeated
 * calls only differ by what those already contain.
 */
public class VoiceRoomGameListModel implements IChannelGameListModel {

    @Override
    public void requestGameList(@Nullable IRoomGameListCallback callback) {
        // An in-memory hit skips both the file read and the network, so later server changes are
        // not seen until the service list is emptied.
        boolean hadCache = hasVoiceGameList();
        FeatureLog.i("FTVoiceRoom GameListModel", "requestGameList hadVoiceGameList: %b", hadCache);
        if (hadCache) {
            // The loaded flag is set here too, so callers waiting on it are released even when no
            // work is done.
            getServiceManager().getService(IGameInfoService.class).setRoomGameLoaded();
            if (callback != null) {
                callback.onSuccess(2);
            }
            return;
        }
        // Reading and parsing the cache file run as a task on YYTaskExecutor rather than on the
        // calling thread.
        YYTaskExecutor.execute(() -> {
            String localData = FileStorageUtils.getInstance().getStrFromFile(true, "VoiceRoomGameList");
            String localVersion = "";
            List<RoomGameListItem> localList = null;
            if (StringUtils.isNotEmpty(localData)) {
                BaseResponseBean<RoomGameListRsp> rsp = JsonParser.parseJsonObject(localData, new TypeToken<BaseResponseBean<RoomGameListRsp>>() { }.getType());
                // A cached response is used only if it parsed, was marked successful and carries a
                // non-null list; anything else behaves as no cache.
                if (rsp != null && rsp.isSuccess() && rsp.data != null && rsp.data.list != null) {
                    localList = rsp.data.list;
                    // The version is kept only for a non-empty list, so an empty cached list sends
                    // version "" and the server reply is always applied.
                    if (localList.size() > 0) {
                        localVersion = rsp.data.version;
                    }
                }
            }
            // Gray builds log the whole cached body; other builds log only its length.
            if (RuntimeContext.isInGray()) {
                FeatureLog.i("FTVoiceRoom GameListModel", "requestGameList get local ver: %s data: %s", localVersion, localData);
            } else {
                if (localData != null) {
                    FeatureLog.i("FTVoiceRoom GameListModel", "requestGameList get local ver: %s dataSize: %s",
                            localVersion, localData.length());
                }
            }
            final String version = localVersion;
            final List<RoomGameListItem> localGameList = localList;
            // Cached data is applied before the request so the UI has a list while waiting;
            // onGameListResponse relies on this when versions match.
            if (!FP.empty(localGameList)) {
                MLog.info("FTVoiceRoom GameListModel", "requestGameList 先设置本地缓存数据");
                onFetchListSuccess(localData, localGameList);
                getServiceManager().getService(IGameInfoService.class).setRoomGameLoaded();
            }

            Map<String, String> params = new HashMap<>(2);
            params.put("version", version);
            String entryType = String.valueOf(0);
            params.put("entryType", entryType);
            // The listener captures version and localGameList from this task, so the reply is
            // compared with the cache read in the same call.
            HttpUtil.httpReq(UriProvider.getVoiceRoomGameList(), params, 1, new INetRespCallback<RoomGameListRsp>() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    FeatureLog.i("FTVoiceRoom GameListModel", "requestGameList 获取游戏列表出错:%s", e);
                    if (callback != null) {
                        // A network error still calls onSuccess, with 0, so the callback always
                        // fires once on this path.
                        callback.onSuccess(0);
                    }
                }

                @Override
                public void onResponse(String response, BaseResponseBean<RoomGameListRsp> rsp, int id) {
                    if (RuntimeContext.isInGray()) {
                        FeatureLog.i("FTVoiceRoom GameListModel", "requestGameList onResponse: %s", response);
                    }
                    onGameListResponse(response, rsp, version, localGameList, callback);
                }
            });

        });

    }

    /**
     * Trace: cached version "v5" and reply "v5" gives callback 1 with nothing re-applied; reply
     * "v6" converts rsp.data.list, updates the service, saves the raw response and gives callback
     * 1.
     */
    private void onGameListResponse(String response, BaseResponseBean<RoomGameListRsp> rsp, String version,
                                    List<RoomGameListItem> localGameList, @Nullable IRoomGameListCallback callback) {
        if (rsp.isSuccess() && rsp.data != null) {
            // A non-empty version implies the cached list was non-empty and already applied in
            // requestGameList, so returning here leaves the service with current data.
            if (StringUtils.isNotEmpty(version) && version.equals(rsp.data.version)) {
                FeatureLog.i("FTVoiceRoom GameListModel", " onGameListResponse version 一样，使用缓存：%d", FP.size(localGameList));
                if (callback != null) {
                    callback.onSuccess(1);
                }
                return;
            }
            onFetchListSuccess(response, rsp.data.list);
            getServiceManager().getService(IGameInfoService.class).setRoomGameLoaded();
            // The raw response string is saved, not the converted list, so the next cache read
            // re-parses it with the same TypeToken.
            YYTaskExecutor.execute(() -> {
                FileStorageUtils.getInstance().saveToFile(true, response, "VoiceRoomGameList");
            });
            if (callback != null) {
                callback.onSuccess(1);
            }
        } else {
            if (callback != null) {
                callback.onSuccess(0);
            }
        }
    }

    @Override
    public void requestInVoiceRoomGameList(@Nullable IRoomGameListCallback callback) {
        // Unlike requestGameList, an in-memory hit here does not call setRoomInGameLoaded.
        boolean hadCache = hasInVoiceRoomGameList();
        FeatureLog.i("FTVoiceRoom GameListModel", "requestInVoiceRoomGameList hadVoiceGameList: %b", hadCache);
        if (hadCache) {
            if (callback != null) {
                callback.onSuccess(2);
            }
            return;
        }
        YYTaskExecutor.execute(() -> {
            // cache file is kept per user
            String key = AccountUtil.getUid() + "aec76199ed9c79a27632e4fb8706a69e";
            String localData = FileStorageUtils.getInstance().getStrFromFile(true, key);
            String localVersion = "";
            List<RoomGameListItem> localList = null;
            List<RoomGameListItem> popupList = null;
            List<RoomGameCategory> roomCats = null;
            // Stays false when there is no usable cache, which setOnlyOwnerShowRadio then receives
            // for any "radio" game.
            boolean isradio = false;
            if (StringUtils.isNotEmpty(localData)) {
                BaseResponseBean<RoomGameListRsp> rsp = JsonParser.parseJsonObject(localData, new TypeToken<BaseResponseBean<RoomGameListRsp>>() { }.getType());
                if (rsp != null && rsp.isSuccess() && rsp.data != null && rsp.data.list != null) {
                    localList = rsp.data.list;
                    popupList = rsp.data.popupList;
                    roomCats = rsp.data.roomCatGames;
                    if (localList.size() > 0) {
                        localVersion = rsp.data.version;
                    }
                    // A null isradio in the cached JSON counts as false.
                    isradio = rsp.data.isradio != null && rsp.data.isradio;
                }
            }
            if (RuntimeContext.isInGray()) {
                FeatureLog.i("FTVoiceRoom GameListModel", "requestInVoiceRoomGameList get local version: %s data: %s", localVersion, localData);
            } else {
                FeatureLog.i("FTVoiceRoom GameListModel", "requestInVoiceRoomGameList get local version: %s data: %d",
                        localVersion, localData != null ? localData.length() : 0);
            }
            final String version = localVersion;
            final List<RoomGameListItem> localGameList = localList;
            final List<RoomGameListItem> localFloatList = popupList;
            if (!FP.empty(localGameList)) {
                MLog.info("FTVoiceRoom GameListModel", "requestInVoiceRoomGameList 先设置本地缓存数据");
                onFetchInVoiceRoomListSuccess(localData, localGameList, localFloatList, roomCats, isradio);
                getServiceManager().getService(IGameInfoService.class).setRoomInGameLoaded();
            }

            Map<String, String> params = new HashMap<>(2);
            params.put("version", version);
            // Same endpoint as requestGameList; only entryType 1 and the per-user cache key
            // differ.
            String entryType = String.valueOf(1);
            params.put("entryType", entryType);
            HttpUtil.httpReq(UriProvider.getVoiceRoomGameList(), params, 1, new INetRespCallback<RoomGameListRsp>() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    FeatureLog.i("FTVoiceRoom GameListModel", "requestInVoiceRoomGameList 获取游戏列表出错:%s", e);
                    if (callback != null) {
                        callback.onSuccess(0);
                    }
                }

                @Override
                public void onResponse(String response, BaseResponseBean<RoomGameListRsp> rsp, int id) {
                    if (RuntimeContext.isInGray()) {
                        FeatureLog.i("FTVoiceRoom GameListModel", "requestInVoiceRoomGameList onResponse: %s", response);
                    } else {
                        // Outside gray builds only the response length is logged.
                        FeatureLog.i("FTVoiceRoom GameListModel", "requestInVoiceRoomGameList onResponse: %d", response != null ? response.length() : "");
                    }
                    // The key is passed along so the reply is saved under the same per-user file
                    // it was read from.
                    onInVoiceRoomGameListResponse(response, rsp, localGameList, localFloatList, callback, key, version);
                }
            });

        });
    }

    private void onInVoiceRoomGameListResponse(String response, BaseResponseBean<RoomGameListRsp> rsp, List<RoomGameListItem> localGameList,
                                               List<RoomGameListItem> localFloatList, @Nullable IRoomGameListCallback callback, String key, String version) {
        // Same version rule as onGameListResponse; localFloatList is only logged, since the cached
        // lists were already applied before the request.
        if (rsp.isSuccess() && rsp.data != null) {
            if (StringUtils.isNotEmpty(version) && version.equals(rsp.data.version)) {
                FeatureLog.i("FTVoiceRoom GameListModel", " onInVoiceRoomGameListResponse version 一样，使用缓存：%d, %d", FP.size(localGameList), FP.size(localFloatList));
                if (callback != null) {
                    callback.onSuccess(1);
                }
                return;
            }
            // Server lists go through the same path as cached ones, so a server reply and a cache
            // read give the same service state.
            onFetchInVoiceRoomListSuccess(response, rsp.data.list, rsp.data.popupList, rsp.data.roomCatGames, rsp.data.isradio);
            getServiceManager().getService(IGameInfoService.class).setRoomInGameLoaded();
            YYTaskExecutor.execute(() -> {
                FileStorageUtils.getInstance().saveToFile(true, response, key);
            });
            if (callback != null) {
                callback.onSuccess(1);
            }
        } else {
            if (callback != null) {
                callback.onSuccess(0);
            }
        }
    }

    /**
     * Both result lists start empty, so updateInVoiceRoomGameInfo always gets non-null lists, even
     * when the server sent none.
     */
    private void onFetchInVoiceRoomListSuccess(String localData, @Nullable List<RoomGameListItem> localGameList,
                                               @Nullable List<RoomGameListItem> localFloatList, @Nullable List<RoomGameCategory> roomCats,
                                               Boolean isradio) {
        MLog.info("FTVoiceRoom GameListModel", "onFetchInVoiceRoomListSuccess %d, %d", FP.size(localGameList), FP.size(localFloatList));
        List<GameInfo> inVoiceRoomList = new ArrayList<>();
        List<GameInfo> floatList = new ArrayList<>();
        if (!FP.empty(localGameList)) {
            // Only the in-room list gets the ktv/micup preparation; the float list goes straight
            // to conversion.
            inVoiceRoomList = convertGameInfo(localData, prepareInVoiceRoomGames(localGameList), GameInfoSource.IN_VOICE_ROOM);
            for (GameInfo gameInfo : inVoiceRoomList) {
                if ("radio".equals(gameInfo.gid)) {
                    // Only entries whose gid is exactly "radio" get the flag; a null isradio
                    // counts as false.
                    gameInfo.setOnlyOwnerShowRadio(isradio != null && isradio);
                }
            }
        }
        if (!FP.empty(localFloatList)) {
            floatList = convertGameInfo(localData, localFloatList, GameInfoSource.FLOAT_PLAY);
        }
        // Categories are stored before the game lists are updated.
        saveCategories(roomCats);
        getServiceManager().getService(IGameInfoService.class).updateInVoiceRoomGameInfo(inVoiceRoomList, floatList);
    }

    /**
     * A null list leaves stored categories unchanged; an empty list replaces them with an empty
     * one.
     */
    private void saveCategories(List<RoomGameCategory> roomCats) {
        if (roomCats != null) {
            List<GameCategory> list = new ArrayList<>();
            for (RoomGameCategory roomGameCategory : roomCats) {
                list.add(new GameCategory(roomGameCategory.getCategoryId(), roomGameCategory.getCategoryName(), roomGameCategory.getSelected()));
            }
            getServiceManager().getService(IGameInfoService.class).updateVoiceRoomGameCateInfo(list);
        }
    }

    @NotNull
    private List<GameInfo> convertGameInfo(String localData, List<RoomGameListItem> localGameList, GameInfoSource gameInfoSource) {
        List<GameInfo> gameInfoList = new ArrayList<>();
        if (FP.empty(localGameList)) {
            return gameInfoList;
        }
        boolean happenExcep = false;
        // a game that fails to convert is left out of the list
        GameInfo convertedInfo = null;
        // An item may add two entries, one built from roomGame and one from gameDataBean, so an
        // item with both yields 2 GameInfo and an item with neither yields none.
        for (RoomGameListItem item : localGameList) {
            if (item.roomGame != null) {
                // roomGame entries are always built with game mode 8.
                GameInfo gameInfo = GameInfo.newBuilder(gameInfoSource)
                        .gid(item.roomGame.gid).gname(item.roomGame.gname).iconUrl(item.roomGame.iconUrl).imIconUrl(item.roomGame.imIconUrl).quickJoin(item.roomGame.quickJoin).minPlayerCount(item.roomGame.minPlayerCount)
                        .gameRule(item.roomGame.gameRule).gameRuleBgUrl(item.roomGame.gameRuleBgUrl).gamePrepareBgUrl(item.roomGame.gamePrepareBgUrl).hide(item.roomGame.hide).moduleGray(item.roomGame.moduleGray).chanGameDesc(item.roomGame.chanGameDesc).gameMode(8)
                        .build();
                gameInfoList.add(gameInfo);
            }
            GameDataBean bean = item.gameDataBean;
            if (bean != null) {
                // -1 is passed as the flag when the item has no flagInfo.
                int flag = -1;
                if (item.flagInfo != null) {
                    flag = item.flagInfo.getFlag();
                }
                try {
                    convertedInfo = GameDataBean.toGameInfo(bean, gameInfoSource, flag);
                    gameInfoList.add(convertedInfo);
                } catch (Throwable t) {
                    String exception = t != null ? t.toString() : "";
                    exception = exception + " Flag:" + flag;
                    exception = exception + " source:" + (gameInfoSource!= null?gameInfoSource.getSource():"");
                    exception = exception + " item:" + bean.getId() + ", " + bean.getTitle();
                    CommonPerfUtils.statCrashProtect(t, exception);
                    MLog.error("FTVoiceRoom GameListModel", exception);
                    happenExcep = true;
                }
            }
        }
        // The full input text is logged only once, after the loop, however many items failed.
        if (happenExcep) {
            MLog.error("FTVoiceRoom GameListModel", "convertGameInfo happenExcep:%s", localData != null ?localData : "");
        }
        return gameInfoList;
    }

    /**
     * Works on a copy of the list, so adding or removing entries here does not change the caller's
     * list; the items themselves are shared.
     */
    private List<RoomGameListItem> prepareInVoiceRoomGames(List<RoomGameListItem> gameBeans) {
        List<RoomGameListItem> inVoiceRoomList = new ArrayList<>(gameBeans);
        CopyOnWriteArrayList<GameDataBean> applyBeans = new CopyOnWriteArrayList<>();
        for (RoomGameListItem item : inVoiceRoomList) {
            // ktv and micup items get an extra GameDataBean built from their roomGame fields with
            // game mode 8, added before the item's own bean.
            if (item.roomGame != null && ("ktv".equals(item.roomGame.gid) || "micup".equals(item.roomGame.gid))) {
                // ktv/micup 用频道游戏信息构造 GameDataBean
                GameDataBean ktvBean = new GameDataBean();
                ktvBean.setId(item.roomGame.gid);
                ktvBean.setIconUrl(item.roomGame.iconUrl);
                ktvBean.setImIconUrl(item.roomGame.imIconUrl);
                ktvBean.setTitle(item.roomGame.gname);
                ktvBean.setQuickJoin(item.roomGame.quickJoin);
                ktvBean.setGameMode(8);
                ktvBean.setMinPlayerCount(item.roomGame.minPlayerCount);
                ktvBean.setGameRule(item.roomGame.gameRule);
                ktvBean.setGameRuleBgUrl(item.roomGame.gameRuleBgUrl);
                ktvBean.setGamePrepareBgUrl(item.roomGame.gamePrepareBgUrl);
                applyBeans.add(ktvBean);
            }
            // Every item's gameDataBean is added, including null ones, which CopyOnWriteArrayList
            // accepts.
            applyBeans.add(item.gameDataBean);
        }
        // The collected beans and the copied list are passed together to ModifyJsGameHelper; the
        // returned list is that same copy.
        ModifyJsGameHelper.Companion.modifyJsGame(applyBeans, inVoiceRoomList);
        return inVoiceRoomList;
    }

    /**
     * Returns false when the service manager or IGameInfoService is not available, which makes
     * requestGameList take the file and network path.
     */
    private boolean hasVoiceGameList() {
        if (getServiceManager() != null && getServiceManager().getService(IGameInfoService.class) != null) {
            List<GameInfo> voiceList = getServiceManager().getService(IGameInfoService.class).getVoiceRoomGameInfoList();
            return !FP.empty(voiceList);
        }
        return false;
    }

    /**
     * Same check as hasVoiceGameList, but against the in-room list.
     */
    private boolean hasInVoiceRoomGameList() {
        if (getServiceManager() != null && getServiceManager().getService(IGameInfoService.class) != null) {
            List<GameInfo> voiceList = getServiceManager().getService(IGameInfoService.class).getInVoiceRoomGameInfoList();
            return !FP.empty(voiceList);
        }
        return false;
    }

    private IServiceManager getServiceManager() {
        return ServiceManagerProxy.getServiceManager();
    }

    /**
     * An empty or null list clears the stored voice-room list instead of leaving old entries in
     * place.
     */
    private void onFetchListSuccess(String localData, @Nullable List<RoomGameListItem> localGameList) {
        MLog.info("FTVoiceRoom GameListModel", "onFetchListSuccess %d", FP.size(localGameList));
        if (!FP.empty(localGameList)) {
            List<GameInfo> gameInfos = convertGameInfo(localData, prepareVoiceRoomGames(localGameList), GameInfoSource.VOICE_ROOM);
            getServiceManager().getService(IGameInfoService.class).updateVoiceRoomGameInfo(gameInfos);
        } else {
            getServiceManager().getService(IGameInfoService.class).updateVoiceRoomGameInfo(Collections.emptyList());
        }
    }

    /**
     * Same steps as prepareInVoiceRoomGames, applied to the voice-room list; edits to one copy
     * should be mirrored in the other to keep the two lists consistent.
     */
    private List<RoomGameListItem> prepareVoiceRoomGames(List<RoomGameListItem> gameBeans) {
        List<RoomGameListItem> realList = new ArrayList<>(gameBeans);
        CopyOnWriteArrayList<GameDataBean> applyBeans = new CopyOnWriteArrayList<>();
        for (RoomGameListItem item : realList) {
            if (item.roomGame != null && ("ktv".equals(item.roomGame.gid) || "micup".equals(item.roomGame.gid))) {
                GameDataBean ktvBean = new GameDataBean();
                ktvBean.setId(item.roomGame.gid);
                ktvBean.setIconUrl(item.roomGame.iconUrl);
                ktvBean.setImIconUrl(item.roomGame.imIconUrl);
                ktvBean.setTitle(item.roomGame.gname);
                ktvBean.setQuickJoin(item.roomGame.quickJoin);
                ktvBean.setGameMode(8);
                ktvBean.setMinPlayerCount(item.roomGame.minPlayerCount);
                ktvBean.setGameRule(item.roomGame.gameRule);
                ktvBean.setGameRuleBgUrl(item.roomGame.gameRuleBgUrl);
                ktvBean.setGamePrepareBgUrl(item.roomGame.gamePrepareBgUrl);
                applyBeans.add(ktvBean);
            }
            // Added for each item whether or not a ktv/micup bean was added before it.
            applyBeans.add(item.gameDataBean);
        }
        ModifyJsGameHelper.Companion.modifyJsGame(applyBeans, realList);
        return realList;
    }
}
