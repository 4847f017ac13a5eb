// Stand-in for the host app's play modes of a multi-mode game (com.yy.hiyo.game.base.gamemode.MultiModeInfo).
package com.yy.hiyo.game.base.gamemode;

import java.util.List;

public class MultiModeInfo {
    private String bgColor;
    private String imBgUrl;
    private String matchBgUrl;
    private List<GameModeInfo> modeList;

    public String getBgColor() { return bgColor; }
    public void setBgColor(String bgColor) { this.bgColor = bgColor; }
    public String getImBgUrl() { return imBgUrl; }
    public void setImBgUrl(String imBgUrl) { this.imBgUrl = imBgUrl; }
    public String getMatchBgUrl() { return matchBgUrl; }
    public void setMatchBgUrl(String matchBgUrl) { this.matchBgUrl = matchBgUrl; }
    public List<GameModeInfo> getModeList() { return modeList; }
    public void setModeList(List<GameModeInfo> modeList) { this.modeList = modeList; }

    public GameModeInfo findAvailModeById(int id) {
        if (modeList != null) {
            for (GameModeInfo mode : modeList) {
                if (mode.getId() == id) {
                    return mode.getStatus() == 0 || mode.getStatus() == 3 ? mode : null;
                }
            }
        }
        return null;
    }
}
