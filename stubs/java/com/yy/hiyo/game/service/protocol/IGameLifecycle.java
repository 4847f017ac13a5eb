// Stand-in for the host app's listener of a game's lifecycle (com.yy.hiyo.game.service.protocol.IGameLifecycle).
package com.yy.hiyo.game.service.protocol;

import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.game.service.bean.GamePlayContext;

public interface IGameLifecycle {
    void onJoinGame(GamePlayContext context);

    void onPreloadGame(GamePlayContext context);

    void onLoadGameFinish(GamePlayContext context, int result, DefaultWindow window);

    void onGameReady(GamePlayContext context);

    void onPlayGameStart(GamePlayContext context);

    void onPlayGameFinish(GamePlayContext context, int result);

    void onPreGameExit(GamePlayContext context);

    void onGameExited(GamePlayContext context, int exitCode);

    void onGameViewAttach(GamePlayContext context);

    void onGameViewInit(GamePlayContext context);

    void onGameViewDetach(GamePlayContext context);

    void onGameViewShow(GamePlayContext context);

    void onGameViewHide(GamePlayContext context);
}
