/*
 * Result-page actions that a UI callback owner must handle: play again and close the window.
 */
package com.yy.game.gamemodule.activity.mpl

import com.yy.framework.core.ui.UICallBacks

/**
 * MPL 结果页上的操作
 */
interface MplActionListener : UICallBacks {
    fun playAgain()

    fun onCloseWindow()
}
