/*
 * Reasons why using a pre-downloaded package failed, each with the numeric code that getCode
 * returns.
 */
package com.yy.game.download;

/**
 * 使用预下载游戏包失败的原因
 */
public enum PreDownloadError {
    MD5_NOT_EQUALS(1),
    MOVE_FILE_ERROR(2);

    private final int code;

    PreDownloadError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
