// Stand-in for the host app's listener of game list changes (com.yy.hiyo.game.service.callback.OnGameInfoChangedListener).
package com.yy.hiyo.game.service.callback;

import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInfoSource;

import java.util.List;

public interface OnGameInfoChangedListener {
    void onGameInfoChanged(GameInfoSource source, List<GameInfo> infos);
}
