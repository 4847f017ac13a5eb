/*
 * Gives the game the app's invite link as a deeplink field in a JSON string. The link is fetched
 * synchronously through MsgDispatcher, and the request payload is ignored.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import android.text.TextUtils
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.utils.json.JsonParser
import com.yy.framework.core.BaseMsgDef
import com.yy.framework.core.MsgDispatcher
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class GetOuterLinkHandler : IGameCallAppHandler {
    companion object {
        const val DEEPLINK = "deeplink"
    }

    override fun getTypeCallback(): String {
        return "hg.getDeepLink.callback"
    }

    override fun getEventCallback(): CocosProxyType? {
        return CocosProxyType.getOuterLinkInfoCallback
    }

    override fun getType(): String {
        return "hg.getDeepLink"
    }

    override fun getEvent(): CocosProxyType {
        return CocosProxyType.getOuterLinkInfo
    }

    override fun <E> callApp(reqJson: E?, callback: IComGameCallAppCallBack) {
        //使用同步方法获取分享链接
        var link = MsgDispatcher.getInstance().sendMessageSync(BaseMsgDef.MSG_GET_GAME_INVITE_LINK) as String
        var obj = JsonParser.obtainJSONObject()
        // An empty link is sent as the literal text "null", not as JSON null, so the deeplink
        // field always holds a string.
        obj.put(DEEPLINK, if (TextUtils.isEmpty(link)) "null" else link)
        callback.callGame(obj.toString())
        // Logging comes after callGame and prints the raw link, from before the empty-to-"null"
        // substitution.
        MLog.info("GetOuterLinkHandler", "callApp, link====$link")

    }
}
