// Stand-in for the web game SDK (com.yy.hago.gamesdk.GameSDK): holds the configuration; no SDK backend on this host, so requests report errors.
package com.yy.hago.gamesdk;

import android.content.Context;

import com.yy.hago.gamesdk.api.TokenData;
import com.yy.hago.gamesdk.bean.GameConfig;
import com.yy.hago.gamesdk.interfaces.ICommonCallback;
import com.yy.hago.gamesdk.interfaces.IHagoBridge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameSDK {
    public static final int ERROR_NOT_AVAILABLE = -1;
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
        callback.onError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE);
    }

    public void preLoadGameZip(Context context, ICommonCallback<String> callback, Object extra) {
        callback.onError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE);
    }

    public Object handleGameTypeMessageSync(String type, Map<String, Object> msgObj, int tag) {
        return null;
    }

    public void downloadFile(String url, int tag) {
        if (bridge != null) {
            bridge.getFileFunction().onGetFileFail(url, tag, ERROR_NOT_AVAILABLE, NOT_AVAILABLE);
        }
    }

    public synchronized void addToCacheList(String path, boolean success) {
        if (success) {
            cachedFiles.add(path);
        }
    }
}
