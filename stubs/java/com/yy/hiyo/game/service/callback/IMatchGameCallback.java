// Stand-in for the host app's callback of a match request (com.yy.hiyo.game.service.callback.IMatchGameCallback).
package com.yy.hiyo.game.service.callback;

import com.yy.hiyo.game.base.bean.GameInfo;

public interface IMatchGameCallback {
    void onMatchFinish(GameInfo gameInfo, int result);
}
