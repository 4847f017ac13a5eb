/*
 * Video playback calls a game can make: play takes the full parameters, and pause, resume and
 * finish name the video by id. Each call reports back through an IComGameCallAppCallBack.
 */
package com.yy.game.module.video;

import com.yy.game.module.jscallappmodule.handlers.comhandlers.videohandlers.bean.VideoPlayParams;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;

/**
 * 游戏里播放视频: 播放、暂停、继续、结束, id 为游戏给的视频 id
 */
public interface IGameVideoController {
    void play(VideoPlayParams params, IComGameCallAppCallBack callback);

    void pause(long id, IComGameCallAppCallBack callback);

    void resume(long id, IComGameCallAppCallBack callback);

    void finish(long id, IComGameCallAppCallBack callback);
}
