// Stand-in for the host app's voice room manager (com.yy.hiyo.voice.base.roomvoice.IRoomManagerService).
package com.yy.hiyo.voice.base.roomvoice;

import com.yy.hiyo.voice.base.bean.UserSpeakStatus;

import java.util.Map;

public interface IRoomManagerService {
    @SuppressWarnings("rawtypes")
    RoomSlot joinRoom(String roomId, int type, IRoomLifeCycleCallback callback);

    void leaveRoom(RoomSlot<?> slot, int type);

    Map<Long, UserSpeakStatus> getSpeaks();
}
