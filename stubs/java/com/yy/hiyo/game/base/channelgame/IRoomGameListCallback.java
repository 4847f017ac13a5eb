// Stand-in for the host app's voice-room game list request callback (com.yy.hiyo.game.base.channelgame.IRoomGameListCallback).
package com.yy.hiyo.game.base.channelgame;

public interface IRoomGameListCallback {
    void onSuccess(int code);
}
