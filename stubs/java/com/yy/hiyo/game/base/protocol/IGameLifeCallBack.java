// Stand-in for the host app's game lifecycle listener (com.yy.hiyo.game.base.protocol.IGameLifeCallBack).
package com.yy.hiyo.game.base.protocol;

import com.yy.hiyo.game.base.GameLifeBean;

public interface IGameLifeCallBack {
    void onGameLife(String gid, GameLifeBean bean);
}
