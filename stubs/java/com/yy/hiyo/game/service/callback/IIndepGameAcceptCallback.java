// Stand-in for the host app's callback of accepting an indie game invite (com.yy.hiyo.game.service.callback.IIndepGameAcceptCallback).
package com.yy.hiyo.game.service.callback;

public interface IIndepGameAcceptCallback {
    void onIndepGameAcceptSuccess(String roomId);

    void onIndepGameAcceptFail(long code, String roomId);
}
