// Stand-in for the host app's observable user info (com.yy.appbase.kvo.UserInfoKS).
package com.yy.appbase.kvo;

import com.yy.appbase.data.UserInfoBean;
import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

import ikxd.pkgame.TeammateInfo;

public class UserInfoKS extends KvoSource {
    @KvoFieldAnnotation(name = "uid")
    public long uid;
    public long shadowUid;
    @KvoFieldAnnotation(name = "nick")
    public String nick;
    @KvoFieldAnnotation(name = "avatar")
    public String avatar;
    @KvoFieldAnnotation(name = "sex")
    public int sex;
    public String birthday;
    public String lastLoginLocation;
    public int hideLocation;
    public String locationTude;
    public long vid;
    public long firstLoginTime;
    public long lastLastLoginTime;

    public UserInfoKS() {
    }

    public UserInfoKS(long uid) {
        this.uid = uid;
    }

    public void update(UserInfoBean bean) {
        if (bean == null) {
            return;
        }
        setValue("uid", bean.getUid());
        setValue("nick", bean.getNick());
        setValue("avatar", bean.getAvatar());
        setValue("sex", bean.getSex());
        birthday = bean.getBirthday();
    }

    public void update(TeammateInfo info) {
        setValue("uid", info.uid == null ? 0L : info.uid);
        setValue("nick", info.nick);
        setValue("avatar", info.avatar);
        setValue("sex", info.sex == null ? 0 : info.sex);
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

    @Override
    public String toString() {
        return "UserInfoKS{uid=" + uid + ", nick=" + nick + "}";
    }
}
