// Stand-in for the host app's IM game invite payload (com.yy.appbase.im.GameMessageModel).
package com.yy.appbase.im;

import java.io.Serializable;

public class GameMessageModel implements Serializable {
    private int type;
    private int inviteType;
    private int from;
    private String pkId;
    private String teamId;
    private String gameId;
    private String gameName;
    private int gameVersion;
    private int gameTemplate;
    private boolean goldGame;
    private long fromUserId;
    private long toUserId;
    private String fromUserName;
    private String fromUserAvatar;
    private int fromUserSex;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getInviteType() { return inviteType; }
    public void setInviteType(int inviteType) { this.inviteType = inviteType; }
    public int getFrom() { return from; }
    public void setFrom(int from) { this.from = from; }
    public String getPkId() { return pkId; }
    public void setPkId(String pkId) { this.pkId = pkId; }
    public String getTeamId() { return teamId; }
    public void setTeamId(String teamId) { this.teamId = teamId; }
    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getGameName() { return gameName; }
    public void setGameName(String gameName) { this.gameName = gameName; }
    public int getGameVersion() { return gameVersion; }
    public void setGameVersion(int gameVersion) { this.gameVersion = gameVersion; }
    public int getGameTemplate() { return gameTemplate; }
    public void setGameTemplate(int gameTemplate) { this.gameTemplate = gameTemplate; }
    public boolean isGoldGame() { return goldGame; }
    public void setGoldGame(boolean goldGame) { this.goldGame = goldGame; }
    public long getFromUserId() { return fromUserId; }
    public void setFromUserId(long fromUserId) { this.fromUserId = fromUserId; }
    public long getToUserId() { return toUserId; }
    public void setToUserId(long toUserId) { this.toUserId = toUserId; }
    public String getFromUserName() { return fromUserName; }
    public void setFromUserName(String fromUserName) { this.fromUserName = fromUserName; }
    public String getFromUserAvatar() { return fromUserAvatar; }
    public void setFromUserAvatar(String fromUserAvatar) { this.fromUserAvatar = fromUserAvatar; }
    public int getFromUserSex() { return fromUserSex; }
    public void setFromUserSex(int fromUserSex) { this.fromUserSex = fromUserSex; }
}
