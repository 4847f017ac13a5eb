package com.yy.game.growth

/**
 * 游戏退出弹窗展示完成的回调, 作为消息 obj 交给增长模块, 它展示完弹窗后调用
 */
internal class GameExitDialogCallback(private val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(activityExit: Boolean) {
        // Forwards the flag unchanged to the wrapped callback.
        callback.invoke(activityExit)
    }
}
