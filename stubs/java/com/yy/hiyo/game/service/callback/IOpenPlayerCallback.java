// Stand-in for the host app's callback that hosts an open game in its page (com.yy.hiyo.game.service.callback.IOpenPlayerCallback).
package com.yy.hiyo.game.service.callback;

import android.view.ViewGroup;

import com.yy.hiyo.game.base.module.ISupportHandler;
import com.yy.hiyo.game.service.IGameMessageHandler;

public interface IOpenPlayerCallback {
    ViewGroup getGameViewContainer();

    IGameMessageHandler getGameMessageHandler();

    IRoomGameBridge getRoomGameBridge();

    ISupportHandler getSupportHandler();

    boolean needSupportRoomHandler();
}
