/*
 * A plain holder of a share request's parameters. Only the four path fields have setters; the
 * others keep the values they were built with or their defaults of empty strings and 0.
 */
package com.yy.game.gamemodule.argame;

/**
 * AR 游戏请求分享录像时带来的参数(JSON); 路径先是游戏里的相对路径, 再被换成游戏缓存目录下的路径
 */
public class ShareParam {
    /** 游戏录下的视频, 用于预览和导出 */
    private String preViewPath = "";
    /** 需要与背景合成的视频, 空表示不合成 */
    private String comPath = "";
    private String coverPath = "";
    /**
     * Background sound used by both the preview and the export.
     */
    private String bgSoundPath = "";
    private String gameId = "";
    private long otherUid;
    private int score;
    private int star;
    /**
     * Passed to every VideoExportPresent that the share controller creates for this request.
     */
    private int awardType;
    /**
     * When non-empty, this link is shortened and shared in place of the uploaded video URL.
     */
    private String innerJumpLink = "";
    /** 分享出去的文字 */
    private String description = "";

    public String getPreViewPath() {
        return preViewPath;
    }

    public void setPreViewPath(String preViewPath) {
        this.preViewPath = preViewPath;
    }

    public String getComPath() {
        return comPath;
    }

    public void setComPath(String comPath) {
        this.comPath = comPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getBgSoundPath() {
        return bgSoundPath;
    }

    public void setBgSoundPath(String bgSoundPath) {
        this.bgSoundPath = bgSoundPath;
    }

    public String getGameId() {
        return gameId;
    }

    public long getOtherUid() {
        return otherUid;
    }

    public int getScore() {
        return score;
    }

    public int getStar() {
        return star;
    }

    public int getAwardType() {
        return awardType;
    }

    public String getInnerJumpLink() {
        return innerJumpLink;
    }

    public String getDescription() {
        return description;
    }
}
