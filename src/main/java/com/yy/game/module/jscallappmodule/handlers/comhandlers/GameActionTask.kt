/*
 * Runnable that reads the "key_game_action" setting, parses it with GameAction.fromJson, and
 * passes the action to the stored callback. GameAction.DEFAULT is used when the setting is empty
 * or parses to null. GameActionHandler schedules it from the main thread. When it runs elsewhere,
 * the result is posted to the main thread as a GameActionResultTask built with this task.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.SettingFlags
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.singlegame.indie.GameAction
import java.util.concurrent.atomic.AtomicReference

class GameActionTask(internal val callback: IComGameCallAppCallBack) : Runnable {

    override fun run() {
        val gameAction = AtomicReference<GameAction?>(null)
        val gameActionValue = SettingFlags.getStringValue("key_game_action")
        if (!gameActionValue.isNullOrEmpty()) {
            gameAction.set(GameAction.fromJson(gameActionValue))
        } else {
            MLog.info("GameActionHandler", "get KEY_GAME_ACTION null or empty")
        }

        if (gameAction.get() == null) {
            gameAction.set(GameAction.DEFAULT)
        }

        if (YYTaskExecutor.isMainThread()) {
            callback.callGame(gameAction.get())
        } else {
            YYTaskExecutor.postToMainThread(GameActionResultTask(gameAction, this))
        }

    }
}
