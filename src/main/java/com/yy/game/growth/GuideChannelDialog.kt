/*
 * Builds and shows a plain dialog with the guide image above the text. Clicking the image
 * dismisses the dialog and sends an ENTRY_CHANNEL message with the room id, the password token and
 * a game-entry source.
 */
package com.yy.game.growth

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Message
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.yy.appbase.AppbaseMsgDef
import com.yy.base.imageloader.ImageLoader
import com.yy.base.logger.MLog
import com.yy.framework.core.MsgDispatcher
import com.yy.framework.core.ui.AbstractWindow
import com.yy.hiyo.channel.base.EnterParam

/**
 * 推频道弹窗: 点图片进入推荐的频道
 */
class GuideChannelDialog(private val context: Context) {

    fun show(window: AbstractWindow, info: GuideChannelInfo) {
        MLog.info("GuideChannelDialog", "show in ${window.javaClass.simpleName}: $info")
        val dialog = Dialog(context)
        val image = ImageView(context)
        // A null URL is loaded as an empty string.
        ImageLoader.loadImage(image, info.picUrl ?: "")
        val text = TextView(context).apply {
            text = info.text
            // runCatching swallows a null or unparsable color, which leaves the default text color
            // in place.
            runCatching { setTextColor(Color.parseColor(info.color)) }
        }
        image.setOnClickListener {
            dialog.dismiss()
            // A null room id or password becomes an empty string, so EnterParam never receives
            // null for them.
            val param = EnterParam.obtain(info.roomId ?: "", EnterParam.JoinChannelFrom.SE_GAME_ENTRY)
            param.pwdToken = info.password ?: ""
            val msg = Message.obtain()
            msg.what = AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL
            msg.obj = param
            MsgDispatcher.getInstance().sendMessage(msg)
        }
        dialog.setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(image)
            addView(text)
        })
        dialog.show()
    }
}
