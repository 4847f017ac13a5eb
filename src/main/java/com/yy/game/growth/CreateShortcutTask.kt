/*
 * Builds a game's desktop shortcut icon and URL on the thread that runs this task, then posts to
 * the main thread to request the shortcut through a synchronous message. All inputs come from the
 * parent callback: experiment, icon config, game info, trigger type and the optional listener.
 * When the dispatcher replies with Boolean true, the listener is notified, a per-game flag is
 * stored, a toast is shown and an event is reported. Any other reply hands the same game, trigger
 * type and listener to the experiment's retry path.
 */
package com.yy.game.growth

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.ResourceUtils
import com.yy.framework.core.BaseMsgDef
import com.yy.framework.core.MsgDispatcher
import com.yy.game.R
import com.yy.hiyo.game.base.singlegame.SingleGamePref
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis

/**
 * 创建图标task
 */
internal class CreateShortcutTask(
    private val parent: ShortcutIconLoadCallback,
    private val iconBitmap: Bitmap,
) : Runnable {

    override fun run() {
        // The icon and URL are computed before posting, so only the message dispatch runs on the
        // main thread.
        val shortcutBmp =
            parent.experiment.createShortcutIcon(iconBitmap, parent.iconConfig)
        val shortcutUrl = parent.experiment.getShortcutUrl(parent.gameInfo)
        // 切回主线程再发消息
        YYTaskExecutor.postToMainThread {
            val data = Bundle()
            data.putParcelable("iconBmp", shortcutBmp)
            data.putString("url", shortcutUrl)
            data.putString("title", parent.gameInfo.gname)
            data.putString("shortcut_id", parent.gameInfo.gid)
            val msg = Message()
            msg.what = BaseMsgDef.MSG_SEND_SHORTCUT_TO_DESKTOP
            msg.data = data
            val ret = MsgDispatcher.getInstance().sendMessageSync(msg)
            MLog.info(
                "GameShortcutExperiment", "createShortCut gid: %s, sendSuccess: %s",
                parent.gameInfo.gid,
                ret
            )
            // A null, non-Boolean or false reply all fall into the retry branch.
            if (ret is Boolean && ret) {
                parent.callback?.onShortcutAdded()
                // The key ends with the gid, so the flag is kept per game, for example gid "123"
                // gives "has_clicked_add_shortcut123".
                SingleGamePref.setBoolean("has_clicked_add_shortcut" + parent.gameInfo.gid, true)
                parent.experiment.showToast(
                    ResourceUtils.getString(R.string.game_shortcut_add_toast_description),
                    true
                )
                HiidoStatis.reportEvent(
                    HiidoEvent.obtain()
                        .eventId("20037895")
                        .put("function_id", "shortcut_add_success_show")
                        .put("gid", parent.gameInfo.gid)
                        .put("trigger_type", parent.triggerType)
                )
            } else {
                parent.experiment.retryCreateShortcut(
                    parent.gameInfo,
                    parent.triggerType,
                    parent.callback
                )
            }
        }
    }
}
