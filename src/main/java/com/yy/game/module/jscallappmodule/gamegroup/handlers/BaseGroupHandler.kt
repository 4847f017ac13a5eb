/*
 * Routes group requests from the game to subclass handlers and sends their replies and broadcasts
 * back through a GroupNotifier. init must run first: it stores the group id, channel and notifier,
 * lets the subclass fill the URI set, then calls onInit. handle takes only registered URIs,
 * URL-decodes parameters when the request asks for it, and gets dispatch onto the main thread.
 * Replies and notifications are turned into strings and URL-encoded when a game enables it.
 */
package com.yy.game.module.jscallappmodule.gamegroup.handlers

import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.json.JsonParser
import com.yy.game.module.jscallappmodule.gamegroup.GroupRequestHandler
import com.yy.game.module.jscallappmodule.gamegroup.interfaces.GroupHandler
import com.yy.game.module.jscallappmodule.gamegroup.interfaces.GroupNotifier
import com.yy.game.module.jscallappmodule.gamegroup.module.GameUrlEncodeCache
import com.yy.hiyo.channel.base.service.IChannel
import java.net.URLDecoder
import java.net.URLEncoder

abstract class BaseGroupHandler : GroupHandler {

    @JvmField protected var groupId: String? = null

    @JvmField protected var channel: IChannel? = null
    /**
     * Filled by registerUris during init. handle rejects any URI that is not in this set, so after
     * clear every request returns false.
     */
    private val handlerUris = HashSet<String>()
    private var notifier: GroupNotifier? = null



    protected fun getGroupId() = groupId

    fun groupIdOrEmpty(): String {
        return groupId ?: ""
    }

    fun getChannel(): IChannel? {
        return channel
    }


    open fun init(groupId: String, channel: IChannel?, notifier: GroupNotifier) {
        this.groupId = groupId
        this.channel = channel
        this.notifier = notifier
        registerUris(handlerUris)
        onInit()
    }

    /**
     * groupId is kept. With notifier null, later notify calls still build their payload but
     * deliver nothing.
     */
    override fun clear() {
        notifier = null
        handlerUris.clear()
        this.channel = null
    }

    open fun onInit() {

    }

    /**
     * Returning true means the URI was taken, not that dispatch has finished.
     */
    override fun handle(reqEntity: GroupRequestHandler): Boolean {
        if (!handlerUris.contains(reqEntity.getUri())) {
            return false
        }
        val isMainThread = YYTaskExecutor.isMainThread()
        if (reqEntity.isUseUrlUtf8Encode()) {
            if (isMainThread) {

                // Encoded requests that arrive on the main thread are handed to HandleRequestTask
                // on the background executor.
                YYTaskExecutor.execute(HandleRequestTask(this, reqEntity))

            } else {

                // This line is reached only off the main thread, so the decoded params are posted
                // to the main thread for dispatch.
                val params = URLDecoder.decode(reqEntity.getParams(), "UTF8")
                if (isMainThread) {
                    dispatch(reqEntity.getUri(), params, reqEntity)
                } else {
                    YYTaskExecutor.postToMainThread(DispatchRequestTask(params, this, reqEntity))
                }

            }

        } else {
            if (isMainThread) {
                dispatch(reqEntity.getUri(), reqEntity.getParams(), reqEntity)
            } else {
                YYTaskExecutor.postToMainThread({ dispatch(reqEntity.getUri(), reqEntity.getParams(), reqEntity) })
            }
        }
        return true
    }

    abstract fun dispatch(uri: String?, data: String?, request: GroupRequestHandler)

    abstract fun registerUris(uris: HashSet<String>)

    /**
     * Serialization and encoding stay off the main thread. From the main thread the work is queued
     * on the executor; otherwise it runs inline on the caller's thread.
     */
    fun <T> notifyResponse(groupRequestHandler: GroupRequestHandler, response: T?) {
        val r = Runnable {
            //允许传入string，其他类型转为json
            var respRawString = if (response is String) response else JsonParser.toJson(response)
            val encoded = checkAndEncode(groupRequestHandler.getUri(), respRawString, groupRequestHandler.isUseUrlUtf8Encode())
            groupRequestHandler.setResponse(encoded)

            // The flag reports whether encoding changed the text. A forced encode of "ok" returns
            // "ok", so the flag is cleared even if the request came in encoded.
            groupRequestHandler.setUseUrlUtf8Encode(encoded != respRawString)


            MLog.info("GGTAG_BaseGroupHandler", "notifyResponse req:" + groupRequestHandler + " useUrlUtf8Encode: " + groupRequestHandler.isUseUrlUtf8Encode())

            notifier?.onResponse(groupRequestHandler)
        }
        if (YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.execute(r)
        } else {
            r.run()
        }
    }


    fun <T> notifyGroup(uri: String, data: T?) {
        val r = Runnable {
            // A broadcast has no request, so a new GroupRequestHandler carries the group id and
            // URI. Encoding is never forced here and happens only when the game enables it.
            val req = GroupRequestHandler(this.groupIdOrEmpty(),uri)
            val notifyRawString = if (data is String) data else JsonParser.toJson(data)
            val encoded = checkAndEncode(uri, notifyRawString)
            req.setData(encoded)
            req.setUseUrlUtf8Encode(encoded != notifyRawString)
            MLog.info("GGTAG_BaseGroupHandler", "notifyNotify req:" + data + " useUrlUtf8Encode: " + req.isUseUrlUtf8Encode())

            notifier?.onGroupNotification(req)
        }
        if (YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.execute(r)
        } else {
            r.run()
        }
    }

    /**
     * Unlike the other notify methods, this delivers on the caller's thread and leaves the
     * response unencoded.
     */
    fun notifyError(
        groupRequestHandler: GroupRequestHandler,
        code: Int,
        msg: String
    ) {
        MLog.error("GGTAG_BaseGroupHandler", "notifyErrorResp req:" + groupRequestHandler + ", code:" + code + ", msg:" + msg)
        groupRequestHandler.setCode(code)
        groupRequestHandler.setMsg(msg)
        notifier?.onResponse(groupRequestHandler)
    }

    fun getGameContext() = notifier?.getGameContext()

    /**
     * JvmName avoids a JVM signature clash with getGameContext().
     */
    protected val gameContext @JvmName("gameContextOf") get() = getGameContext()


    /**
     * Encodes when forced. Otherwise it encodes only when game id, module version and URI are all
     * non-empty and GameUrlEncodeCache enables that URI for this game and version. In every other
     * case it returns the string unchanged.
     */
    private fun checkAndEncode(uri: String?, rawString: String, force: Boolean = false): String {
        val gameContext = getGameContext()
        val info = gameContext?.getGameInfo()
        val gameId = info?.gid
        val moduleVer = info?.getModulerVer()
        val allow = force || (!gameId.isNullOrEmpty() && !moduleVer.isNullOrEmpty() && !uri.isNullOrEmpty() &&
                GameUrlEncodeCache.isUriEncodeEnabled(gameId!!, moduleVer!!, uri!!))
        if (allow) {
            return URLEncoder.encode(rawString, "UTF8")
        }
        return rawString
    }

    companion object

}
