/*
 * Drives an edit video player that previews a recorded game video, with optional background music,
 * after combining it with a dynamically loaded background resource. startPreview creates the
 * player on first use and combines and plays once the player reports it is prepared; later calls
 * reuse the prepared player. playingState publishes playback, while isPrepared and isCombining
 * decide whether togglePlayback may act. Events reach the host through PreviewCallback, which also
 * supplies the view that holds the player.
 */
package com.yy.game.gamemodule.argame

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.yy.appbase.extension.isTrue
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.base.utils.StringUtils
import com.yy.game.DR
import com.yy.hiyo.dyres.api.DyResLoader
import com.yy.hiyo.dyres.api.IDRCallback
import com.yy.hiyo.videorecord.IEditVideoPlayer
import com.yy.hiyo.videorecord.IVideoPlayService
import com.yy.hiyo.videorecord.bean.AddBackgroundConfig

class VideoPreviewPresent(val mCallback: PreviewCallback) {
    private val tag = "VideoPreviewPresent"
    private var editVideoPlayer: IEditVideoPlayer? = null
    private var previewPath: String = ""
    private var combinePath: String = ""
    private var isPrepared: Boolean = false
    /**
     * This is posted true when play is requested and false on pause, completion or error. Because
     * postValue applies the value later on the main thread, a read right afterwards may still show
     * the old state.
     */
    val playingState: MutableLiveData<Boolean> = MutableLiveData()
    private var isCombining: Boolean = false
    private var musicPath = ""

    /**
     * Default callback that forwards start and completion to mCallback and ignores errors.
     */
    val playCallback = object : IEditVideoPlayer.IPlayCallback {
        override fun onStart() {
            mCallback.onPreviewStarted()
        }

        override fun onComplete() {
            mCallback.onPreviewCompleted()
        }
        override fun onError() {
        }
    }



    fun setPrepared(b : Boolean) {
        isPrepared = b
    }

    fun setCombining(b: Boolean) {
        isCombining = b;
    }

    /**
     * musicPath is stored before combining because combineWithMusic reads the field rather than a
     * parameter.
     */
    @Synchronized
    fun startPreview(previewPath: String, combinePath: String, musicPath: String) {
        MLog.info(tag, "preView $previewPath, comPath=${combinePath}")
        this.previewPath = previewPath
        this.combinePath = combinePath
        this.musicPath = musicPath
        if(editVideoPlayer == null) {
            createEditPlayer(object: IEditVideoPlayer.ICreateCallback {
                override fun onPrepared() {
                    setPrepared(true)
                    combineWithMusic(combinePath)
                }
            }, previewPath)
        } else {
            if (isPrepared) {
                combineWithMusic(combinePath);
            } else {
                // A second call while the player is still preparing is dropped with only a log;
                // the first call's onPrepared still runs its own combine.
                MLog.error(tag, "还未初始化成功，不允许操作预览播放器");
            }
        }
    }

    private fun combineWithMusic(videoPath: String) {
        // 播放中, 不做处理， 直接返回
        if (playingState.value.isTrue()) {
            return;
        }
        val addBackgroundConfig = AddBackgroundConfig()
        if ( musicPath.isNotEmpty()) {
            addBackgroundConfig.setPath(musicPath)
            editVideoPlayer?.addBackgroundMusic(addBackgroundConfig)
        }

        // An empty path plays the preview as it is. Otherwise isCombining stays true until the
        // combine reports success or error, which keeps togglePlayback from starting playback in
        // the meantime.
        if (StringUtils.isEmpty(videoPath)) {
            playVideo(playCallback)
        } else {
            isCombining = true
            combineVideo(videoPath, object: IEditVideoPlayer.ICombineCallback {
                override fun onSuccess() {
                    setCombining(false)
                    playVideo(playCallback)
                }

                override fun onError() {
                    setCombining(false)
                }
            })
        }
    }

    private fun createEditPlayer (callback: IEditVideoPlayer.ICreateCallback, previewPath: String) {
        MLog.info(tag, "createEditPlayer")
        // Without a preview view no player is made, so isPrepared stays false and the next
        // startPreview tries to create one again.
        mCallback.getPreviewView()?.let {
            editVideoPlayer = (ServiceManagerProxy.getInstance().getService(IVideoPlayService::class.java) as IVideoPlayService)
                    .editVideoPlayer
                    .apply {
                        create(it, previewPath, callback)
                    }
        }
        editVideoPlayer?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                mCallback.onViewClicked()
            }
        })
    }

    private fun combineVideo(videoPath: String, callback: IEditVideoPlayer.ICombineCallback) {
        // The background file is fetched first, and a failure to fetch it reaches the caller as a
        // combine error.
        DyResLoader.getResFilePath(
                DR.ar_bg_yellow,
                object : IDRCallback {
                    override fun onSucceed(filePath: String) {
                        editVideoPlayer?.combineVideo(videoPath, filePath, object: IEditVideoPlayer.ICombineCallback {
                            override fun onSuccess() {
                                MLog.info(tag, "添加合成视屏成功")
                                callback.onSuccess()
                            }

                            override fun onError() {
                                MLog.error(tag, "添加合成视屏失败")
                                callback.onError()
                            }
                        })
                    }

                    override fun onFailed(msg: String) {
                        callback.onError()
                    }
                })
    }

    /**
     * The given onStart fires as soon as play is requested, because the inner onStart is empty;
     * completion and error clear playingState first.
     */
    private fun playVideo(callback : IEditVideoPlayer.IPlayCallback?) {
        editVideoPlayer?.play(
            object : IEditVideoPlayer.IPlayCallback {
                override fun onStart() {}
                override fun onComplete() {
                    playingState.postValue(false)
                    callback?.onComplete()
                }
                override fun onError() {
                    playingState.postValue(false)
                    callback?.onError()
                }

            })
        playingState.postValue(true)
        callback?.onStart()
    }

    fun togglePlayback() {
        MLog.info(tag, "changePreviewStatus , isPrepared${isPrepared}\n"
                +"isCombineing=${isCombining}\n"
                + "isplaying=${playingState}"
        )
        // Nothing happens until the player is prepared; then it pauses if playing, or plays unless
        // a combine is still running.
        if (isPrepared) {
            if (playingState.value.isTrue()) {
                editVideoPlayer?.pause()
                playingState.postValue(false)
            } else {
                if (!isCombining) {
                    playVideo(playCallback)
                }
            }
        }
    }

    fun destroyPlayer() {
        // With the field set to null, the next startPreview builds a new player.
        MLog.error(tag, "deatroy")
        editVideoPlayer?.destroy()
        editVideoPlayer = null;
    }

    /**
     * getPreviewView may return null, and then no player is created.
     */
    interface PreviewCallback {
        fun onPreviewCompleted()
        fun onPreviewStarted()
        fun onViewClicked()
        fun getPreviewView() : ViewGroup?
    }

}
