// Stand-in for the host app's listener of a game's barrage message pool (com.yy.hiyo.game.service.callback.IGameMessageBarrageListener).
package com.yy.hiyo.game.service.callback;

import com.yy.hiyo.game.base.DefaultBarrageResBean;

public interface IGameMessageBarrageListener {
    void onMessageBarrageRes(DefaultBarrageResBean message);
}
