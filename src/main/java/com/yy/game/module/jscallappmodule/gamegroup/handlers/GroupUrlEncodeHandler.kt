/*
 * Serves two JS calls that store and read a per-URI flag for UTF-8 URL encoding. registerUris
 * declares the two URI names, and dispatch routes each one to its handler while ignoring any other
 * URI. Both handlers parse the JSON param into UriUrlEnableHolder. They key the flag in
 * GameUrlEncodeCache by the current game's gid, module version and the given uri, so a flag set
 * under one version is not seen under another. On the main thread the work moves to a background
 * task via YYTaskExecutor; otherwise it runs on the calling thread.
 */
package com.yy.game.module.jscallappmodule.gamegroup.handlers

import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser
import com.yy.game.module.jscallappmodule.gamegroup.GroupRequestHandler
import com.yy.game.module.jscallappmodule.gamegroup.entity.CommonResp
import com.yy.game.module.jscallappmodule.gamegroup.module.GameUrlEncodeCache
import java.util.HashSet

class GroupUrlEncodeHandler : BaseGroupHandler() {

    companion object {}

    /**
     * These names must match the strings in dispatch; a name added only here reaches dispatch but
     * is silently dropped by its when.
     */
    override fun registerUris(mHandlerUris: HashSet<String>) {
        mHandlerUris.add("requestUrlEncodeUtf8")
        mHandlerUris.add("isUseUrlEncodeUtf8")
    }

    override fun dispatch(uri: String?, param: String?, groupRequestHandler: GroupRequestHandler) {
        when (uri) {
            "isUseUrlEncodeUtf8" -> handleIsUseUrlEncode(param, groupRequestHandler)
            "requestUrlEncodeUtf8" -> handleRequestUrlEncode(param, groupRequestHandler)
        }
    }

    /**
     * 请求url格式化
     * */
    private fun handleRequestUrlEncode(param: String?, groupRequestHandler: GroupRequestHandler) {
        // The main-thread branch and the else branch repeat the same steps, so a change to one
        // must be copied into the other.
        if (YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.execute {
                val uriUrlEnableHolder = JsonParser.parseJsonObject(param, UriUrlEnableHolder::class.java)
                val gameInfo = gameContext?.gameInfo
                val gid = gameInfo?.gid
                val ver = gameInfo?.modulerVer
                val uri = uriUrlEnableHolder.uri
                // A missing enable field is stored as false, so a request carrying only a uri
                // turns encoding off for that uri.
                val enable = uriUrlEnableHolder.enable ?: false
                // All three keys must be non-empty. For example, a game with a gid but no module
                // version is rejected with -1, even though the message names only gid and uri.
                if (gid.isNullOrEmpty() || uri.isNullOrEmpty() || ver.isNullOrEmpty()) {
                    MLog.info("GGTAG_GroupUrlEncodeProcessor", "requestUrlEncodeUtf8 gid is null or uri is null")
                    notifyError(groupRequestHandler, -1, "gid is null or uri is null")
                    // Leaves only the lambda, ending the background task after the error reply and
                    // without touching the cache.
                    return@execute
                }
                // The flag is written before the reply, so a later isUseUrlEncodeUtf8 for the same
                // gid, version and uri reads this value.
                GameUrlEncodeCache.setUriEncodeEnabled(gid, ver, uri, enable)
                MLog.info("GGTAG_GroupUrlEncodeProcessor", "requestUrlEncodeUtf8 gid$gid, uri$uri, enable$enable")
                // Success carries an empty CommonResp; the caller learns only that the write
                // happened.
                notifyResponse(groupRequestHandler, CommonResp())
            }

        } else {
            // Off the main thread the same parse, key check, cache write and reply run directly on
            // the calling thread.
            val uriUrlEnableHolder = JsonParser.parseJsonObject(param, UriUrlEnableHolder::class.java)
            val gameInfo = gameContext?.gameInfo
            val gid = gameInfo?.gid
            val ver = gameInfo?.modulerVer
            val uri = uriUrlEnableHolder.uri
            val enable = uriUrlEnableHolder.enable ?: false
            if (gid.isNullOrEmpty() || uri.isNullOrEmpty() || ver.isNullOrEmpty()) {
                MLog.info("GGTAG_GroupUrlEncodeProcessor", "requestUrlEncodeUtf8 gid is null or uri is null")
                notifyError(groupRequestHandler, -1, "gid is null or uri is null")
                return
            }
            GameUrlEncodeCache.setUriEncodeEnabled(gid, ver, uri, enable)
            MLog.info("GGTAG_GroupUrlEncodeProcessor", "requestUrlEncodeUtf8 gid$gid, uri$uri, enable$enable")
            notifyResponse(groupRequestHandler, CommonResp())
        }
    }

    /**
     * 是否使用格式化
     * */
    private fun handleIsUseUrlEncode(param: String?, groupRequestHandler: GroupRequestHandler) {
        if (YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.execute {
                val uriUrlEnableHolder = JsonParser.parseJsonObject(param, UriUrlEnableHolder::class.java)
                val gameInfo = gameContext?.gameInfo
                val gid = gameInfo?.gid
                val ver = gameInfo?.modulerVer
                // Only uri is taken from the param here; any enable value sent by the caller plays
                // no part in the answer.
                val uri = uriUrlEnableHolder.uri
                if (gid.isNullOrEmpty() || uri.isNullOrEmpty() || ver.isNullOrEmpty()) {
                    MLog.info("GGTAG_GroupUrlEncodeProcessor", "isUseUrlEncodeUtf8 gid is null or uri is null")
                    notifyError(groupRequestHandler, -1, "gid is null or uri is null")
                    return@execute
                }
                val enable = GameUrlEncodeCache.isUriEncodeEnabled(gid, ver, uri)
                UriUrlEnableHolder().apply {
                    this.uri = uri
                    this.enable = enable
                }
                MLog.info("GGTAG_GroupUrlEncodeProcessor", "isUseUrlEncodeUtf8 gid:$gid, uri:$uri, enable:$enable")
                // The reply is the bare boolean read from the cache, not a UriUrlEnableHolder.
                notifyResponse(groupRequestHandler, enable)
            }

        } else {
            // Same steps as the background task above, run inline on the calling thread.
            val uriUrlEnableHolder = JsonParser.parseJsonObject(param, UriUrlEnableHolder::class.java)
            val gameInfo = gameContext?.gameInfo
            val gid = gameInfo?.gid
            val ver = gameInfo?.modulerVer
            val uri = uriUrlEnableHolder.uri
            if (gid.isNullOrEmpty() || uri.isNullOrEmpty() || ver.isNullOrEmpty()) {
                MLog.info("GGTAG_GroupUrlEncodeProcessor", "isUseUrlEncodeUtf8 gid is null or uri is null")
                notifyError(groupRequestHandler, -1, "gid is null or uri is null")
                return
            }
            val enable = GameUrlEncodeCache.isUriEncodeEnabled(gid, ver, uri)
            UriUrlEnableHolder().apply {
                this.uri = uri
                this.enable = enable
            }
            MLog.info("GGTAG_GroupUrlEncodeProcessor", "isUseUrlEncodeUtf8 gid:$gid, uri:$uri, enable:$enable")
            notifyResponse(groupRequestHandler, enable)
        }
    }

}
