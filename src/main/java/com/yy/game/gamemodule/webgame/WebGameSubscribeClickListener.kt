/*
 * Menu click handler that passes the subscription state captured when the listener was built, plus
 * the account and game ids, to toggleSubscribe.
 */
package com.yy.game.gamemodule.webgame

import com.yy.framework.core.ui.dialog.popmenu.ButtonItem

/**
 * 顶栏菜单里的订阅/退订按钮
 */
internal class WebGameSubscribeClickListener(
    private val player: WebGamePlayer,
    private val isSubscribed: Boolean,
    private val subAccountId: String,
    private val gameId: String
) : ButtonItem.OnClickListener {
    override fun onClick() {
        player.toggleSubscribe(isSubscribed, subAccountId, gameId)
    }
}
