/*
 * Dialog factory that builds the recommendation exit dialog from the controller's current items
 * and click listener, and passes the dialog callback through.
 */
package com.yy.game.gamerecom

import com.yy.framework.core.ui.dialog.frame.BaseDialog
import com.yy.game.gamerecom.ui.v2.RecommendGameExitDialog
import com.yy.game.module.gameroom.ui.GameDialogFactory
import com.yy.hiyo.game.base.bean.IGameDialogCallback
import com.yy.hiyo.game.service.bean.GamePlayContext

/**
 * 退出游戏时弹出推荐弹窗代替默认的退出确认
 */
class RecomLifeListener(private val controller: RecomGameController) : GameDialogFactory {
    override fun createDialog(context: GamePlayContext?, callback: IGameDialogCallback?): BaseDialog {
        // The item list is copied, so later changes to the controller's list do not reach an open
        // dialog.
        return RecommendGameExitDialog(callback, ArrayList(controller.recomItems), controller.clickListener)
    }
}
