// Stand-in for the host app's callback of the games played recently for IM (com.yy.hiyo.game.service.callback.OnGetImGameInfosCallback).
package com.yy.hiyo.game.service.callback;

import com.yy.hiyo.game.base.bean.GamePlayInfo;

import java.util.List;

public interface OnGetImGameInfosCallback {
    void onImGameInfoGet(List<GamePlayInfo> infos);
}
