/*
 * Lets a panel be dragged within its parent and docked to the nearer side edge. Its children get
 * touches until onInterceptTouchEvent sees the finger pass a 6 dp slop, and then onTouchEvent
 * moves the view by translation. Both handlers share downX and downY. On release the view snaps to
 * the left or right edge, mirrors when its side changes, and reports state 1 or 2 through the
 * callback.
 */
package com.yy.game.gamemodule.cloudgame.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.yy.base.logger.MLog
import com.yy.base.utils.LanguageUtils
import com.yy.base.utils.ResolutionUtils
import com.yy.game.gamemodule.cloudgame.DragCallback
import kotlin.math.pow
import kotlin.math.sqrt

class DragView : ConstraintLayout {

    companion object {

    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var downX = 0f
    private var downY = 0f

    /**
     * Starts on the left unless the layout is right-to-left.
     */
    private var isLeftSide = !LanguageUtils.isRtl()
    private var wasLeftSide = !LanguageUtils.isRtl()

    /**
     * Makes state 1 fire only once per drag.
     */
    private var dragging = false

    private var callback: DragCallback? = null

    fun getCallback(): DragCallback? = callback

    fun setCallback(callback: DragCallback?) {
        this.callback = callback
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                // This is recorded here because a child may consume DOWN, and the first
                // intercepted MOVE is measured from it.
                downX = ev.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = (ev.rawX - downX).toDouble()
                val deltaY = (ev.rawY - downY).toDouble()
                val distance = sqrt(deltaX.pow(2.0) + deltaY.pow(2.0))
                // For example, a 3 px by 4 px move gives distance 5, which is then compared with 6
                // dp in pixels.
                return distance.toInt() > ResolutionUtils.dip2Px(6f)
            }

            else -> {

            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The cast throws if the parent is not a ViewGroup.
        val parent = parent as ViewGroup
        val parentWidth = parent.width
        val parentHeight = parent.height
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if(!dragging) {
                    dragging = true
                    callback?.onDragStateChanged(1, isLeftSide)
                }
                var nextX = this.x + (event.rawX - downX)
                var nextY = this.y + (event.rawY - downY)

                MLog.info("DragView", "rawX=" + event.rawX + ",mOriginX=" + downX)
                // Each axis is checked on its own, so a step past one edge still moves the view
                // along the other axis.
                if (nextY >= 0 && nextY + height <= parentHeight) {
                    translationY = nextY
                }
                if (nextX >= 0 && nextX + width <= parentWidth) {
                    translationX = nextX
                }
                // For example, with parent width 1080, width 200 and translationX 300, the centre
                // is 400, which is less than 540, so the view counts as left.
                this.isLeftSide = this.translationX + width / 2 < parentWidth / 2
                // Resetting the anchor makes each MOVE delta incremental.
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                post {
                    dragging = false
                    snapToEdge(parentWidth)
                    callback?.onDragStateChanged(2, isLeftSide)
                    snapToEdge(parentWidth)
                }
            }
            else -> return true
        }
        return true
    }

    private fun snapToEdge(parentWidth: Int) {
        post {
            // The right edge places the view's right side flush with the parent.
            translationX = if (isLeftSide) 0f else parentWidth - width.toFloat()
            if (wasLeftSide != isLeftSide) {
                this.rotationY = if (isLeftSide) 0f else 180f
            }
            wasLeftSide = isLeftSide
        }
    }


}
