// Stand-in for the host app's context of an open game played inside another page (com.yy.hiyo.game.service.bean.OpenGameContext).
package com.yy.hiyo.game.service.bean;

import com.yy.hiyo.game.service.callback.IOpenGameFunc;
import com.yy.hiyo.game.service.callback.IOpenPlayerCallback;

public class OpenGameContext extends GamePlayContext {
    public IOpenPlayerCallback iOpenPlayerCallback;
    public GameFuncRegister gameFuncRegister;
    public boolean showLoadingPage;

    public OpenGameContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public interface GameFuncRegister {
        void registerGameFunc(IOpenGameFunc func);
    }
}
