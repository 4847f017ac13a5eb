/*
 * Supplies the game SDK with the host app's services: auth token, API host, application context,
 * shared OkHttp client, cache directories, logging, statistics and file access. The executor,
 * logger and reporter are created once per bridge, and the same instances are returned on every
 * access. Messages from the SDK to a game are relayed through cocosProxyService.
 */
package com.yy.game.gamemodule.loader

import android.content.Context
import com.yy.appbase.http.CommonHttpHeader
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.okhttp.OkHttpUtils
import com.yy.base.utils.filestorage.FileStorageUtils
import com.yy.game.gamemodule.common.FileFunctionWrapper
import com.yy.game.gamemodule.common.GameFileFunction
import com.yy.game.gamemodule.webgame.WebGamePlayer
import com.yy.hago.gamesdk.interfaces.IExecutor
import com.yy.hago.gamesdk.interfaces.IFileFunction
import com.yy.hago.gamesdk.interfaces.IHagoBridge
import com.yy.hago.gamesdk.interfaces.ILog
import com.yy.hago.gamesdk.interfaces.IStatic
import com.yy.hiyo.game.service.ICocosProxyService
import okhttp3.OkHttpClient

internal class GameSdkBridge : IHagoBridge {
    /**
     * Exposed both as a public field and through getFileFunction, which returns this same
     * instance.
     */
    val fileFunctionHolder = FileFunctionWrapper(GameFileFunction())
    private val _executor = ExecutorImpl()
    private val _logger = GameLogger()
    private val _static = GameStaticReporter()

    /**
     * Must be assigned from outside before game messages can flow; while it is null, appCallGame
     * drops every message without notice.
     */
    var cocosProxyService: ICocosProxyService? = null

    override fun getToken(): String? {
        return CommonHttpHeader.getAuthToken()
    }

    override fun getApiHost(): String {
        return WebGamePlayer.getApiHost()
    }

    override val executor: IExecutor
        get() = _executor
    override val logger: ILog?
        get() = _logger
    override fun getContext(): Context {
        return RuntimeContext.sApplicationContext.applicationContext
    }
    override val static: IStatic?
        get() = _static

    override fun getFileFunction(): IFileFunction {
        return fileFunctionHolder
    }

    /**
     * Resolves the external files directory for the given prefix, logs it, and returns its
     * absolute path as a string.
     */
    override fun getCacheDir(prefix: String): String {
        val path = FileStorageUtils.getInstance().getExternalFileDir(prefix).absolutePath
        MLog.info("gamesdk", "getCacheDir path:$path")
        return path
    }

    override fun getOkHttp(): OkHttpClient {
        return OkHttpUtils.getDefault().okHttpClient
    }

    /**
     * Note that tag is passed last here, after the message map, to match appCallGameWithType's
     * parameter order.
     */
    override fun appCallGame(context: String, tag: Int, msgObj: Map<String, Any?>) {
        cocosProxyService?.appCallGameWithType(context, msgObj, tag)
    }
}
