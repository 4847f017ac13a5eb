// Stand-in for the host app's game barrage message bean, sent as JSON (com.yy.hiyo.game.base.BarrageInfo).
package com.yy.hiyo.game.base;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BarrageInfo {
    @SerializedName("user")
    public User user;
    @SerializedName("danmu")
    public Barrage mDanmu;

    public BarrageInfo() {
    }

    public BarrageInfo(User user, Barrage danmu) {
        this.user = user;
        this.mDanmu = danmu;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static class User {
        public long uid;
        public String avatar;
        public String nick;
        public int sex;

        public User() {
        }

        public User(long uid, String avatar, String nick, int sex) {
            this.uid = uid;
            this.avatar = avatar;
            this.nick = nick;
            this.sex = sex;
        }
    }

    public static class Barrage {
        public String txt;
        public long time;
        public String color;

        public Barrage() {
        }

        public Barrage(String txt, long time, String color) {
            this.txt = txt;
            this.time = time;
            this.color = color;
        }
    }
}
