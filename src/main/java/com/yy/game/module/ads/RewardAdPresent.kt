/*
 * Presenter that handles the game's hg.requestAd call. RequestAdHandler reads adUnitId from the
 * JSON request, and requestAd asks the ad service to cache that ad. It then answers the game with
 * a JSON errCode and errMsg, where 0 means the ad loaded and -1 means any failure.
 */
package com.yy.game.module.ads

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.utils.json.JsonParser
import com.yy.game.base.BaseGamePresenter
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler
import com.yy.hiyo.wallet.base.IAdService
import com.yy.socialplatformbase.callback.IAdCallback
import com.yy.socialplatformbase.data.AdEntity

/**
 * 游戏请求激励视频广告: 缓存广告, 结果回给游戏
 */
class RewardAdPresent : BaseGamePresenter() {
    private val logTag = "GameRewardAdPresent"

    override fun getSupportHandler(): Array<IGameCallAppHandler> {
        return arrayOf(RequestAdHandler())
    }

    inner class RequestAdHandler : IGameCallAppHandler {
        override fun getType(): String = "hg.requestAd"

        override fun getTypeCallback(): String? = "hg.requestAd.callback"

        override fun getEvent(): CocosProxyType? = CocosProxyType.requestAd

        override fun getEventCallback(): CocosProxyType? = CocosProxyType.showAdCallback

        override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
            // A non-string request, an empty string, or JSON without adUnitId gives -1, which
            // requestAd treats as no id.
            val adId = if (reqJson is String && reqJson.isNotEmpty()) JsonParser.obtainJSONObject(reqJson).optInt("adUnitId", -1) else -1
            requestAd(adId, callback)
        }
    }

    private fun requestAd(adId: Int, callback: IComGameCallAppCallBack) {
        MLog.info(logTag, "request reward ad:%d", adId)
        val ad = ServiceManagerProxy.getService(IAdService::class.java)
        // Both checks answer at once with -1, so the game always gets a reply, and the message
        // says which check failed.
        if (adId == -1 || ad == null) {
            callback.callGame(result(-1, if (adId == -1) "ad id is empty!" else "ad service not available"))
            return
        }
        // The callback replies once the ad is cached or loading fails; the ad is only cached here,
        // not shown.
        ad.cacheAd(adId, object : IAdCallback() {
            override fun onAdLoadSuccess(adEntity: AdEntity) {
                callback.callGame(result(0, ""))
            }

            override fun onError(code: Int, msg: String) {
                callback.callGame(result(-1, "load reward ad fail,code:$code,error:$msg,adid:$adId"))
            }
        })
    }

    /**
     * For success the object holds errCode 0 and an empty errMsg.
     */
    private fun result(code: Int, msg: String): String {
        val json = JsonParser.obtainJSONObject()
        json.put("errCode", code)
        json.put("errMsg", msg)
        return json.toString()
    }
}
