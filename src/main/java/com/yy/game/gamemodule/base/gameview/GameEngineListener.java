/*
 * Callbacks through which a game view hands engine events to the side running the game. It covers
 * two prepare steps that finish through a callback, engine start, load and exit results,
 * interfaces handed over after engine creation, a loader for downloads and show and hide. Each
 * prepare method must call its callback, or startup stops there.
 */
package com.yy.game.gamemodule.base.gameview;

import android.view.SurfaceView;

import com.yy.appbase.common.CommonCallback;
import com.yy.hiyo.game.base.CocoViewBean;
import com.yy.hiyo.game.base.gamemode.IGameDownloadInterface;
import com.yy.hiyo.game.base.gamemode.IGameMessageInterface;

/**
 * 游戏视图把引擎的准备、加载、退出等事件交给玩游戏的一方
 */
public interface GameEngineListener {
    /**
     * 容器开始前的准备(如 AR 游戏的相机权限), 完成后回调
     */
    void prepareGame(CommonCallback callback);

    /**
     * 引擎启动前的准备(存储空间等), 完成后回调
     */
    void prepareCocos(CommonCallback callback);

    /**
     * Sent when the engine runtime reports it is ready.
     */
    void onEngineInitSuccess();

    /**
     * Sent when the engine reports the game has started.
     */
    void onEngineLoadSuccess();

    /**
     * BaseGameView also sends -1005 when it has no container or activity to create the engine in.
     */
    void onEngineLoadFail(int code, String message);

    void onEngineExitSuccess();

    void onEngineExitFail(int code, String message);

    void onEngineForceExit();

    void onGameReadyEvent();

    void onGameError(int code, String location, String message, String content, String extJson);

    void onCocoViewChanged(CocoViewBean bean);

    /**
     * This and setDownloadInterface are called right after the engine's onCreate.
     */
    void setMessageInterface(IGameMessageInterface messageInterface);

    void setDownloadInterface(IGameDownloadInterface downloadInterface);

    /**
     * 游戏的加载器: 引擎要下载的游戏文件交给它
     */
    com.yy.game.gamemodule.loader.BaseGameLoader getLoader();

    void dispatchGameMessage(String message, int type);

    SurfaceView getGameSurfaceView();

    void showGameView();

    void hideGameView();
}
