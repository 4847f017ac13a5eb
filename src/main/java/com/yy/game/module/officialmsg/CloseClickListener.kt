/*
 * On click, dismisses the dialog, reports failure code 1001 to the callback if there is one, then
 * logs a close stat with the game id and flag. The stat is sent even when the callback is null.
 */
package com.yy.game.module.officialmsg

import android.view.View
import com.yy.game.module.officialmsg.subscribe.SubscribeDialog
import com.yy.hiyo.game.service.SubscribeOfficialMsgCallback

/** 订阅弹窗的关闭按钮 */
class CloseClickListener(
    private val callback: SubscribeOfficialMsgCallback?,
    private val dialog: SubscribeDialog,
    private val gameId: String,
    private val flag: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        callback?.onFailed(CODE_CLOSED, "subscribe dialog closed")
        OfficialMsgStat.reportCloseClick(gameId, flag)
    }

    companion object {
        const val CODE_CLOSED = 1001
    }
}
