// Stand-in for the host app's mic state sent to a game (com.yy.hiyo.voice.base.bean.MicStatusBean).
package com.yy.hiyo.voice.base.bean;

public class MicStatusBean {
    public long uid;
    public int status;

    public MicStatusBean(long uid, int status) {
        this.uid = uid;
        this.status = status;
    }
}
