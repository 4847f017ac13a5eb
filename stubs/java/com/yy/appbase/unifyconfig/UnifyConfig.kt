// Stand-in for the host app's server config store (com.yy.appbase.unifyconfig.UnifyConfig): null until the host sets a config.
package com.yy.appbase.unifyconfig

import com.yy.appbase.unifyconfig.config.AConfigData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object UnifyConfig {
    private val configs = ConcurrentHashMap<BssCode, AConfigData>()
    private val listeners = ConcurrentHashMap<BssCode, CopyOnWriteArrayList<IConfigListener<*>>>()

    fun getConfigData(code: BssCode): AConfigData? = configs[code]

    fun registerListener(code: BssCode, listener: IConfigListener<*>) {
        listeners.getOrPut(code) { CopyOnWriteArrayList() }.add(listener)
    }

    /** Called by the host when the server sends a config. */
    fun setConfigData(code: BssCode, data: AConfigData) {
        configs[code] = data
        listeners[code]?.forEach { it.onUpdateConfig(data) }
    }
}
