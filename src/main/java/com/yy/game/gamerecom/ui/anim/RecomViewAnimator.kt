/*
 * Starts a looping pulse animation on a view and ignores a null view.
 */
package com.yy.game.gamerecom.ui.anim

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/**
 * 推荐按钮的呼吸动画
 */
object RecomViewAnimator {
    fun startAnimation(view: View?) {
        view ?: return
        // Scales from 1 to 1.1 around the view's centre. With reverse mode and infinite repeat, it
        // grows for 600 ms and then shrinks for 600 ms until the animation is cleared.
        val anim = ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 600
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        view.startAnimation(anim)
    }
}
