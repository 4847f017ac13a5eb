// Stand-in for the game SDK's player info (com.yy.hago.gamesdk.bean.UserInfo).
package com.yy.hago.gamesdk.bean;

public class UserInfo {
    public final String nick;
    public final String avatar;
    public final int sex;
    public final String birthday;
    public final String city;
    public final String sign;
    public final String lang;
    public final long uid;

    public UserInfo(String nick, String avatar, int sex, String birthday, String city, String sign, String lang, long uid) {
        this.nick = nick;
        this.avatar = avatar;
        this.sex = sex;
        this.birthday = birthday;
        this.city = city;
        this.sign = sign;
        this.lang = lang;
        this.uid = uid;
    }
}
