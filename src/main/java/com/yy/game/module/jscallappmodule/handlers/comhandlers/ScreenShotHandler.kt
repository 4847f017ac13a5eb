/*
 * Supplies the game callback that a screenshot report's result goes to.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack

/**
 * 截图举报的发起方: 举报结果回给它的游戏回调
 */
interface ScreenShotHandler {
    fun getCallback(): IComGameCallAppCallBack
}
