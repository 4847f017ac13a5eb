/*
 * Tells the game whether the current account is flagged as a gold-coin country. The coin service's
 * isGoldCountry state is sent back as a JSON string with a single hasCoin field, and only when the
 * request names the logged-in user.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.utils.json.JsonParser
import com.yy.hiyo.coins.base.ICoinsService
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

class GetAppInfoHandler : IGameCallAppHandler {
    companion object {
        const val UID = "uid"
        const val HAS_COIN = "hasCoin"
    }

    override fun getTypeCallback(): String {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return CocosProxyType.getAppInfoCallback
    }

    override fun getType(): String {
        return ""
    }

    override fun getEvent(): CocosProxyType {
        return CocosProxyType.getAppInfo
    }

    override fun <E> callApp(reqJson: E?, callback: IComGameCallAppCallBack) {
        if (reqJson is String) {
            val json = JsonParser.obtainJSONObject(reqJson)
            // A missing uid reads as 0 through optLong. When the uid does not match, the game gets
            // no callback at all.
            if (json.optLong(UID) == AccountUtil.getUid()) {
                val obj = JsonParser.obtainJSONObject()
                // getServiceManager() must return a non-null value here, or the !! throws before
                // any reply is sent.
                val coinService = ServiceManagerProxy.getServiceManager()!!
                    .getService(ICoinsService::class.java) as ICoinsService
                val coinData = coinService.coinStateData()
                obj.put(HAS_COIN,coinData.isGoldCountry)
                callback.callGame(obj.toString())
                MLog.info("GetAppInfoHandler", "GetAppInfoHandler, callApp:$HAS_COIN=${coinData.isGoldCountry}")
            }
        }
    }
}
