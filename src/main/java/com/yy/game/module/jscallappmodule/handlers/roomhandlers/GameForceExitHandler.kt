/*
 * Turns the game's gameForceExit event into a PlayerCallback.exitGame call, reading an exit reason
 * and exit type from an optional JSON string and falling back to defaults.
 */
package com.yy.game.module.jscallappmodule.handlers.roomhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.utils.json.JsonParser
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class GameForceExitHandler(private val playerCallback: PlayerCallback) : IGameCallAppHandler {
    override fun getTypeCallback(): String?
        = ""
    override fun getEventCallback(): CocosProxyType?
        = null
    override fun getType(): String
        = ""
    override fun getEvent(): CocosProxyType?
        = CocosProxyType.gameForceExit

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        var exitReason = 1005
        var exitType = 1001
        // Any non-String request, including null, keeps both defaults. For a string, each missing
        // key also falls back, so {"exitCode":2} gives exitReason 2 and exitType 1001.
        if (null != reqJson && reqJson is String) {
            var obj = JsonParser.obtainJSONObject(reqJson)
            exitReason = obj.optInt("exitCode", 1005)
            exitType = obj.optInt("exitType", 1001)
        }
        playerCallback.exitGame(exitReason, exitType)
    }

}
