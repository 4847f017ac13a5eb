// Stand-in for the host app's listener of PK game list changes (com.yy.hiyo.game.service.callback.OnPkGameInfoChangedListener).
package com.yy.hiyo.game.service.callback;

import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.List;

public interface OnPkGameInfoChangedListener {
    void onPkGameInfoChanged(List<GameInfo> infos);
}
