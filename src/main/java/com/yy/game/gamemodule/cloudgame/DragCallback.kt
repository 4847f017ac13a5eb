package com.yy.game.gamemodule.cloudgame

/**
 * 悬浮按钮的拖动状态
 */
interface DragCallback {
    /**
     * @param state 1 开始拖动, 2 松手吸边
     * @param isLeftSide 当前是否在屏幕左半边
     */
    fun onDragStateChanged(state: Int, isLeftSide: Boolean)
}
