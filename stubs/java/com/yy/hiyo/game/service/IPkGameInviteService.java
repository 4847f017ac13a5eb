// Stand-in for the host app's IM PK invite service interface (com.yy.hiyo.game.service.IPkGameInviteService); the module implements it.
package com.yy.hiyo.game.service;

import com.yy.hiyo.game.base.IMGameCancelReqBean;
import com.yy.hiyo.game.base.IMGameReqBean;
import com.yy.hiyo.game.base.IMPKAcceptReqBean;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;

public interface IPkGameInviteService {
    void pkGameReq(IMGameReqBean req, IIMPKGameListener callback);

    void pkGameCancelReq(IMGameCancelReqBean req, String gameId, IIMPKGameListener callback);

    void pkGameImPkAcceptReq(IMPKAcceptReqBean req, IIMPKGameListener callback);

    void registerPKGameNotify(IIMPKGameListener callback);

    void unregisterPKGameNotify(IIMPKGameListener callback);
}
