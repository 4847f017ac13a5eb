// Stand-in for the host app's speak state sent to a game (com.yy.hiyo.voice.base.bean.GameUserSpeakStatus).
package com.yy.hiyo.voice.base.bean;

public class GameUserSpeakStatus {
    public long uid;
    public int status;

    public GameUserSpeakStatus(long uid, int status) {
        this.uid = uid;
        this.status = status;
    }
}
