// Stand-in for the host app's one play mode of a multi-mode game (com.yy.hiyo.game.base.gamemode.GameModeInfo).
package com.yy.hiyo.game.base.gamemode;

public class GameModeInfo {
    private int id;
    private int playerCount;
    private String name;
    private String desc;
    private String cardImgUrl;
    private int guideType;
    private String tagUrl;
    private int status;
    private String backgroundUrl;
    private String iconUrl;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getPlayerCount() { return playerCount; }
    public void setPlayerCount(int playerCount) { this.playerCount = playerCount; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getCardImgUrl() { return cardImgUrl; }
    public void setCardImgUrl(String cardImgUrl) { this.cardImgUrl = cardImgUrl; }
    public int getGuideType() { return guideType; }
    public void setGuideType(int guideType) { this.guideType = guideType; }
    public String getTagUrl() { return tagUrl; }
    public void setTagUrl(String tagUrl) { this.tagUrl = tagUrl; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getBackgroundUrl() { return backgroundUrl; }
    public void setBackgroundUrl(String backgroundUrl) { this.backgroundUrl = backgroundUrl; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
}
