// Stand-in for the host app's in-game video view (com.yy.hiyo.videorecord.IGameVideoView).
package com.yy.hiyo.videorecord;

public interface IGameVideoView {
    void play(String path, int scaleType, int loopCount, int videoType);

    void pauseVideo();

    void resumeVideo();

    void finishVideo();

    void removeVideo();
}
