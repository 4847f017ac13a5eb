/*
 * Generic view holder for exit-dialog items. It stores its bound data, fades the item in, and on
 * release clears the animation before calling the onRecycle hook.
 */
package com.yy.game.gamerecom.ui.v2.viewholder

import android.view.View
import android.view.animation.AlphaAnimation
import androidx.recyclerview.widget.RecyclerView

/**
 * 退出弹窗推荐项的基类: 持有数据, 出场动画, 释放
 */
open class BaseRecommendViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var data: T? = null
        private set

    open fun setData(data: T?) {
        this.data = data
    }

    /** 出场: 第一项先出, 第二项稍后 */
    fun reveal(firstHolder: Boolean = false, secondHolder: Boolean = false) {
        val anim = AlphaAnimation(0f, 1f)
        anim.duration = 300
        // The 150 ms delay applies only when secondHolder is set and firstHolder is not; in every
        // other case the fade starts at once.
        anim.startOffset = if (secondHolder && !firstHolder) 150L else 0L
        itemView.startAnimation(anim)
    }

    /** 点击前停掉出场动画 */
    protected fun prepareGameClick() {
        itemView.clearAnimation()
    }

    open fun onRecycle() {
    }

    fun release() {
        itemView.clearAnimation()
        onRecycle()
    }
}
