// Stand-in for the host app's video play service (com.yy.hiyo.videorecord.IVideoPlayService).
package com.yy.hiyo.videorecord;

import android.graphics.Point;
import android.view.ViewGroup;

import com.yy.hiyo.videorecord.base.MyVideoSectionInfo;

public interface IVideoPlayService {
    IGameVideoView createGameVideoView(IGameVideoPlayListener listener, MyVideoSectionInfo info, int videoType, Point position,
                                       ViewGroup container, long id);

    IEditVideoPlayer getEditVideoPlayer();
}
