/*
 * Finds, or lazily adds, a full-size RelativeLayout tagged game_activity_layer inside the
 * activity's content view. The extension property builds a new wrapper on each access, but the
 * container is found by tag, so all wrappers share the same view.
 */
package com.yy.game.module.ads

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity

/**
 * 宿主 Activity 最上层的浮层容器(盖在内容之上, 放横幅广告等), 第一次用时创建
 */
internal class ActivityLayer(private val activity: FragmentActivity) {
    /** 每次交出容器时重新显示(上一个横幅可能把它隐藏了) */
    val container: ViewGroup?
        get() {
            // Returns null when the activity has no content view.
            val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return null
            return (content.findViewWithTag<RelativeLayout>(TAG) ?: RelativeLayout(activity).also {
                it.tag = TAG
                content.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }).also { it.visibility = View.VISIBLE }
        }

    companion object {
        private const val TAG = "game_activity_layer"
    }
}

internal val FragmentActivity.layer: ActivityLayer
    get() = ActivityLayer(this)
