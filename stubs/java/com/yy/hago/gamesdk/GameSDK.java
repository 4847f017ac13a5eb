// Stand-in for the web game SDK (com.yy.hago.gamesdk.GameSDK): holds the configuration; issues game tokens to the signed-in uid for games the server stand-in knows; files go through the host's file function; other requests report errors (no SDK backend).
package com.yy.hago.gamesdk;

import android.content.Context;

import com.yy.appbase.account.AccountUtil;
import com.yy.hago.gamesdk.api.TokenData;
import com.yy.hago.gamesdk.bean.GameConfig;
import com.yy.hago.gamesdk.interfaces.ICommonCallback;
import com.yy.hago.gamesdk.interfaces.IHagoBridge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import gameserver.GameServer;

public class GameSDK {
    public static final int ERROR_NOT_AVAILABLE = -1;
    public static final int ERROR_NO_TOKEN = 401;
    private static final String NOT_AVAILABLE = "game sdk backend not available";
    private static final Set<String> loadedGames = new HashSet<>();

    private IHagoBridge bridge;
    private GameConfig config;
    private final GameLoadData gameLoadData = new GameLoadData();
    private final List<String> cachedFiles = new ArrayList<>();

    public static class GameLoadData {
        private boolean firstLoad = true;

        public int isFirstLoad() {
            return firstLoad ? 1 : 0;
        }
    }

    public void init(boolean debug, IHagoBridge bridge) {
        this.bridge = bridge;
    }

    public void initConfig(GameConfig config) {
        this.config = config;
        synchronized (loadedGames) {
            gameLoadData.firstLoad = loadedGames.add(config.gid);
        }
    }

    public GameLoadData getGameLoadData() {
        return gameLoadData;
    }

    public List<String> getAdUnitIds() {
        return new ArrayList<>();
    }

    public void requestGameToken(ICommonCallback<TokenData> callback) {
        long uid = AccountUtil.getUid();
        String gid = config == null ? null : config.gid;
        if (uid <= 0 || gid == null || GameServer.getInstance().game(gid) == null) {
            callback.onError(ERROR_NO_TOKEN, "no game token for game " + gid + ", uid " + uid);
            return;
        }
        TokenData data = new TokenData();
        data.token = gid + ":" + uid + ":" + System.nanoTime();
        data.expireTime = System.currentTimeMillis() + 3_600_000L;
        callback.onSuccess(data);
    }

    public void preLoadGameZip(Context context, ICommonCallback<String> callback, Object extra) {
        callback.onError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE);
    }

    public Object handleGameTypeMessageSync(String type, Map<String, Object> msgObj, int tag) {
        return null;
    }

    /** A file the game asks for: fetched through the host's file function into the SDK cache, the result handed back to it. */
    public void downloadFile(String url, int tag) {
        if (bridge == null) {
            return;
        }
        com.yy.hago.gamesdk.interfaces.IFileFunction files = bridge.getFileFunction();
        String path = bridge.getCacheDir("gamesdk") + "/" + Integer.toHexString(url.hashCode());
        files.downloadFile(url, path, new com.yy.hago.gamesdk.download.DownloadCallback() {
            public void success(String u, String p, int t) { files.onGetFileSuccess(u, p, t, false); }
            public void error(String u, int code, String msg, int t) { files.onGetFileFail(u, t, code, msg); }
            public void onProgress(String u, long current, long total, int t) { files.onProgress(u, current, total, t); }
        }, tag);
    }

    public synchronized void addToCacheList(String path, boolean success) {
        if (success) {
            cachedFiles.add(path);
        }
    }
}
