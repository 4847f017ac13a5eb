/*
 * Pill-shaped bar of three white text buttons on a rounded, translucent background, wired to
 * WebGameMenuListener. It adds itself, hidden, to the given container on creation.
 * updateVisibility later shows it and pins it to the top start or top end with fixed margins, and
 * setMoreButtonVisible hides only the first button.
 */
package com.yy.game.gamemodule.webgame

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.yy.base.memoryrecycle.views.YYLinearLayout
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.ResolutionUtils

/**
 * 网页游戏右上角(或左上角)的胶囊顶栏: 更多(公众号订阅)、添加到桌面、关闭
 */
@SuppressLint("ViewConstructor")
class WebGameTopBar(context: Context, container: ViewGroup?, private val listener: WebGameMenuListener) : YYLinearLayout(context) {
    /**
     * Declared before init, so it exists when init adds it; it is kept as a field for
     * setMoreButtonVisible.
     */
    private val moreButton = button(context, "···") { listener.onSettingsClick() }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = GradientDrawable().apply {
            cornerRadius = ResolutionUtils.dip2Px(16f).toFloat()
            setColor(Color.argb(0x66, 0, 0, 0))
        }
        addView(moreButton)
        addView(button(context, "+") { listener.onShortcutClick() })
        addView(button(context, "✕") { listener.onCloseClick() })
        visibility = View.GONE
        // -2 is WRAP_CONTENT, so the width follows the buttons, and the height is 32dp. With a
        // null container, the bar is never attached.
        container?.addView(this, RelativeLayout.LayoutParams(-2, ResolutionUtils.dip2Px(32f)))
    }

    private fun button(context: Context, label: String, onClick: () -> Unit): YYTextView {
        val button = YYTextView(context)
        button.text = label
        button.setTextColor(Color.WHITE)
        button.gravity = Gravity.CENTER
        // Each button is 40dp wide and, through -1 (MATCH_PARENT), as tall as the bar.
        button.layoutParams = LinearLayout.LayoutParams(ResolutionUtils.dip2Px(40f), -1)
        button.setOnClickListener { onClick() }
        return button
    }

    /**
     * @param position 1 右上角, 其他 左上角
     */
    fun updateVisibility(show: Boolean, position: Int) {
        visibility = if (show) View.VISIBLE else View.GONE
        // Visibility is set first. If the params are not RelativeLayout ones, as when the bar was
        // never attached, nothing else changes.
        val params = layoutParams as? RelativeLayout.LayoutParams ?: return
        val margin = ResolutionUtils.dip2Px(10f)
        params.topMargin = ResolutionUtils.dip2Px(24f)
        // Both alignment rules are removed before one is added, so repeated calls can move the bar
        // between sides. Position 1 aligns to the end; 0, 2 or any other value aligns to the
        // start.
        params.removeRule(RelativeLayout.ALIGN_PARENT_START)
        params.removeRule(RelativeLayout.ALIGN_PARENT_END)
        params.addRule(if (position == 1) RelativeLayout.ALIGN_PARENT_END else RelativeLayout.ALIGN_PARENT_START)
        params.marginStart = margin
        params.marginEnd = margin
        // Reassigning the params requests a layout, so the new position takes effect.
        layoutParams = params
    }

    fun setMoreButtonVisible(visible: Boolean) {
        moreButton.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
