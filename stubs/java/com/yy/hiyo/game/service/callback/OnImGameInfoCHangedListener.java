// Stand-in for the host app's listener of IM game list changes (com.yy.hiyo.game.service.callback.OnImGameInfoCHangedListener).
package com.yy.hiyo.game.service.callback;

import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.List;

public interface OnImGameInfoCHangedListener {
    void onImGameChanged(List<GameInfo> infos);
}
