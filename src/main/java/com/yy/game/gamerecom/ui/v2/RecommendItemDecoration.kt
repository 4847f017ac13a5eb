/*
 * Item decoration for the exit dialog's recommendation list.
 */
package com.yy.game.gamerecom.ui.v2

import android.app.Dialog
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yy.base.utils.ResolutionUtils

/**
 * 退出弹窗推荐列表的项间距
 */
class RecommendItemDecoration(
    private val owner: RecommendGameExitDialog,
    private val dialog: Dialog
) : RecyclerView.ItemDecoration() {
    private val space = ResolutionUtils.dip2Px(10f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item except the first gets a 10dp left offset, so the gaps fall only between items
        // and never before the first one.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space
        }
    }
}
