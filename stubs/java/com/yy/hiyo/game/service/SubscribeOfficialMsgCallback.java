// Stand-in for the host app's callback of an official account (un)subscription (com.yy.hiyo.game.service.SubscribeOfficialMsgCallback).
package com.yy.hiyo.game.service;

public interface SubscribeOfficialMsgCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
