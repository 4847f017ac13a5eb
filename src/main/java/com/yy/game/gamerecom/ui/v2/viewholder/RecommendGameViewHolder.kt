/*
 * Binds one recommended-game row: a click either starts the game after leaving any current one,
 * or, when the game is not valid locally, starts a download and shows a simulated progress bar.
 * The simulated bar is driven by pollTask, which reposts itself every second on a main-looper
 * handler until stopPolling sets finished. Real download state arrives through kvoBinder, which
 * watches the "state" field of the game's GameDownloadInfo. On finish, onGameClicked runs again so
 * that the valid-game path can start the game. onRecycle stops polling and drops every KVO
 * connection so a recycled row does not react to another game's download.
 */
package com.yy.game.gamerecom.ui.v2.viewholder

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.yy.appbase.ServiceManagerProxy
import com.yy.appbase.ui.press.ClickScaleAnimProvider
import com.yy.appbase.ui.widget.image.RoundImageView
import com.yy.appbase.util.RepeatClickUtils
import com.yy.base.event.kvo.KvoEventIntent
import com.yy.base.event.kvo.KvoMethodAnnotation
import com.yy.base.event.kvo.helper.KvoBinder
import com.yy.base.imageloader.ImageLoader
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.ColorUtils
import com.yy.game.R
import com.yy.game.gamerecom.GameClickCallback
import com.yy.game.gamerecom.bean.GameItem
import com.yy.game.gamerecom.domain.GameRecomReporter
import com.yy.hiyo.game.base.bean.GameDownloadInfo
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.service.IGameCenterService
import com.yy.hiyo.game.service.IGameService
import com.yy.hiyo.game.service.callback.ILeaveGameCallback
import me.drakeet.multitype.ItemViewBinder
import java.math.BigDecimal
import kotlin.math.atan

class RecommendGameViewHolder(itemView: View, private val callback: GameClickCallback):
        BaseRecommendViewHolder<GameItem>(itemView) {

    private val gameService: IGameService by lazy { ServiceManagerProxy.getService(IGameService::class.java); }

    private val gameCenterService: IGameCenterService by lazy {
        ServiceManagerProxy.getService(IGameCenterService::class.java);
    }

    private val handler by lazy { Handler(Looper.getMainLooper()); }

    //进度模拟
    private var progress: Int = 1;
    //进度跑完了
    private var finished: Boolean = false

    /**
     * Each run draws the bar for the current step, advances the step and reschedules itself 1000
     * ms later. It checks finished first, so a run that was already queued when polling stopped
     * ends the loop.
     */
    private val pollTask: Runnable = object : Runnable {
        override fun run() {
            if (finished) {
                return
            }
            updateProgress()
            progress += 1
            handler.postDelayed(this, 1000)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setData(data: GameItem?) {
        super.setData(data)
        // A null item binds nothing, so the views keep whatever the previous binding left.
        data?.apply {
            itemView.setOnClickListener {
                onGameClicked(data.gameInfo)
                GameRecomReporter.report(data.gameInfo.gid, true)
            }
            ImageLoader.loadImage(itemView.findViewById<RoundImageView>(R.id.gameIconView),
                    data.gameInfo.iconUrl ?: "", R.drawable.icon_default_photo)
            // Only the first value in the map's iteration order is shown; a null or empty map
            // hides the tag view.
            val tagMaps = data.gameInfo.getTagMaps()?.values;
            itemView.findViewById<YYTextView>(R.id.tagView).run {
                if (tagMaps == null || tagMaps.isEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE;
                    text = tagMaps.first();
                }
            }
            itemView.findViewById<YYTextView>(R.id.gameNameView).text = data.gameInfo.gname
            itemView.findViewById<YYTextView>(R.id.randomTextView).text = data.randomText
            itemView.findViewById<RoundImageView>(R.id.mIvGameBgColor).setImageDrawable(
                    ColorDrawable(ColorUtils.parseColor(data.gameInfo.gameBColor, 0xFF999999.toInt())))
        }
    }

    private fun onGameClicked(gameInfo: GameInfo) {
        // Clicks inside the throttle window for this key only log and do nothing else.
        if (!RepeatClickUtils.canRepeatClick("recommend_game_exit_dialog_item_click")) {
            MLog.info("RecommendGameViewHolder", "click too fast.")
            return
        }
        prepareGameClick()
        val valid = gameService.isGameValid(gameInfo)
        callback.onGameClick(gameInfo, valid, "2")
        if (valid) { //启动gid
            //启动游戏之前先判断离开是否有游戏
            MLog.info("RecommendGameViewHolder", "game is valid,gid: ${gameInfo.gid}")
            gameCenterService.leaveCurrentGame(GameLeaveCallback(gameInfo))
        } else {
            //启动下载
            MLog.info("RecommendGameViewHolder", "game is not valid,gid: ${gameInfo.gid}")
            // The old binding is cleared and the download state reset before rebinding, so state
            // events come only from this game's current downloadInfo. Binding happens before
            // downloadGame, so the first state change reaches onUpdateDownloadState.
            kvoBinder.clearKvoConnection("GameDownloadInfo")
            gameService.deleteDownloadAndRest(gameInfo)
            kvoBinder.singleBindSourceTo("GameDownloadInfo", gameInfo.downloadInfo)
            gameService.downloadGame(gameInfo, GameDownloadInfo.DownloadType.no_pause, 150)
            // finished must be cleared or pollTask would return at once. progress is not reset
            // here because stopPolling already puts it back to 1.
            finished = false
            handler.post(pollTask)
        }
    }

    //这里需要重置为游戏状态图标，移除进度条
    private fun resetDownloadViews() {
        with(itemView) {
            if (findViewById<ProgressBar>(R.id.downloadingView).visibility == View.VISIBLE) {
                findViewById<ProgressBar>(R.id.downloadingView).visibility = View.GONE
            }
            findViewById<RoundImageView>(R.id.coverBgView).visibility = View.GONE
        }
    }

    private fun updateProgress() {
        if (finished) {
            return
        }
        // Maps the step onto a curve that rises toward but never reaches 100, since atan stays
        // below π/2. For example, progress 1 gives atan(0.2857)≈0.278, which becomes ≈0.177 after
        // dividing by π and doubling, is truncated to 0.17 and shows 17. Progress 7 gives
        // atan(2)≈1.107, which becomes ≈0.705 and shows 70.
        val d = BigDecimal((atan((progress/3.5)) / Math.PI) * 2)
        val percent = (d.setScale(2, BigDecimal.ROUND_DOWN).toDouble() * 100).toInt();
        itemView.findViewById<ProgressBar>(R.id.downloadingView).progress = percent
    }

    /**
     * Bound to this holder so the annotated method below receives state events.
     */
    private val kvoBinder = KvoBinder(this)

    override fun onRecycle() {
        super.onRecycle()
        stopPolling()
        kvoBinder.clearAllKvoConnections();
    }

    private fun stopPolling() {
        finished = true
        progress = 1
        // Passing null removes every pending post on this holder's handler, including a queued
        // pollTask.
        handler.removeCallbacksAndMessages(null)
    }

    @KvoMethodAnnotation(
            name = "state",
            sourceClass = GameDownloadInfo::class,
            thread = 1
    )
    /**
     * On finish, the bar is set to 100 and onGameClicked runs again; that call also passes through
     * the repeat-click check. Fail or pause re-enables the row and hides the overlay.
     */
    fun onUpdateDownloadState(event: KvoEventIntent) {
        val gameDownloadInfo = event.source<GameDownloadInfo>()
        when (gameDownloadInfo.state) {
            GameDownloadInfo.DownloadState.download_finish -> {
                itemView.isEnabled = true
                stopPolling()
                itemView.findViewById<ProgressBar>(R.id.downloadingView).progress = 100
                ClickScaleAnimProvider.apply(itemView)
                data?.run { onGameClicked(gameInfo) }
            }
            GameDownloadInfo.DownloadState.download_fail, GameDownloadInfo.DownloadState.download_pause -> {
                itemView.isEnabled = true
                stopPolling()
                resetDownloadViews()
            }
            else -> {
                itemView.isEnabled = false
                itemView.findViewById<RoundImageView>(R.id.coverBgView).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(R.id.downloadingView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called once leaving the current game completes; it clears the download overlay and starts
     * the game whatever hasRoom is.
     */
    inner class GameLeaveCallback(val gameInfo: GameInfo) : ILeaveGameCallback {
        override fun onRoomLeaved(hasRoom: Boolean) {
            resetDownloadViews()
            gameCenterService.startGame(gameInfo)
        }
    }

    companion object {
        /**
         * Alias that returns createBinder's result.
         */
        fun create(callback: GameClickCallback): ItemViewBinder<GameItem, RecommendGameViewHolder> = createBinder(callback)

        fun createBinder(callback: GameClickCallback): ItemViewBinder<GameItem, RecommendGameViewHolder> {
            return object : ItemViewBinder<GameItem, RecommendGameViewHolder>() {
                override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecommendGameViewHolder {
                    // attachToRoot is false because the list attaches the row itself.
                    val view = inflater.inflate(R.layout.item_recommend_game, parent, false)
                    return RecommendGameViewHolder(view, callback)
                }

                override fun onBindViewHolder(holder: RecommendGameViewHolder, item: GameItem) {
                    holder.setData(item)
                }
            }
        }
    }
}
