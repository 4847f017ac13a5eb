// Stand-in for the host app's voice room (com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom): mic states only, no audio.
package com.yy.hiyo.voice.base.roomvoice;

import com.yy.appbase.service.model.RoomUserMicStatus;
import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsVoiceRoom extends KvoSource {
    /** changeMicStatus result: done. */
    public static final int MIC_OK = 0;
    /** changeMicStatus result: no audio device on this host, the mic stays closed. */
    public static final int MIC_UNAVAILABLE = 1;

    public final String mSessionId;
    public RoomUserMicStatus mMyStatus;
    public RoomUserMicStatus mOtherStatus;
    @KvoFieldAnnotation(name = "mRoomUserMicStatusList")
    public CopyOnWriteArrayList<RoomUserMicStatus> mRoomUserMicStatusList = new CopyOnWriteArrayList<>();

    protected AbsVoiceRoom(String sessionId, long myUid) {
        mSessionId = sessionId;
        mMyStatus = new RoomUserMicStatus(myUid);
        mOtherStatus = new RoomUserMicStatus(0);
        mRoomUserMicStatusList.add(mMyStatus);
    }

    public RoomUserMicStatus getMyStatus() {
        return mMyStatus;
    }

    public RoomUserMicStatus getOtherStatus() {
        return mOtherStatus;
    }

    public CopyOnWriteArrayList<RoomUserMicStatus> getRoomUserMicStatusList() {
        return mRoomUserMicStatusList;
    }

    public int changeMicStatus(boolean open) {
        return open && !mMyStatus.isMicOpen() ? MIC_UNAVAILABLE : MIC_OK;
    }
}
