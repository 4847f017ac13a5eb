/*
 * Contract for owning a game engine view: creating it in a container, loading a game with extra
 * runtime JSON config, handling shown and hidden events, exiting and destroying it. It also
 * exposes the engine view, a live loading state, and the message and download interfaces.
 */
package com.yy.game.module.gameroom.ui;

import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;

import com.yy.game.cocos2d.CocosGameView2;
import com.yy.game.cocos2d.callback.GameViewCallback;
import com.yy.hiyo.game.base.gamemode.IGameDownloadInterface;
import com.yy.hiyo.game.base.gamemode.IGameMessageInterface;

/**
 * 游戏引擎的持有者: 创建、加载、显示/隐藏、退出和销毁引擎
 */
public interface CocosGameHolder {
    void onCreate(ViewGroup container);

    void loadGame(String game, String[] extendRuntimeJsonConfig);

    void onShown();

    void onHidden();

    void exit();

    void destroy();

    void setViewCallback(GameViewCallback callback);

    /**
     * Returns the engine view; getCocosView is an alias for it.
     */
    CocosGameView2 getRuntimeConfig();

    MutableLiveData<Integer> getLoadingState();

    IGameMessageInterface getMessageInterface();

    IGameDownloadInterface getDownloadInterface();

    default CocosGameView2 getCocosView() {
        return getRuntimeConfig();
    }
}
