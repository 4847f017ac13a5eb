// Stand-in for the game SDK's remote debug service (com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService): no debug server on this host.
package com.yy.hago.gamesdk.remotedebug

import android.util.Log

class RemoteGameDebugService(private val callback: RemoteGameDebugCallback) {
    private var host: String? = null

    fun updateDebugHost(host: String) {
        this.host = host
        callback.onFail("remote debug server not reachable: $host")
    }

    fun destroy() {
        host = null
    }

    companion object {
        @JvmStatic
        fun writeLog(msg: String?) {
            Log.d("RemoteGameDebug", msg ?: "")
        }

        /** Whether the game's package comes from a remote debug server: never on this host. */
        @JvmStatic
        fun useRemoteIp(gid: String?): Boolean = false

        @JvmStatic
        fun checkMD5(gid: String?): Boolean = !useRemoteIp(gid)

        @JvmStatic
        fun replaceDownloadUrl(url: String, gid: String?): String = url
    }
}
