/*
 * Simulates download progress. Once started, a main-thread task adds 1 every 200 ms until it
 * reaches 99, and stop either freezes the value or, on success, sets it to 100. Going from 0 to 99
 * takes 99 ticks, about 19.8 seconds. Because LiveData.setValue needs the main thread, start and
 * stop must be called there as well.
 */
package com.yy.game.gamemodule.base.ui;

import androidx.lifecycle.MutableLiveData;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.game.base.bean.GameInfo;

/**
 * 等待对方下载游戏时展示的进度: 匀速走到 99, 结束时成功置 100
 */
public class FakeGameDownloader {
    private static final String TAG = "FakeGameDownloader";
    private static final long TICK = 200L;

    private final GameInfo gameInfo;
    private final MutableLiveData<Integer> progress = new MutableLiveData<>();
    private int current = 0;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // At 99 the value stops changing, but the task keeps rescheduling itself until stop
            // clears running.
            if (current < 99) {
                current++;
                progress.setValue(current);
            }
            YYTaskExecutor.postToMainThread(this, TICK);
        }
    };

    public FakeGameDownloader(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public MutableLiveData<Integer> getProgressLiveData() {
        return progress;
    }

    public void start() {
        // A second start while running is ignored, so two tick chains never run at once.
        if (running) {
            return;
        }
        MLog.info(TAG, "start gid:%s", gameInfo != null ? gameInfo.getGid() : "");
        running = true;
        current = 0;
        progress.setValue(0);
        YYTaskExecutor.postToMainThread(tick, TICK);
    }

    public void stop(boolean success) {
        // Clearing running means a tick that still gets to run returns without posting itself
        // again.
        running = false;
        YYTaskExecutor.removeRunnableFromMainThread(tick);
        if (success) {
            current = 100;
            progress.setValue(100);
        }
        MLog.info(TAG, "stop success:%b", success);
    }
}
