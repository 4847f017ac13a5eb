/*
 * Copies the "value" field of a game's JSON request onto the system clipboard and confirms with a
 * toast. The handler is registered under the "hg.copyClipBoard" type and the copyToClipboard
 * event. It declares no callback type or event and never calls the callback, so the game gets no
 * reply. A request that is not a String, or is an empty one, does nothing.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.utils.FP
import com.yy.base.utils.SystemUtils
import com.yy.base.utils.ToastUtils
import com.yy.base.utils.json.JsonParser
import com.yy.framework.core.Environment
import com.yy.game.R
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler

/**
 * 剪切板处理器
 */
class CopyClipboardHandler(evn: Environment) : IGameCallAppHandler {
    /**
     * Its context is used twice: to initialize SystemUtils, then to show the toast.
     */
    private var environment: Environment = evn

    override fun getTypeCallback(): String? {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return null
    }

    override fun getType(): String {
        return "hg.copyClipBoard"
    }

    override fun getEvent(): CocosProxyType {
        return CocosProxyType.copyToClipboard
    }

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        // Requests of any other type fall through with no log and no effect.
        if (reqJson is String) {
            MLog.info("CopyClipboardHandler", "copyValueClipboard json: %s", reqJson)
            if (FP.empty(reqJson as CharSequence)) {
                return
            }
            val json = JsonParser.obtainJSONObject(reqJson)
            val value = json.optString("value")
            // SystemUtils is given the context just before the clipboard write that follows.
            SystemUtils.initialize(environment.context)
            SystemUtils.setClipboardTextToSystem(value)
            ToastUtils.showToast(environment.context, R.string.tips_copylink_ok)
        }
    }
}
