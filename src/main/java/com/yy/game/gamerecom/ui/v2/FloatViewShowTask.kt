/*
 * Runnable that attaches the component's float view to the given layout, 155 dp wide, end-aligned
 * and vertically centred. It starts the view's SVGA loading and slides the view in over 300 ms. It
 * then schedules the component's hide task on the main thread after 5 seconds.
 */
package com.yy.game.gamerecom.ui.v2

import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.LanguageUtils
import com.yy.base.utils.ResolutionUtils

internal class FloatViewShowTask(
    private val component: FloatViewComponent,
    private val layout: RelativeLayout
) : Runnable {

    override fun run() {
        MLog.info("FloatViewComponent", "start animation.")
        val params = RelativeLayout.LayoutParams(ResolutionUtils.dip2Px(155f), ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        layout.addView(component.floatView, params)

        component.floatView?.loadSvgas()

        val width = ResolutionUtils.dip2Px(155f).toFloat()
        // The view starts one width outward on the end side, with positive X in left-to-right
        // layouts and negative X in right-to-left; fillAfter keeps it at rest.
        val fromXDelta = if (LanguageUtils.isLtr()) width else -width
        val return2bubbleIvAnimator = TranslateAnimation(fromXDelta, 0f, 0f, 0f)
        return2bubbleIvAnimator.duration = 300
        return2bubbleIvAnimator.fillAfter = true
        component.floatView?.startAnimation(return2bubbleIvAnimator)
        YYTaskExecutor.postToMainThread(component.hideTask, 5000L)
    }
}
