/*
 * Plain mutable holder for four share fields, with a getter and setter for each. Nothing is
 * checked, and every field is null until set, so readers must handle missing values.
 */
package com.yy.game.share;

/**
 * 游戏通用分享参数, 由游戏传来的json解析
 */
public class CommonShareData {
    private String title;
    private String content;
    private String goToUrl;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoToUrl() {
        return goToUrl;
    }

    public void setGoToUrl(String goToUrl) {
        this.goToUrl = goToUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
