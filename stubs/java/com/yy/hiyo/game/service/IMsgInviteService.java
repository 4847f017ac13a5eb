// Stand-in for the host app's chat game invite service interface (com.yy.hiyo.game.service.IMsgInviteService); the module implements it.
package com.yy.hiyo.game.service;

import com.yy.hiyo.game.base.GameMsgBean;
import com.yy.hiyo.game.service.callback.IIndepGameAcceptCallback;

public interface IMsgInviteService {
    void inviteGame(GameMsgBean gameMsgBean);

    void indepGameAccept(String roomId, IIndepGameAcceptCallback callback);
}
