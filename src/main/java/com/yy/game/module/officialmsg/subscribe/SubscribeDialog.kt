/*
 * Subscribe confirm dialog whose content is a vertical column: an "X" close text above a button
 * labelled from a format string holding the game name, or an empty name when null. It sets no
 * click handlers itself. The two getters expose the views so listeners such as
 * ConfirmClickListener and CloseClickListener can be attached.
 */
package com.yy.game.module.officialmsg.subscribe

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.yy.game.R

/**
 * 订阅游戏官方号的确认弹窗
 */
class SubscribeDialog(context: Context, gameName: String?) : Dialog(context) {
    private val confirmView = Button(context).apply {
        text = context.getString(R.string.btn_subsc_game_official, gameName ?: "")
    }
    private val closeView = TextView(context).apply { text = "X" }

    init {
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(closeView)
            addView(confirmView)
        })
    }

    fun getConfirmView(): View = confirmView

    fun getCloseView(): View = closeView
}
