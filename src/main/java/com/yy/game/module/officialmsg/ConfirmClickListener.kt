/*
 * On click, dismisses the dialog and asks the controller to subscribe the account, handing it the
 * caller's callback, so reporting the result is left to the controller. Then it logs a
 * subscribe-click stat with the game id and flag.
 */
package com.yy.game.module.officialmsg

import android.view.View
import com.yy.game.module.officialmsg.subscribe.SubscribeDialog
import com.yy.hiyo.game.service.SubscribeOfficialMsgCallback

/** 订阅弹窗的确认按钮: 订阅游戏官方号 */
class ConfirmClickListener(
    private val controller: OfficialMsgController,
    private val subAccountId: String,
    private val callback: SubscribeOfficialMsgCallback?,
    private val dialog: SubscribeDialog,
    private val gameId: String,
    private val flag: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        controller.subscribe(subAccountId, callback)
        OfficialMsgStat.reportSubscribeClick(gameId, flag)
    }
}
