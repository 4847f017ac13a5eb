/*
 * WebGameTopBar calls onSettingsClick from ···, onShortcutClick from +, and onCloseClick from ✕.
 */
package com.yy.game.gamemodule.webgame

/**
 * 网页游戏顶栏上的按钮
 */
interface WebGameMenuListener {
    fun onCloseClick()

    fun onSettingsClick()

    fun onShortcutClick()
}
