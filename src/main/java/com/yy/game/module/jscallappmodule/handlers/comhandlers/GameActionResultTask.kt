/*
 * Works like GameActionMainTask but takes the callback from the given GameActionTask; the
 * reference is read when the task runs.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.hiyo.game.base.singlegame.indie.GameAction
import java.util.concurrent.atomic.AtomicReference

/**
 * 主线程: 把 GameActionTask 读到的游戏启动参数回给游戏
 */
class GameActionResultTask(
    private val gameAction: AtomicReference<GameAction?>,
    private val task: GameActionTask
) : Runnable {
    override fun run() {
        task.callback.callGame(gameAction.get())
    }
}
