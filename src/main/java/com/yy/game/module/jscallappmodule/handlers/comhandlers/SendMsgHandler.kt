/*
 * Handles the game's hg.sendMsg call. A String request is parsed for msgType, toUid and content,
 * and the receiver's user info is then requested from UserInfoModule with a SendImToUserCallback
 * that carries those three values.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.kvomodule.KvoModuleManager
import com.yy.appbase.kvomodule.module.UserInfoModule
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.utils.json.JsonParser
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

public class SendMsgHandler : IGameCallAppHandler {
    companion object {}

    override fun getTypeCallback(): String {
        return ""
    }

    /**
     * This declares sendMsgCallback as its event callback, although callApp does not use the
     * callback argument it receives.
     */
    override fun getEventCallback(): CocosProxyType? {
        return CocosProxyType.sendMsgCallback
    }

    override fun getType(): String {
        return "hg.sendMsg"
    }

    override fun getEvent(): CocosProxyType {
        return CocosProxyType.sendMsg
    }

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        (reqJson as? String)?.apply {
            sendMsg(this)
        }
    }

    private fun sendMsg(reqJson: String) {
        MLog.info("SendMsgHandler", "sendImMsg reqJson=" + reqJson)
        reqJson.let {
            val reqJ = JsonParser.obtainJSONObject(it)
            // Missing fields fall back to the opt defaults, so a request without toUid still
            // triggers a lookup, for uid 0.
            val msgType = reqJ.optInt("msgType")
            val toUid = reqJ.optLong("toUid")
            val content = reqJ.optString("content")
            KvoModuleManager.getModule(UserInfoModule::class.java)!!.getUserInfo(toUid, SendImToUserCallback(msgType, content, toUid))
        }
    }
}
