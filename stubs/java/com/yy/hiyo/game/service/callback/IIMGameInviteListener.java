// Stand-in for the host app's listener of game invites arriving by IM (com.yy.hiyo.game.service.callback.IIMGameInviteListener).
package com.yy.hiyo.game.service.callback;

import com.yy.appbase.im.GameMessageModel;

public interface IIMGameInviteListener {
    void onGameInviteArrived(GameMessageModel model);

    void onGameInviteIncompatibled();

    interface IGameInviteInvalidListener {
        void onInviteInvalid(String gameId, long uid);
    }
}
