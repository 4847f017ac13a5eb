// Stand-in for the host app's voice-room game list model (com.yy.hiyo.game.base.channelgame.IChannelGameListModel).
package com.yy.hiyo.game.base.channelgame;

public interface IChannelGameListModel {
    void requestGameList(IRoomGameListCallback callback);

    void requestInVoiceRoomGameList(IRoomGameListCallback callback);
}
