// Stand-in for the host app's video SDK: IVideoPlayService and IVideoRecordService for a host without video: playing and combining report their error, an export copies the recorded video to its target as it is.
package com.yy.hiyo.videorecord;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import com.yy.hiyo.videorecord.base.MyVideoSectionInfo;
import com.yy.hiyo.videorecord.bean.AddBackgroundConfig;
import com.yy.hiyo.videorecord.bean.CreateExporterConfig;
import com.yy.hiyo.videorecord.bean.EffectConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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
            callback.onCreate();
            return new IVideoExport() {
                @Override
                public void addEffect(EffectConfig effect) {
                }

                /** No encoder here: the recorded video is copied to the target as it is (an error when there is none). */
                @Override
                public void export() {
                    File origin = new File(config.originPath);
                    File target = new File(config.targetPath);
                    try {
                        target.getAbsoluteFile().getParentFile().mkdirs();
                        Files.copy(origin.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException | RuntimeException e) {
                        callback.onExportError(ERROR_NO_VIDEO, e.toString());
                        return;
                    }
                    callback.onProgress(1f);
                    callback.onEnd(target.getPath());
                }

                @Override
                public void destroy() {
                }
            };
        };
    }

    @Override
    public int getVideoWidth(String videoPath) {
        return videoSize(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    @Override
    public int getVideoHeight(String videoPath) {
        return videoSize(videoPath, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    private static int videoSize(String videoPath, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String size = retriever.extractMetadata(key);
            return size == null ? 0 : Integer.parseInt(size);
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
