// Stand-in for the host app's user profile bean (com.yy.appbase.data.UserInfoBean).
package com.yy.appbase.data;

import java.util.List;

public class UserInfoBean {
    private long uid;
    private long shadowUid;
    private String nick;
    private String avatar;
    private int sex;
    private String birthday;
    private List<String> album;

    public UserInfoBean() {
    }

    public UserInfoBean(UserInfoBean o) {
        uid = o.uid;
        shadowUid = o.shadowUid;
        nick = o.nick;
        avatar = o.avatar;
        sex = o.sex;
        birthday = o.birthday;
        album = o.album;
    }

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public long getShadowUid() { return shadowUid; }
    public void setShadowUid(long shadowUid) { this.shadowUid = shadowUid; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public List<String> getAlbum() { return album; }
    public void setAlbum(List<String> album) { this.album = album; }
}
