// Stand-in for the host app's callback of leaving the current game (com.yy.hiyo.game.service.callback.ILeaveGameCallback).
package com.yy.hiyo.game.service.callback;

import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GamePlayContext;

public interface ILeaveGameCallback {
    void onRoomLeaved(boolean hasRoom);

    default void onGameLeaved(GameInfo info, GamePlayContext context) {
        onRoomLeaved(context != null && context.getRoomId() != null && !context.getRoomId().isEmpty());
    }
}
