// Stand-in for the host app's in-game video playback listener (com.yy.hiyo.videorecord.IGameVideoPlayListener).
package com.yy.hiyo.videorecord;

public interface IGameVideoPlayListener {
    void onLoading(long id);

    void onFirstFrame(long id);

    void onPlaying(long id);

    void onPausing(long id);

    void onResume(long id);

    void onPlayBack(long id);

    void onPlayerPlayCompletion(long id);

    void onError(long id);
}
