/*
 * Shows a fixed-size floating card for one recommended game: its icon, first tag, name, a given
 * text line and an animated play button. Tapping play either leaves the current game and starts
 * this one, or, if the game is not valid, restarts its download and binds to its download info.
 * Once bound, download state events swap the play button for a progress bar. While downloading, a
 * one-second tick drives a simulated progress value. The owner calls loadSvgas to load the two
 * SVGA animations and release to stop ticking, drop KVO bindings and stop animations.
 */
package com.yy.game.gamerecom.ui.v2

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.opensource.svgaplayer.hago.SVGAImageView
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.ui.widget.image.RoundImageView
import com.yy.appbase.util.RepeatClickUtils
import com.yy.base.event.kvo.KvoEventIntent
import com.yy.base.event.kvo.KvoMethodAnnotation
import com.yy.base.event.kvo.helper.KvoBinder
import com.yy.base.imageloader.ImageLoader
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYConstraintLayout
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.ResolutionUtils
import com.yy.game.DR
import com.yy.game.R
import com.yy.game.gamerecom.GameClickCallback
import com.yy.game.gamerecom.GameRecomReport
import com.yy.game.gamerecom.bean.GameItem
import com.yy.game.gamerecom.domain.GameRecomReporter
import com.yy.game.gamerecom.ui.anim.RecomViewAnimator
import com.yy.hiyo.dyres.api.DyResLoader
import com.yy.hiyo.game.base.bean.GameDownloadInfo
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.service.IGameCenterService
import com.yy.hiyo.game.service.IGameService
import com.yy.hiyo.game.service.callback.ILeaveGameCallback
import java.math.BigDecimal
import kotlin.math.atan

/**
 * The class only has a constructor taking the game, text and optional callback, not the standard
 * view constructors, so the lint check is suppressed.
 */
@SuppressLint("ViewConstructor")
class RecommendGameFloatView(
    context: Context,
    private val recommendGame: GameItem,
    private val randomText: String,
    private val listener: GameClickCallback?
) : YYConstraintLayout(context) {

    /**
     * Both services are looked up lazily, so nothing is fetched until the first play click.
     */
    private val gameService: IGameService by lazy { ServiceManagerProxy.getService(IGameService::class.java) }
    private val gameCenterService: IGameCenterService by lazy { ServiceManagerProxy.getService(IGameCenterService::class.java) }
    /**
     * Tick counter used as the progress input; it starts at 1 and is reset to 1 by stopTicking.
     */
    private var elapsed = 1

    /**
     * Each run draws progress for the current count, then increments it and reposts itself on the
     * view's handler every second until stopTicking removes it.
     */
    private val tickTask = object : Runnable {
        override fun run() {
            updateProgress()
            ++elapsed
            handler.postDelayed(this, 1000)
        }
    }

    init {
        initView()
    }

    private fun initView() {
        // The layout is inflated into this view, and then the size is fixed at 155 by 210 dp.
        LayoutInflater.from(context).inflate(R.layout.view_recommend_game_float, this, true)
        layoutParams =
            ViewGroup.LayoutParams(ResolutionUtils.dip2Px(155f), ResolutionUtils.dip2Px(210f))
        // The play click is reported after playGame returns, even when playGame was throttled and
        // did nothing.
        findViewById<YYTextView>(R.id.playView).setOnClickListener {
            playGame(recommendGame.gameInfo)
            GameRecomReporter.onPlayClick(recommendGame.gameInfo.gid, true)
        }
        bindGameInfo(recommendGame.gameInfo)
    }

    private fun bindGameInfo(gameInfo: GameInfo) {
        ImageLoader.loadImage(findViewById<RoundImageView>(R.id.gameIconView), gameInfo.iconUrl, R.drawable.icon_default_photo)
        // Only the first value of the tag map is shown; a null or empty map hides the tag view.
        val tagMaps = gameInfo.tagMaps?.values
        if (tagMaps.isNullOrEmpty()) {
            findViewById<YYTextView>(R.id.tagView).visibility = View.GONE
        } else {
            findViewById<YYTextView>(R.id.tagView).apply {
                visibility = View.VISIBLE
                text = tagMaps.first()
            }
        }
        findViewById<YYTextView>(R.id.gameNameView).text = gameInfo.gname
        findViewById<YYTextView>(R.id.randomTextView).text = randomText
        RecomViewAnimator.startAnimation(findViewById<YYTextView>(R.id.playView))
    }

    /**
     * The two SVGA loads are kept out of init, so the caller decides when they start.
     */
    fun loadSvgas() {
        DyResLoader.loadSvga(
            findViewById<SVGAImageView>(R.id.svgaImageView),
            DR.sv_recom_game_float_wave,
            true
        )
        DyResLoader.loadSvga(
            findViewById<SVGAImageView>(R.id.apertureSvgaImageView),
            DR.recommend_game_float_aperture,
            true
        )
    }

    /**
     * Called for changes to the bound GameDownloadInfo's state. Finish and fail/pause return
     * early. A null state or any other state falls through to show the progress bar and hide the
     * play button.
     */
    @KvoMethodAnnotation(name = "state", sourceClass = GameDownloadInfo::class, thread = 1)
    fun onUpdateDownloadState(event: KvoEventIntent) {
        val gameDownloadInfo = event.source<GameDownloadInfo>()
        gameDownloadInfo.state?.let { realState ->
            when (realState) {
                GameDownloadInfo.DownloadState.download_finish -> {
                    stopTicking()
                    findViewById<ProgressBar>(R.id.progressView).progress = 100
                    findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
                    findViewById<YYTextView>(R.id.playView).visibility = View.VISIBLE
                    RecomViewAnimator.startAnimation(findViewById<YYTextView>(R.id.playView))
                    GameRecomReport.reportDownloadFinish(
                        "1",
                        recommendGame.gameInfo.gid, recommendGame.source.toString()
                    )
                    return
                }
                // Unlike finish, this branch shows the play button again without restarting its
                // animation and sends no report.
                GameDownloadInfo.DownloadState.download_fail, GameDownloadInfo.DownloadState.download_pause -> {
                    stopTicking()
                    findViewById<ProgressBar>(R.id.progressView).visibility = View.GONE
                    findViewById<YYTextView>(R.id.playView).visibility = View.VISIBLE
                    return
                }
                else -> {
                }
            }
        }
        findViewById<ProgressBar>(R.id.progressView).visibility = View.VISIBLE
        findViewById<YYTextView>(R.id.playView).visibility = View.GONE
        findViewById<YYTextView>(R.id.playView).clearAnimation()
    }

    /**
     * This is initialized after the init block runs, which works only because initView never
     * touches it.
     */
    private val kvoBinder = KvoBinder(this)

    private fun playGame(gameInfo: GameInfo) {
        // The throttle is keyed by a fixed string, so repeated play taps within its window are
        // dropped.
        if (!RepeatClickUtils.canRepeatClick("recommend_game_play_click")) {
            MLog.error("RecommendGameFloatView", "click play too fast.")
            return
        }
        val isValid = gameService.isGameValid(gameInfo)
        // The listener learns the validity before either branch acts.
        listener?.onGameClick(gameInfo, isValid, "1")
        if (isValid) {
            MLog.info("RecommendGameFloatView", "game is valid,gid: ${gameInfo.gid}")
            // The new game starts only from the leave callback, so the current game is fully left
            // first.
            gameCenterService.leaveCurrentGame(ILeaveGameCallback {
                gameCenterService.startGame(gameInfo)
            })
        } else {
            MLog.info("RecommendGameFloatView", "game is not valid,gid: ${gameInfo.gid}")
            // Any old download is cleared before binding. The binding routes state changes to
            // onUpdateDownloadState. Then the download starts and ticking begins.
            gameService.deleteDownloadAndRest(gameInfo)
            kvoBinder.singleBindSourceTo(gameInfo.downloadInfo)
            gameService.downloadGame(gameInfo, GameDownloadInfo.DownloadType.no_pause, 150)
            handler.post(tickTask)
        }
    }

    // Simulated progress that approaches 100 as the elapsed seconds grow
    private fun updateProgress() {
        // atan(elapsed/3.5)/π·2 rises toward 1 but never reaches it. It is cut to two decimals and
        // scaled, so the bar stays below 100 until the finish event. Example: for elapsed 1,
        // atan(0.2857)≈0.2783 gives 0.1772, which becomes 0.17 and then 17.
        val progress = BigDecimal(atan(elapsed / 3.5) / Math.PI * 2).setScale(2, BigDecimal.ROUND_DOWN)
            .toDouble() * 100
        findViewById<ProgressBar>(R.id.progressView).progress = progress.toInt()
    }

    /**
     * This clears every pending callback on the view's handler, not only tickTask.
     */
    private fun stopTicking() {
        elapsed = 1
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Call this when the view is discarded, so the tick stops reposting and KVO no longer delivers
     * events to it.
     */
    fun release() {
        stopTicking()
        kvoBinder.clearAllKvoConnections()
        findViewById<YYTextView>(R.id.playView).clearAnimation()
        findViewById<SVGAImageView>(R.id.svgaImageView).stopAnimation(true)
        findViewById<SVGAImageView>(R.id.apertureSvgaImageView).stopAnimation(true)
    }

}
