/*
 * Records when each loading stage of a game round was reached and publishes the current stage
 * through LiveData. reset stamps the start time and zeroes the rest; each mark method stamps its
 * own time and then sets its stage. Nothing enforces the stage order, so the last call wins. A
 * time of 0 means that stage was not reached since reset, and differences such as engineReadyTime
 * minus engineStartTime give stage durations.
 */
package com.yy.game.gamemodule.base;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * 一局游戏的加载过程: 各阶段的时间点、错误码和当前阶段
 */
public class GamePlayInfo {
    /**
     * These values 0 to 5 are what playState carries.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_COCOS_PREPARED = 1;
    public static final int STATE_ENGINE_READY = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_FAILED = 5;

    private final MutableLiveData<Integer> playState = new MutableLiveData<>();
    private volatile long startTime;
    private volatile long engineStartTime;
    private volatile long engineReadyTime;
    private volatile long loadStartTime;
    private volatile long gameStartTime;
    private volatile int errorCode;

    /**
     * Calls reset, so startTime is the creation time and the state starts at STATE_NONE.
     */
    public GamePlayInfo() {
        reset();
    }

    public void reset() {
        startTime = System.currentTimeMillis();
        engineStartTime = 0;
        engineReadyTime = 0;
        loadStartTime = 0;
        gameStartTime = 0;
        errorCode = 0;
        setState(STATE_NONE);
    }

    public void markCocosPrepared() {
        engineStartTime = System.currentTimeMillis();
        setState(STATE_COCOS_PREPARED);
    }

    public void markEngineReady() {
        engineReadyTime = System.currentTimeMillis();
        setState(STATE_ENGINE_READY);
    }

    public void markLoadStart() {
        loadStartTime = System.currentTimeMillis();
        setState(STATE_LOADING);
    }

    public void markGameStart() {
        gameStartTime = System.currentTimeMillis();
        setState(STATE_STARTED);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        // Setting 0 stores the code but leaves the state as it is, so an earlier STATE_FAILED
        // remains.
        if (errorCode != 0) {
            setState(STATE_FAILED);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEngineStartTime() {
        return engineStartTime;
    }

    public long getEngineReadyTime() {
        return engineReadyTime;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public long getGameStartTime() {
        return gameStartTime;
    }

    public MutableLiveData<Integer> getPlayState() {
        return playState;
    }

    private void setState(int state) {
        // On the main thread observers get the value at once. From other threads postValue hands
        // it to the main thread, and several posts before delivery keep only the last. For
        // example, markLoadStart then markGameStart in quick succession on a worker thread may
        // show observers only STATE_STARTED.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playState.setValue(state);
        } else {
            playState.postValue(state);
        }
    }
}
