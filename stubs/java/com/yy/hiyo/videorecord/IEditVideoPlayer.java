// Stand-in for the host app's video editing player (com.yy.hiyo.videorecord.IEditVideoPlayer).
package com.yy.hiyo.videorecord;

import android.view.View;
import android.view.ViewGroup;

import com.yy.hiyo.videorecord.bean.AddBackgroundConfig;

public interface IEditVideoPlayer {
    void create(ViewGroup container, String videoPath, ICreateCallback callback);

    void setOnClickListener(View.OnClickListener listener);

    void addBackgroundMusic(AddBackgroundConfig config);

    void combineVideo(String videoPath, String backgroundPath, ICombineCallback callback);

    void play(IPlayCallback callback);

    void pause();

    void destroy();

    interface ICreateCallback {
        void onPrepared();
    }

    interface ICombineCallback {
        void onSuccess();

        void onError();
    }

    interface IPlayCallback {
        void onStart();

        void onComplete();

        void onError();
    }
}
