/*
 * Shows game-requested videos in a layer over the game container and relays the player's state
 * changes back to the game. play moves to the main thread, where playVideo drops any view with the
 * same id. It then builds a new view through IVideoPlayService inside a fresh full-size layer and
 * starts it. Views are kept by id in videoViews so pause, resume and finish can reach them later.
 * Player events arrive through IGameVideoPlayListener, and most of them send the game a {"code":0}
 * message through a queue executor; playback and first-frame events send nothing.
 */
package com.yy.game.module.video

import android.graphics.Point
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.yy.appbase.core.DefaultController
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYFrameLayout
import com.yy.base.taskexecutor.IQueueTaskExecutor
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser
import com.yy.framework.core.Environment
import com.yy.game.gamemodule.GameModuleCallback
import com.yy.game.module.appcallgamemodle.AppCallGameRouter
import com.yy.game.module.gameroom.ui.EngineConfigFactory
import com.yy.game.module.jscallappmodule.handlers.comhandlers.videohandlers.bean.VideoPlayParams
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.module.appcallgamemodle.AppNotifyGameDefine
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.videorecord.IGameVideoPlayListener
import com.yy.hiyo.videorecord.IGameVideoView
import com.yy.hiyo.videorecord.IVideoPlayService
import com.yy.hiyo.videorecord.base.MyVideoSectionInfo
import org.json.JSONException

/**
 * Plays videos requested by a game and notifies the game of the playback state.
 */
class GameVideoController(
    env: Environment,
    private val notifyGameRouter: AppCallGameRouter,
    private val mCallback: GameModuleCallback
) : DefaultController(env), IGameVideoController,
    IGameVideoPlayListener {
    /**
     * The current video layer; each playVideo call detaches the old one and attaches a new one, so
     * at most one layer from this controller is attached at a time.
     */
    private var videoContainer: ViewGroup? = null
    /**
     * Video views keyed by the game's id; an entry is removed by finish, by completion, or when
     * the same id is played again.
     */
    private val videoViews: MutableMap<Long, IGameVideoView> = LinkedHashMap()
    /**
     * Queue used by postToQueue for all game notifications; it is assigned in init.
     */
    private val executor: IQueueTaskExecutor
    /**
     * Supplies the gid for resolving play type 2 paths; when it is null, an empty gid is used.
     */
    private var gameInfo: GameInfo? = null
    fun setGameInfo(gameInfo: GameInfo?) {
        this.gameInfo = gameInfo
    }

    /**
     * Only logs on the calling thread; the work runs on the main thread, where a null container or
     * null params drops the request. The callback is not used.
     */
    override fun play(
        b: VideoPlayParams?,
        callback: IComGameCallAppCallBack
    ) {
        MLog.info(TAG, "play id " + b?.id)
        YYTaskExecutor.postToMainThread {
            val container = mCallback.gameContainer
            if (null != container) {
                if (b != null) {
                    playVideo(container, b)
                }
            }
        }
    }

    /**
     * Ids not in the map are ignored, here and in resume and finish; none of the three uses the
     * callback.
     */
    override fun pause(id: Long, callback: IComGameCallAppCallBack) {
        val view = videoViews[id]
        view?.pauseVideo()
    }

    override fun resume(id: Long, callback: IComGameCallAppCallBack) {
        val view = videoViews[id]
        view?.resumeVideo()
    }

    /**
     * Stops the view and removes it from the map, so a repeated finish for the same id does
     * nothing.
     */
    override fun finish(id: Long, callback: IComGameCallAppCallBack) {
        val view = videoViews[id]
        view?.finishVideo()
        videoViews.remove(id)
    }

    private fun playVideo(
        group: ViewGroup,
        b1: VideoPlayParams
    ) {
        val videoInfo = MyVideoSectionInfo()
        videoInfo.mWidth = b1.getWidth()
        videoInfo.mHeight = b1.getHeight()
        val point = Point(b1.getX(), b1.getY())
        // Removing the old view first keeps at most one view per id.
        if (videoViews.containsKey(b1.getId())) {
            val view = videoViews[b1.getId()]
            view?.removeVideo()
            videoViews.remove(b1.getId())
        }
        // A missing service manager or service throws NullPointerException inside the main-thread
        // task.
        val service = serviceManager?.getService(
            IVideoPlayService::class.java
        )?: throw NullPointerException()
        // attachContainer is evaluated here, so every play call detaches the previous layer and
        // adds a new one, even for a new id.
        val view: IGameVideoView = service.createGameVideoView(
            this,
            videoInfo,
            b1.videoType,
            point,
            attachContainer(group),
            b1.getId()
        )
        // The view is registered even when src is empty and nothing is played.
        videoViews[b1.getId()] = view
        val scaleType = getScaleType(b1)
        if (TextUtils.isEmpty(b1.getSrc())) {
            MLog.info(TAG, "error! reallyPlay src is empty")
        } else {
            var fullPath = b1.getSrc()
            // Ordinary sources are played with type 100; play type 2 switches this to 2.
            var videoType = 100
            // play type 2: the source path is relative to the game's cache directory
            if (b1.getPlayType() == 2) {
                // For gid "abc" and src "v/a.mp4", the path is the cache directory for "abc"
                // followed directly by "v/a.mp4"; no separator is added here.
                fullPath = EngineConfigFactory.getGameCacheDir(gameInfo?.gid ?: "") + b1.getSrc()
                videoType = 2
            }
            // The loop argument is -1 for looping videos and 0 otherwise.
            view.play(fullPath, scaleType, if (b1.isLoop()) -1 else 0, videoType)
        }
    }

    /**
     * Maps "fill" to 1 and "contain" to 2; any other mode, including null, falls through to 0.
     */
    private fun getScaleType(b1: VideoPlayParams): Int {
        var scaleType = 0
        when (b1.getScaleMode()) {
            "fill" -> scaleType =
                1
            "contain" -> scaleType =
                2
            else -> {
            }
        }
        return scaleType
    }

    /**
     * Replaces the previous video layer with a new full-size one inside [group].
     */
    private fun attachContainer(group: ViewGroup): ViewGroup {
        // A failure to detach the old layer is logged, and it is rethrown only in local builds.
        if (videoContainer != null) {
            val layer = videoContainer as View?
            if (layer!!.parent != null && layer.parent is ViewGroup) {
                try {
                    (layer.parent as ViewGroup).removeView(layer)
                } catch (e: Exception) {
                    MLog.error("removeSelfFromParent", e)
                    if (RuntimeContext.isLocalBuild()) {
                        throw e
                    }
                }
            }
            videoContainer = null
        }
        // The new layer fills the group and is added after the existing children, so it is drawn
        // above them.
        videoContainer = YYFrameLayout(mContext)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        params.gravity = Gravity.START
        videoContainer!!.layoutParams = params
        group.addView(videoContainer)
        return videoContainer!!
    }

    /**
     * Builds a JSON object from alternating keys and values, e.g. ("code", 0) gives {"code":0}. No
     * arguments give "{}", an odd count throws IllegalArgumentException, and a JSONException is
     * logged and also gives "{}".
     */
    private fun formatJson(vararg params: Any): String {
        if (params.isNullOrEmpty()) {
            return "{}"
        }
        if (params.size % 2 != 0) {
            throw IllegalArgumentException("format json params is illegal")
        }
        try {
            val json = JsonParser.obtainJSONObject()
            for (i in params.indices step 2) {
                json.put(params[i].toString(), params[i + 1])
            }
            return json.toString()
        } catch (e: JSONException) {
            MLog.error(TAG, "formatJson", e)
        }
        return "{}"
    }

    /**
     * Runs the task on the queue with zero delay; null is ignored.
     */
    private fun postToQueue(runnable: Runnable?) {
        if (runnable == null) {
            return
        }
        executor.execute(runnable, 0)
    }

    /**
     * The notification runs later on the queue, so this log line can appear before the game is
     * notified.
     */
    fun sendPausing(id: Long) {
        val runnable =
            Runnable {
                val json = formatJson("code", 0)
                notifyGameRouter.notifyGame(
                    json,
                    AppNotifyGameDefine.PauseVideo,
                    id
                )
            }
        postToQueue(runnable)
        MLog.info(TAG, "pausing id $id")
    }

    override fun onPausing(id: Long) {
        sendPausing(id)
    }

    /**
     * Playback events are accepted, but nothing is sent to the game.
     */
    fun sendPlayBack(id: Long) {}
    override fun onPlayBack(id: Long) {
        sendPlayBack(id)
    }

    fun sendPlaying(id: Long) {
        val runnable =
            Runnable {
                val json = formatJson("code", 0)
                notifyGameRouter.notifyGame(
                    json,
                    AppNotifyGameDefine.StartVideo,
                    id
                )
            }
        postToQueue(runnable)
        MLog.info(TAG, "playing id $id")
    }

    override fun onPlaying(id: Long) {
        sendPlaying(id)
    }

    fun sendResume(id: Long) {
        val runnable =
            Runnable {
                val json = formatJson("code", 0)
                notifyGameRouter.notifyGame(
                    json,
                    AppNotifyGameDefine.ResumeVideo,
                    id
                )
            }
        postToQueue(runnable)
        MLog.info(TAG, "resume id $id")
    }

    override fun onResume(id: Long) {
        sendResume(id)
    }

    /**
     * First-frame events are only logged; the game is not notified.
     */
    fun sendFirstFrame(id: Long) {
        MLog.info(TAG, "firstFrame id $id")
    }

    override fun onFirstFrame(id: Long) {
        sendFirstFrame(id)
    }

    /**
     * Errors also carry code 0; only the ErrorVideo event type marks the failure to the game.
     */
    fun sendError(id: Long) {
        val runnable =
            Runnable {
                val json = formatJson("code", 0)
                notifyGameRouter.notifyGame(
                    json,
                    AppNotifyGameDefine.ErrorVideo,
                    id
                )
            }
        postToQueue(runnable)
        MLog.info(TAG, "error id $id")
    }

    override fun onError(id: Long) {
        sendError(id)
    }

    /**
     * Completion drops the map entry without calling finishVideo or removeVideo on the view, then
     * sends StopVideo.
     */
    fun sendCompletion(id: Long) {
        videoViews.remove(id)
        val runnable =
            Runnable {
                val json = formatJson("code", 0)
                notifyGameRouter.notifyGame(
                    json,
                    AppNotifyGameDefine.StopVideo,
                    id
                )
            }
        postToQueue(runnable)
        MLog.info(TAG, "onPlayerPlayCompletion id $id")
    }

    override fun onPlayerPlayCompletion(id: Long) {
        sendCompletion(id)
    }

    fun sendLoading(id: Long) {
        val runnable =
            Runnable {
                val json = formatJson("code", 0)
                notifyGameRouter.notifyGame(
                    json,
                    AppNotifyGameDefine.LoadingVideo,
                    id
                )
            }
        postToQueue(runnable)
        MLog.info(TAG, "loading id $id")
    }

    override fun onLoading(id: Long) {
        sendLoading(id)
    }

    companion object {
        private const val TAG = "GameVideoController"
    }

    /**
     * The notification queue is created when the controller is constructed, before any event can
     * be posted.
     */
    init {
        executor = YYTaskExecutor.createAQueueExcuter()
    }
}
