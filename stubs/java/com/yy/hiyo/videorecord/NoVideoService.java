// Stand-in for the host app's video SDK: IVideoPlayService and IVideoRecordService for a host without video; every operation reports its error.
package com.yy.hiyo.videorecord;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import com.yy.hiyo.videorecord.base.MyVideoSectionInfo;
import com.yy.hiyo.videorecord.bean.AddBackgroundConfig;
import com.yy.hiyo.videorecord.bean.CreateExporterConfig;
import com.yy.hiyo.videorecord.bean.EffectConfig;

public class NoVideoService implements IVideoPlayService, IVideoRecordService {
    public static final int ERROR_NO_VIDEO = -1;
    private static final String NO_VIDEO = "video is not available";

    @Override
    public IGameVideoView createGameVideoView(IGameVideoPlayListener listener, MyVideoSectionInfo info, int videoType, Point position,
                                              ViewGroup container, long id) {
        return new IGameVideoView() {
            @Override
            public void play(String path, int scaleType, int loopCount, int type) {
                listener.onError(id);
            }

            @Override
            public void pauseVideo() {
            }

            @Override
            public void resumeVideo() {
            }

            @Override
            public void finishVideo() {
            }

            @Override
            public void removeVideo() {
            }
        };
    }

    @Override
    public IEditVideoPlayer getEditVideoPlayer() {
        return new IEditVideoPlayer() {
            @Override
            public void create(ViewGroup container, String videoPath, ICreateCallback callback) {
            }

            @Override
            public void setOnClickListener(View.OnClickListener listener) {
            }

            @Override
            public void addBackgroundMusic(AddBackgroundConfig config) {
            }

            @Override
            public void combineVideo(String videoPath, String backgroundPath, ICombineCallback callback) {
                callback.onError();
            }

            @Override
            public void play(IPlayCallback callback) {
                callback.onError();
            }

            @Override
            public void pause() {
            }

            @Override
            public void destroy() {
            }
        };
    }

    @Override
    public IVideoRecord getVideoRecord() {
        return (config, callback) -> {
            callback.onCreateError(ERROR_NO_VIDEO, NO_VIDEO);
            return new IVideoExport() {
                @Override
                public void addEffect(EffectConfig effect) {
                }

                @Override
                public void export() {
                    callback.onExportError(ERROR_NO_VIDEO, NO_VIDEO);
                }

                @Override
                public void destroy() {
                }
            };
        };
    }

    @Override
    public int getVideoWidth(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            return width == null ? 0 : Integer.parseInt(width);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
