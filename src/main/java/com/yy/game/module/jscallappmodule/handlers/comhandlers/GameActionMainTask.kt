/*
 * Sends whatever GameAction the shared reference holds when the task runs, which may be null. The
 * reference is read at run time, not when the task is built.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.singlegame.indie.GameAction
import java.util.concurrent.atomic.AtomicReference

/**
 * 主线程: 把游戏启动参数回给游戏
 */
class GameActionMainTask(
    private val gameAction: AtomicReference<GameAction?>,
    private val callback: IComGameCallAppCallBack
) : Runnable {
    override fun run() {
        callback.callGame(gameAction.get())
    }
}
