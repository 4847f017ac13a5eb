// Stand-in for the host app's listener of official-account unsubscriptions (com.yy.hiyo.game.service.callback.IGameOfficialUnsubscribeListener).
package com.yy.hiyo.game.service.callback;

public interface IGameOfficialUnsubscribeListener {
    void onUnsubscribe(String subAccountId, String gameId);
}
