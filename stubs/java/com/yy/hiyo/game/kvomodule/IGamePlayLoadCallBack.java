// Stand-in for the host app's callback of loading the play records (com.yy.hiyo.game.kvomodule.IGamePlayLoadCallBack).
package com.yy.hiyo.game.kvomodule;

public interface IGamePlayLoadCallBack {
    void onLoadFinish();

    void onError();
}
