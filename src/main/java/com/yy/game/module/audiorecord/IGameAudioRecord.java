/*
 * Game-facing recording API in which each call takes the request JSON sent by the game. Only
 * startRecord also takes a callback and returns a string, and destroy takes no arguments.
 */
package com.yy.game.module.audiorecord;

import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;

/**
 * 游戏内录音: 录制、上传、下载、播放; 参数都是游戏传来的 json
 */
public interface IGameAudioRecord {
    String startRecord(String reqJson, IComGameCallAppCallBack callBack);

    void cancelRecord(String reqJson);

    void stopRecord(String reqJson);

    void uploadRecord(String reqJson);

    void playRecord(String reqJson);

    void pausePlayRecord(String reqJson);

    void resumePlayRecord(String reqJson);

    void stopPlayRecord(String reqJson);

    void downloadRecord(String reqJson);

    void cancelDownloadRecord(String reqJson);

    void destroy();
}
