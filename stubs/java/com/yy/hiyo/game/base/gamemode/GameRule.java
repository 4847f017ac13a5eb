// Stand-in for the host app's one rule page of a game (com.yy.hiyo.game.base.gamemode.GameRule).
package com.yy.hiyo.game.base.gamemode;

public class GameRule {
    private String bgUrl;
    private String content;
    private String title;

    public String getBgUrl() { return bgUrl; }
    public void setBgUrl(String bgUrl) { this.bgUrl = bgUrl; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
