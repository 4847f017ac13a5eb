// Stand-in for the host app's reply channel from a game-call-app handler to the game (com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack).
package com.yy.hiyo.game.base.module.jscallappmodule;

public interface IComGameCallAppCallBack {
    void callGame(Object data);
}
