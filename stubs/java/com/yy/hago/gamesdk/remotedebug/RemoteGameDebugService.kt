// Stand-in for the game SDK's remote debug service (com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService): connects over HTTP to the debug server whose address the user types; its JSON answer (gameId, version, md5, socketType) names the game under debug, whose package then comes from that server.
package com.yy.hago.gamesdk.remotedebug

import android.os.Handler
import android.os.Looper
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class RemoteGameDebugService(private val callback: RemoteGameDebugCallback) {
    private val main = Handler(Looper.getMainLooper())

    fun updateDebugHost(host: String) {
        val base = (if (host.contains("://")) host else "http://$host").trimEnd('/')
        Thread {
            try {
                http.newCall(Request.Builder().url(base).build()).execute().use { response ->
                    if (!response.isSuccessful) {
                        throw IllegalStateException("http status ${response.code()}")
                    }
                    val json = JSONObject(response.body()!!.string())
                    val gid = json.getString("gameId")
                    session = Session(this, base, gid)
                    main.post { callback.onReady(gid, json.getString("version"), json.optString("md5"), json.optInt("socketType")) }
                }
            } catch (e: Exception) {
                main.post { callback.onFail("remote debug server not reachable: $host, $e") }
            }
        }.start()
    }

    fun destroy() {
        if (session?.owner == this) {
            session = null
        }
    }

    private class Session(val owner: RemoteGameDebugService, val base: String, val gid: String)

    companion object {
        private val http = OkHttpClient()

        @Volatile
        private var session: Session? = null

        @JvmStatic
        fun writeLog(msg: String?) {
            Log.d("RemoteGameDebug", msg ?: "")
        }

        /** Whether the game's package comes from the connected remote debug server. */
        @JvmStatic
        fun useRemoteIp(gid: String?): Boolean = gid != null && session?.gid == gid

        @JvmStatic
        fun checkMD5(gid: String?): Boolean = !useRemoteIp(gid)

        /** The debug server's package url for the game under debug; empty (use the default url) otherwise. */
        @JvmStatic
        fun replaceDownloadUrl(url: String, gid: String?): String {
            val s = session ?: return ""
            if (gid == null || s.gid != gid) {
                return ""
            }
            return s.base + "/" + gid + if (url.endsWith(".zip")) ".zip" else ".pkg"
        }
    }
}
