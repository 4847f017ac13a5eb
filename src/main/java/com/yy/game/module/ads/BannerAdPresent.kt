/*
 * Shows and hides a native banner ad under a running game, in response to requests from the game.
 * A show request moves a single shared container to the bottom of the activity's layer container.
 * It then parses the JSON string and asks the ad service to load the ad into that container. It
 * answers the game through its callback with a JSON string holding errCode and errMsg. A hide
 * request only sets the container to GONE and sends no reply. The container is lateinit and is
 * created during init, so init must run before either handler is used.
 */
package com.yy.game.module.ads

import android.widget.RelativeLayout
import android.widget.Toast
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYRelativeLayout
import com.yy.base.utils.StringUtils
import com.yy.base.utils.ToastUtils
import com.yy.base.utils.json.JsonParser
import com.yy.game.base.BaseGamePresenter
import com.yy.game.base.GameMvpContext
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler
import com.yy.hiyo.mvp.base.IMvpContext
import com.yy.hiyo.wallet.base.IAdService
import com.yy.socialplatformbase.callback.IAdCallback
import com.yy.socialplatformbase.data.AdEntity
import org.json.JSONObject

class BannerAdPresent : BaseGamePresenter() {
    private val logTag = "GameBannerAdPresent"

    /**
     * One instance is created in initBannerContainer and reused for every show; reading it before
     * init throws UninitializedPropertyAccessException.
     */
    private lateinit var bannerContainer: YYRelativeLayout

    /**
     * The cast fails with ClassCastException if the presenter is initialized with any context
     * other than a GameMvpContext.
     */
    override fun onInit(context: IMvpContext) {
        initBannerContainer(context as GameMvpContext)
    }

    fun initBannerContainer(mvpContext: GameMvpContext) {
        super.onInit(mvpContext)
        bannerContainer = YYRelativeLayout(view.context)
    }

    /**
     * Both handlers are inner classes so they can reach this presenter's container.
     */
    override fun getSupportHandler(): Array<IGameCallAppHandler> {
        return arrayOf(
            ShowBannerAdHandler(),
            HideBannerAdHandler()
        )
    }


    // Re-attaches the banner container at the bottom of the game's layer container.
    private fun layoutBannerContainer() {
        // Full width and a fixed height of 50 dp, pinned to the bottom and centered horizontally.
        val lp = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil.dp2px(50.0f)
        )
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        bannerContainer.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)

        (bannerContainer.parent as? ViewGroup)?.removeView(bannerContainer)
        val container = gameMvpContext.activity.layer.container
        // If the layer has no container, the banner stays detached, but the ad load still goes
        // ahead.
        container?.addView(bannerContainer, lp)
    }


    inner class ShowBannerAdHandler : IGameCallAppHandler {
        override fun getTypeCallback(): String? {
            return "hg.showBannerAd.callback"
        }

        override fun getEventCallback(): CocosProxyType? {
            return CocosProxyType.showBannerAdCallback
        }

        override fun getType(): String {
            return "hg.showBannerAd"
        }

        override fun getEvent(): CocosProxyType? {
            return CocosProxyType.showBannerAd
        }

        override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
            // Requests that are not a String are ignored, and the callback is never called.
            if (reqJson is String) {
                showBannerAd(reqJson, callback)
            }
        }
    }

    inner class HideBannerAdHandler : IGameCallAppHandler {
        /**
         * Hide never replies, so it declares no callback type or callback event.
         */
        override fun getTypeCallback(): String? {
            return null
        }

        override fun getEventCallback(): CocosProxyType? {
            return null
        }

        override fun getType(): String {
            return "hg.hideBannerAd"
        }

        override fun getEvent(): CocosProxyType? {
            return CocosProxyType.hideBannerAd
        }

        override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
            // The container is neither detached nor is a pending load cancelled; a later show
            // attaches it again and makes it visible.
            bannerContainer.visibility = View.GONE
        }

    }

    private fun showBannerAd(params: String?, callback: IComGameCallAppCallBack?) {
        MLog.info(logTag, "show banner ad params:%s", params)
        // Layout happens before validation, so even a rejected request re-attaches the container
        // without changing its visibility.
        layoutBannerContainer()
        val error: JSONObject

        if (params == null) {
            error = JsonParser.obtainJSONObject()
            error.put("errCode", -1)
            error.put("errMsg", "params is null")
            callback?.callGame(error.toString())
            return
        }
        val data = JsonParser.obtainJSONObject(params)
        // A missing or non-numeric id yields -1. For example, {"adUnitId":"abc"} becomes -1 and
        // gets the "ad id is empty!" error, while "12" is coerced to 12.
        val adId = data.optInt("adUnitId", -1)
        if (adId == -1) {
            error = JsonParser.obtainJSONObject()
            error.put("errCode", -1)
            error.put("errMsg", "ad id is empty!")
            callback?.callGame(error.toString())
            return
        }
        bannerContainer.visibility = View.VISIBLE
        // If no ad service is registered, nothing loads and the game gets no reply.
        val ad = ServiceManagerProxy.getService(IAdService::class.java)
        ad?.loadAd(adId, bannerContainer, object : IAdCallback() {
            override fun onAdLoadSuccess(adEntity: AdEntity) {
                MLog.info(logTag, "load add success,ad:%s ，adid:%s", adEntity, adId)
                val data = JsonParser.obtainJSONObject()
                data.put("errCode", 0)
                data.put("errMsg", "")
                callback?.callGame(data.toString())
            }

            // Failure replies with errCode -1 and the formatted message; debuggable builds also
            // show that message as a toast.
            override fun onError(code: Int, error: String) {
                val err = StringUtils.formatWitUSLocal(
                    "load banner ad fail,code:%d," +
                            "error:%s,adid:%s, tag",
                    code, error, adId
                )
                val j = JSONObject()
                j.put("errCode", -1)
                j.put("errMsg", err)
                callback?.callGame(j.toString())
                if (RuntimeContext.sIsDebuggable) {
                    ToastUtils.showToast(view.context, err, Toast.LENGTH_SHORT)
                }
            }

        })
    }


}
