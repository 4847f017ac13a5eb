/*
 * Turns any cancel of the subscribe dialog into onFailed with code 1002, which differs from the
 * close button's 1001. With a null callback nothing is reported.
 */
package com.yy.game.module.officialmsg

import android.content.DialogInterface
import com.yy.hiyo.game.service.SubscribeOfficialMsgCallback

/** 订阅弹窗被取消(返回键、点外部) */
class CancelListener(private val callback: SubscribeOfficialMsgCallback?) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        callback?.onFailed(CODE_CANCELED, "subscribe dialog canceled")
    }

    companion object {
        const val CODE_CANCELED = 1002
    }
}
