// Stand-in for the host app's observable speaking state of a user (com.yy.hiyo.voice.base.bean.UserSpeakStatus).
package com.yy.hiyo.voice.base.bean;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

public class UserSpeakStatus extends KvoSource {
    public long uid;
    @KvoFieldAnnotation(name = "state")
    public int state;

    public UserSpeakStatus(long uid, int state) {
        this.uid = uid;
        this.state = state;
    }

    public long getUid() {
        return uid;
    }

    public int getStatus() {
        return state;
    }
}
