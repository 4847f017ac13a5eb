/*
 * Builds a vertical list with one button per game from IGameInfoService, labelled with the game's
 * name and id, inside a scroll view on the window's base layer; clicking a button asks
 * IGameCenterService to start that game.
 */
package com.yy.game.test

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.framework.core.ui.DefaultWindow
import com.yy.framework.core.ui.UICallBacks
import com.yy.hiyo.game.service.IGameCenterService
import com.yy.hiyo.game.service.IGameInfoService

/**
 * 测试窗口: 列出所有游戏, 点一个直接开始
 */
class TestGameWindow(context: Context, callBacks: UICallBacks, name: String) : DefaultWindow(context, callBacks, name) {
    init {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // If the info service is missing or its list is null, the ?. calls leave the list empty
        // instead of throwing.
        ServiceManagerProxy.getService(IGameInfoService::class.java)?.allGameInfoList?.forEach { info ->
            list.addView(Button(context).apply {
                text = "${info.gname} (${info.gid})"
                // The game center service is looked up on each click, so when it is missing the
                // click does nothing.
                setOnClickListener { ServiceManagerProxy.getService(IGameCenterService::class.java)?.startGame(info) }
            })
        }
        baseLayer.addView(ScrollView(context).apply { addView(list) })
    }
}
