/*
 * Collects settings for starting the engine and a game through setters, then turns them into two
 * maps: one for the runtime and one for the game. Some fields appear in neither map and are read
 * only through getters. The string fields start as "", so the maps never carry null for them.
 */
package com.yy.game.cocos2d;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动引擎 (runtime) 和游戏的配置, 由 EngineConfigFactory 按游戏填写
 */
public class EngineConfig {
    private String gameId = "";
    /**
     * gameUrl and extendRuntimeJsonConfig have no default and may be null; every other string
     * field starts as "".
     */
    private String gameUrl;
    private String gamePath = "";
    private String[] extendRuntimeJsonConfig;
    /**
     * The two z-order flags go into neither map; callers read them through isZOrderMediaOverlay
     * and isZOrderOnTop.
     */
    private boolean zOrderMediaOverlay;
    private boolean zOrderOnTop;
    private boolean transparent;
    private String sharedWritableDir = "";
    private String writableDir = "";
    private String cacheDir = "";
    private String language = "";
    private int gameType;
    /**
     * Not put in either start map; read through isDirectConnect and shown in toString.
     */
    private boolean directSocket;
    private int runtimeType;
    private boolean arGame;
    private int gameMode;
    private boolean separateThread;
    private boolean horizontalScreen;
    private int logLevel;
    private boolean webAudioDebug;
    /**
     * Defaults to true, so a game starts in standard mode unless setStandardMode(false) is called.
     */
    private boolean standardMode = true;
    private String engineName = "";

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public void setGamePath(String gamePath) {
        this.gamePath = gamePath;
    }

    public void setExtendRuntimeJsonConfig(String[] extendRuntimeJsonConfig) {
        this.extendRuntimeJsonConfig = extendRuntimeJsonConfig;
    }

    /**
     * The setter names differ from the fields: setSurfaceViewMediaOverlay writes
     * zOrderMediaOverlay, and setSurfaceViewOnTop writes zOrderOnTop.
     */
    public void setSurfaceViewMediaOverlay(boolean mediaOverlay) {
        this.zOrderMediaOverlay = mediaOverlay;
    }

    public boolean isZOrderMediaOverlay() {
        return zOrderMediaOverlay;
    }

    public void setSurfaceViewOnTop(boolean onTop) {
        this.zOrderOnTop = onTop;
    }

    public boolean isZOrderOnTop() {
        return zOrderOnTop;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setSharedWritableDir(String sharedWritableDir) {
        this.sharedWritableDir = sharedWritableDir;
    }

    public void setWritableDir(String writableDir) {
        this.writableDir = writableDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getGameType() {
        return gameType;
    }

    public void setDirectSocket(boolean directSocket) {
        this.directSocket = directSocket;
    }

    public boolean isDirectConnect() {
        return directSocket;
    }

    /** 1 原生引擎, 9 H5 游戏 */
    public void setRuntimeType(int runtimeType) {
        this.runtimeType = runtimeType;
    }

    /**
     * Returns runtimeType under another name; for example, 9 after setRuntimeType(9).
     */
    public int getPlatform() {
        return runtimeType;
    }

    public void setARGame(boolean arGame) {
        this.arGame = arGame;
    }

    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
    }

    public void setSeparateThread(boolean separateThread) {
        this.separateThread = separateThread;
    }

    public void setHorizontalScreen(boolean horizontalScreen) {
        this.horizontalScreen = horizontalScreen;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setWebAudioDebug(boolean webAudioDebug) {
        this.webAudioDebug = webAudioDebug;
    }

    public void setStandardMode(boolean standardMode) {
        this.standardMode = standardMode;
    }

    /** 引擎类型: jsEngine / js_ar / luaEngine */
    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }

    /**
     * Returns engineName, so "" if setEngineName was never called.
     */
    public String getEngineType() {
        return engineName;
    }

    /**
     * Builds a new HashMap on each call, so callers may change it without affecting this config;
     * the values are boxed ints, booleans and strings.
     */
    public Map<String, Object> getStartRuntimeConfig() {
        Map<String, Object> config = new HashMap<>();
        config.put("engine", engineName);
        config.put("runtimeType", runtimeType);
        config.put("sharedWritableDir", sharedWritableDir);
        config.put("writableDir", writableDir);
        config.put("cacheDir", cacheDir);
        config.put("transparent", transparent);
        config.put("separateThread", separateThread);
        config.put("logLevel", logLevel);
        config.put("webAudioDebug", webAudioDebug);
        return config;
    }

    public Map<String, Object> getStartGameConfig() {
        Map<String, Object> config = new HashMap<>();
        config.put("gameId", gameId);
        config.put("gamePath", gamePath);
        // A null gameUrl is left out rather than mapped to null, so the game config has this key
        // only when a URL was set.
        if (gameUrl != null) {
            config.put("gameUrl", gameUrl);
        }
        config.put("language", language);
        config.put("gameType", gameType);
        config.put("gameMode", gameMode);
        config.put("arGame", arGame);
        config.put("horizontalScreen", horizontalScreen);
        config.put("standardMode", standardMode);
        // Unlike gameUrl, this key is always present, with a null value when no extra config was
        // set.
        config.put("extendRuntimeJsonConfig", extendRuntimeJsonConfig);
        return config;
    }

    @Override
    public String toString() {
        // Leaves out the directory, flag and log fields, but includes directSocket even though
        // neither map carries it.
        return "EngineConfig{gameId=" + gameId + ", engine=" + engineName + ", gamePath=" + gamePath + ", gameUrl=" + gameUrl
                + ", runtimeType=" + runtimeType + ", gameType=" + gameType + ", gameMode=" + gameMode + ", language=" + language
                + ", directSocket=" + directSocket + ", extend=" + Arrays.toString(extendRuntimeJsonConfig) + "}";
    }
}
