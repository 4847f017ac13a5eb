// Stand-in for the host app's context of a game shown as a component of a room (com.yy.hiyo.game.service.bean.GameComponentContext).
package com.yy.hiyo.game.service.bean;

import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.hiyo.game.service.callback.IComponentGameFunc;
import com.yy.hiyo.game.service.callback.IRoomGameBridge;

public class GameComponentContext extends GamePlayContext {
    public GameViewCallback gameViewCallback;
    public GameFuncRegister gameFuncRegister;
    public IRoomGameBridge roomGameBridge;
    public String windowTag;

    public GameComponentContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public interface GameViewCallback {
        YYFrameLayout getGameViewContainer();
    }

    public interface GameFuncRegister {
        void registerGameFunc(IComponentGameFunc func);
    }
}
