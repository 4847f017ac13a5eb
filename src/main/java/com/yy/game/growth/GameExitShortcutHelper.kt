/*
 * Turns a request to show the game-exit popup into a message on MsgDispatcher. The one core method
 * first screens out cases where no popup can apply, and in those cases it answers the callback at
 * once with true. Otherwise it packs the game id, trigger type "3" and the close-icon flag into a
 * Bundle. It attaches the caller's callback, wrapped in GameExitDialogCallback, as the message
 * object, so the callback is answered by whatever handles GAME_SHORTCUT_GAME_EXIT. The three
 * overloads all pass true for the close icon and adapt a lambda or an IGameExitCallback to that
 * core method.
 */
package com.yy.game.growth

import android.os.Bundle
import android.os.Message
import com.yy.appbase.growth.GrowthMsgDef
import com.yy.base.env.RuntimeContext
import com.yy.framework.core.MsgDispatcher

/**
 *
 * 游戏退出push弹窗，外部调用入口工具类
 */
object GameExitShortcutHelper {
    /**
     * Both fields point at the object itself, so Java code can reach the methods through a static
     * instance or Companion field.
     */
    @JvmField
    val instance: GameExitShortcutHelper = this

    @JvmField
    val Companion: GameExitShortcutHelper = this

    /** 退出弹窗结果的回调, 默认不处理 */
    interface IGameExitCallback {
        /**
         * The default body ignores the result, so implementers only override it when they need it.
         */
        fun onExitResult(activityExit: Boolean) {}
    }

    /**
     * 尝试展示游戏退出弹窗
     * @param gameId 游戏id
     * @param callback 退出弹窗展示完成的回调
     */
    fun showGameExitDialog(
        gameId: String?,
        hasCloseIcon: Boolean,
        callback: (activityExit: Boolean) -> Unit
    ) {
        // A null or empty game id skips the popup and reports true, so the caller carries on with
        // its exit as if the user had chosen to leave.
        if (gameId.isNullOrEmpty()) {
            callback.invoke(true)
            return
        }
        // Outside the Hago app the same short-circuit applies: no message is sent.
        if (!RuntimeContext.sIsHagoApp) {
            callback.invoke(true)
            return
        }

        val data = Bundle()
        data.putString("gameId", gameId)
        data.putString("trigger_type", "3")
        data.putBoolean("dialog_close_icon", hasCloseIcon)
        val message = Message()
        message.what = GrowthMsgDef.GAME_SHORTCUT_GAME_EXIT
        message.data = data
        // The result reaches the caller only through this wrapper, so the message's handler must
        // call it back; nothing in this method invokes callback once the message has been sent.
        message.obj = GameExitDialogCallback(callback)
        MsgDispatcher.getInstance().sendMessage(message)
    }

    fun showGameExitDialogWithCloseIcon(gameId: String?, callback: (activityExit: Boolean) -> Unit) {
        showGameExitDialog(gameId, true, callback)
    }

    fun showGameExitDialogWithCloseIcon(gameId: String?, callback: IGameExitCallback) {
        // The interface result is forwarded unchanged, including false.
        showGameExitDialog(gameId, true) { callback.onExitResult(it) }
    }

    /** 选择退出时回调 */
    fun showGameExitDialogWithCloseIcon(gameId: String?, onExit: () -> Unit) {
        // A false result is dropped, so onExit runs only when the result is true.
        showGameExitDialog(gameId, true) { if (it) onExit() }
    }
}
