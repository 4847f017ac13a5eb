/*
 * Looks up the close button, quit button, recommend list and SVGA view on the receiver dialog and
 * stores them on the owning RecommendGameExitDialog.
 */
package com.yy.game.gamerecom.ui.v2

import android.app.Dialog
import com.yy.game.R

/**
 * 绑定退出弹窗布局中的控件
 */
internal class RecommendGameExitDialogViewBinder(
    private val dialog: Dialog,
    private val owner: RecommendGameExitDialog,
    private val receiver: Dialog
) : () -> Unit {
    override fun invoke() {
        // Must run after the receiver's content view is set; before that, each lookup returns
        // null.
        owner.btnCloseDialog = receiver.findViewById(R.id.ivCloseDialog)
        owner.btnQuitGame = receiver.findViewById(R.id.tvQuitGame)
        owner.recommendListView = receiver.findViewById(R.id.rvRecommendGames)
        owner.svgaFloat = receiver.findViewById(R.id.svgaFloat)
    }
}
