/*
 * Function object that, when invoked, wires the window's join button to uiCallBacks.playAgain and
 * its back icon to uiCallBacks.onCloseWindow; invoking it again replaces those listeners.
 */
package com.yy.game.gamemodule.activity.mpl

/**
 * 绑定 [MplRankGameResultWindow] 的按钮: 再来一局, 返回
 */
internal class MplRankResultButtonsBinder(private val window: MplRankGameResultWindow) : () -> Unit {
    override fun invoke() {
        window.btnJoin.setOnClickListener { window.uiCallBacks.playAgain() }
        window.ivBack.setOnClickListener { window.uiCallBacks.onCloseWindow() }
    }
}
