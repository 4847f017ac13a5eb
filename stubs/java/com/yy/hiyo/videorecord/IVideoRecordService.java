// Stand-in for the host app's video record service (com.yy.hiyo.videorecord.IVideoRecordService).
package com.yy.hiyo.videorecord;

public interface IVideoRecordService {
    IVideoRecord getVideoRecord();

    int getVideoWidth(String videoPath);

    int getVideoHeight(String videoPath);
}
