/*
 * Read-only video playback request from the game: source, on-screen rectangle, type codes, looping
 * and scale mode. There are no setters, so values arrive only through field-level access.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers.videohandlers.bean;

/**
 * 游戏请求播放视频的参数
 */
public class VideoPlayParams {
    private long id;
    private String src;
    /**
     * Position and size stay plain ints exactly as received; no unit conversion happens here.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private int videoType;
    private int playType;
    private boolean loop;
    private String scaleMode;

    public long getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVideoType() {
        return videoType;
    }

    public int getPlayType() {
        return playType;
    }

    public boolean isLoop() {
        return loop;
    }

    public String getScaleMode() {
        return scaleMode;
    }
}
