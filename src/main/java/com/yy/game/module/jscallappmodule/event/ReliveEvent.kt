/*
 * Tells a single-player game to revive after a share. onReliveShareStart sets a pending flag.
 * notifyRelive then sends one singleGameReliveShare notification with result 1 or 0 and clears the
 * flag. Repeated calls, or calls without a started share, send nothing.
 */
package com.yy.game.module.jscallappmodule.event

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.appbase.data.JsonStringBuilder
import com.yy.hiyo.game.service.ICocosProxyService

/**
 * 单机游戏分享复活: 分享开始后, 分享成功或用户回到前台时通知游戏复活 (只通知一次)
 */
class ReliveEvent(private val cocosProxy: ICocosProxyService) {
    private val tag = "ReliveEvent"
    private var pending = false

    fun onReliveShareStart() {
        MLog.info(tag, "onReliveShareStart")
        pending = true
    }

    fun notifyRelive(success: Boolean) {
        if (!pending) {
            return
        }
        pending = false
        MLog.info(tag, "notifyRelive success:%s", success)
        val json = JsonStringBuilder.newBuilder().put("result", if (success) 1 else 0).buildJson()
        cocosProxy.appNotifyGame(json, CocosProxyType.singleGameReliveShare.event)
    }
}
