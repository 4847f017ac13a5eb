// Stand-in for the host app's no-op game lifecycle listener to extend (com.yy.hiyo.game.service.protocol.GameLifeWrapper).
package com.yy.hiyo.game.service.protocol;

import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.game.service.bean.GamePlayContext;

public class GameLifeWrapper implements IGameLifecycle {
    @Override
    public void onJoinGame(GamePlayContext context) {
    }

    @Override
    public void onPreloadGame(GamePlayContext context) {
    }

    @Override
    public void onLoadGameFinish(GamePlayContext context, int result, DefaultWindow window) {
    }

    @Override
    public void onGameReady(GamePlayContext context) {
    }

    @Override
    public void onPlayGameStart(GamePlayContext context) {
    }

    @Override
    public void onPlayGameFinish(GamePlayContext context, int result) {
    }

    @Override
    public void onPreGameExit(GamePlayContext context) {
    }

    @Override
    public void onGameExited(GamePlayContext context, int exitCode) {
    }

    @Override
    public void onGameViewAttach(GamePlayContext context) {
    }

    @Override
    public void onGameViewInit(GamePlayContext context) {
    }

    @Override
    public void onGameViewDetach(GamePlayContext context) {
    }

    @Override
    public void onGameViewShow(GamePlayContext context) {
    }

    @Override
    public void onGameViewHide(GamePlayContext context) {
    }
}
