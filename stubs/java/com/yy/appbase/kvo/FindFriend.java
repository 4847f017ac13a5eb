// Stand-in for the host app's invitable friend (com.yy.appbase.kvo.FindFriend).
package com.yy.appbase.kvo;

import ikxd.apigateway.UserInfo;

public class FindFriend {
    private long uid;
    private String nick;
    private String avatar;
    private int sex;
    private long type;
    private boolean online;
    private boolean inGame;
    private boolean matching;

    public static FindFriend transform(UserInfo info) {
        FindFriend f = new FindFriend();
        f.uid = info.uid == null ? 0 : info.uid;
        f.nick = info.nick;
        f.avatar = info.avatar;
        f.sex = info.sex == null ? 0 : info.sex;
        f.online = Boolean.TRUE.equals(info.online);
        return f;
    }

    public long getUid() { return uid; }
    public String getNick() { return nick; }
    public String getAvatar() { return avatar; }
    public int getSex() { return sex; }
    public long getType() { return type; }
    public void setType(long type) { this.type = type; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isInGame() { return inGame; }
    public void setInGame(boolean inGame) { this.inGame = inGame; }
    public boolean isMatching() { return matching; }
    public void setMatching(boolean matching) { this.matching = matching; }
}
