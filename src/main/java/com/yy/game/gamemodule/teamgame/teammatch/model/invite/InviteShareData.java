/*
 * Holds the five strings of one team-game invite or share: the link, the title, the image, the
 * card text and the message body. TeamMatchProvider fills all five together and builds a new
 * object on each request. The card text can name the selected mode, while the message body names
 * only the game.
 */
package com.yy.game.gamemodule.teamgame.teammatch.model.invite;

/** 分享或邀请组队游戏用的文案、图片和链接 */
public class InviteShareData {
    private String shareUrl;
    private String title;
    private String imagePath;
    private String cardText;
    private String shareContent;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getCardText() {
        return cardText;
    }

    public void setCardText(String cardText) {
        this.cardText = cardText;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }
}
