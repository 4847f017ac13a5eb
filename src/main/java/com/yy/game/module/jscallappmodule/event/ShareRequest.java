/*
 * Share request parsed from a game's JSON. Every field is read through a getter, and only
 * imagePath can be changed after parsing.
 */
package com.yy.game.module.jscallappmodule.event;

/**
 * 游戏发起的分享请求: shareType 为分享渠道, type/to 为分享内容类型和目标
 */
public class ShareRequest {
    private String gameId;
    /**
     * SharePanelTask uses this value both to pick how the share data is built and as the channel
     * passed to IIntlShareService.share.
     */
    private int shareType;
    private int type;
    private int to;
    private String title;
    private String text;
    private String webUrl;
    private String imageUrl;
    /**
     * The only field with a setter, so code can fill it in or replace it after the request has
     * been parsed.
     */
    private String imagePath;
    private String imageBase64;
    private String videoPath;
    private boolean systemShare;

    public String getGameId() {
        return gameId;
    }

    public int getShareType() {
        return shareType;
    }

    public int getType() {
        return type;
    }

    public int getTo() {
        return to;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean getSystemShare() {
        return systemShare;
    }
}
