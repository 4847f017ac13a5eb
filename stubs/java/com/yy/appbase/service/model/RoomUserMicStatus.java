// Stand-in for the host app's observable mic state of a room user (com.yy.appbase.service.model.RoomUserMicStatus).
package com.yy.appbase.service.model;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

public class RoomUserMicStatus extends KvoSource {
    private final long uid;
    @KvoFieldAnnotation(name = "micOpen")
    public boolean micOpen;

    public RoomUserMicStatus(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public boolean isMicOpen() {
        return micOpen;
    }

    public void setMicOpen(boolean open) {
        setValue("micOpen", open);
    }

    @Override
    public String toString() {
        return "RoomUserMicStatus{uid=" + uid + ", micOpen=" + micOpen + "}";
    }
}
