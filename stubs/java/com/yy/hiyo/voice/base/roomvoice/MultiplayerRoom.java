// Stand-in for the host app's multi-user voice room (com.yy.hiyo.voice.base.roomvoice.MultiplayerRoom).
package com.yy.hiyo.voice.base.roomvoice;

import com.yy.appbase.service.model.RoomUserMicStatus;

public class MultiplayerRoom extends AbsVoiceRoom {
    public MultiplayerRoom(String sessionId, long myUid) {
        super(sessionId, myUid);
    }

    public RoomUserMicStatus getRoomUserMicStatusByUid(long uid) {
        for (RoomUserMicStatus status : mRoomUserMicStatusList) {
            if (status.getUid() == uid) {
                return status;
            }
        }
        return null;
    }
}
