/*
 * Routes game calls, keyed by an integer event, to the handler whose event matches, giving it a
 * callback tied to the call's context and sequence id. registerHandlers adds this controller to
 * the proxy service once per event type the handlers report, and onPause removes those same types,
 * so both rely on getEventTypes.
 */
package com.yy.game.module.jscallappmodule

import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.appbase.service.cocosproxy.IGameCallAppFunction
import com.yy.base.logger.MLog
import com.yy.base.utils.FP
import com.yy.framework.core.Environment
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler
import com.yy.hiyo.game.service.ICocosProxyService
import java.util.Vector

class CocosGameCallAppController(env: Environment?, cocos: ICocosProxyService?, val supportHandlers: Array<IGameCallAppHandler>) : BaseGameCallAppController(env, cocos, supportHandlers), IGameCallAppFunction {
    override fun call(context: String, seqId: Long, event: Int, args: Vector<String>): String {
        // Only the first argument is forwarded; with no arguments the handler receives an empty
        // string.
        val params_ = if (args.size > 0) args.get(0) else ""
        val comGameCallAppCallBack = GameCallAppCallback(context, seqId, cocosProxyService)
        MLog.info("BaseGameCallAppController", "context =JScall type = %s,reqJson=%s", event, params_)

        for (handler in supportHandlers) {
            val handlerEvent = handler.getEvent()
            // Handlers with no event are skipped, and the break means that if two handlers share
            // an event, only the first in array order runs.
            if (handlerEvent != null && handlerEvent.event == event) {
                handler.getEventCallback()?.let { comGameCallAppCallBack.eventCallback = it }
                handler.callApp(params_, comGameCallAppCallBack)
                break
            }
        }
        // The result is always empty; any reply goes through the callback.
        return ""
    }

    fun getEventTypes(): Array<CocosProxyType> {
        var eventList = mutableListOf<CocosProxyType>()
        for (handler in supportHandlers) {
            handler.getEvent()?.let { eventList.add(it) }
        }
        return eventList.toTypedArray()
    }

    override fun registerHandlers() {

        if (!FP.empty(getEventTypes())) {
            for (type in getEventTypes()) {
                getCocosProxyService().addGameCallAppFunction(type, this)
            }
        }

    }

    override fun onPause() {
        super.onPause()
        getCocosProxyService().apply {
            for (type in getEventTypes()) {
                this.removeGameCallAppFunction(type)
            }
        }

    }
}
