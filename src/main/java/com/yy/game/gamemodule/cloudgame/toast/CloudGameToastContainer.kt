package com.yy.game.gamemodule.cloudgame.toast

import android.content.Context
import android.util.AttributeSet
import com.yy.base.memoryrecycle.views.YYFrameLayout

/**
 * 云游戏里放提示的容器
 */
class CloudGameToastContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : YYFrameLayout(context, attrs)
