/*
 * Shows one recommended game as a float view in the given container and removes it on dismiss.
 * show builds the view at once and posts a FloatViewShowTask for the rest; hideTask calls dismiss,
 * which cancels both queued tasks before releasing and detaching the view.
 */
package com.yy.game.gamerecom.ui.v2

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.game.gamerecom.GameClickCallback
import com.yy.game.gamerecom.bean.GameItem
import com.yy.game.gamerecom.bean.RecomItem

/**
 * 游戏右侧滑入的推荐游戏浮层, 展示 5 秒后收起
 */
class FloatViewComponent : RecomView {
    var floatView: RecommendGameFloatView? = null
        private set

    val hideTask = Runnable { dismiss() }

    private var showTask: Runnable? = null

    override fun show(container: RelativeLayout?, items: List<RecomItem>, callback: GameClickCallback) {
        val game = items.firstOrNull { it is GameItem } as? GameItem
        // Only the first GameItem is used and channel items are ignored; a null container or no
        // game means nothing is shown.
        if (container == null || game == null) return
        MLog.info("FloatViewComponent", "show ${game.id}")
        floatView = RecommendGameFloatView(container.context, game, game.randomText, callback)
        showTask = FloatViewShowTask(this, container).also { YYTaskExecutor.postToMainThread(it) }
    }

    override fun dismiss() {
        // Removing the queued tasks first keeps a late show or hide from acting after teardown.
        showTask?.let { YYTaskExecutor.removeRunnableFromMainThread(it) }
        YYTaskExecutor.removeRunnableFromMainThread(hideTask)
        floatView?.let {
            it.release()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        floatView = null
        showTask = null
    }
}
