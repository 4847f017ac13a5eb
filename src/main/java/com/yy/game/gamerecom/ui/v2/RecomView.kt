/*
 * Contract for a recommendation guide that is shown with items and a click callback in an optional
 * container and later dismissed.
 */
package com.yy.game.gamerecom.ui.v2

import android.widget.RelativeLayout
import com.yy.game.gamerecom.GameClickCallback
import com.yy.game.gamerecom.bean.RecomItem

/**
 * 游戏窗口上的推荐引导
 */
interface RecomView {
    fun show(container: RelativeLayout?, items: List<RecomItem>, callback: GameClickCallback)

    fun dismiss()
}
