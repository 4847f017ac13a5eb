/*
 * Loads a web game through GameSDK and tracks when it is ready to run. load() creates and
 * configures the SDK from the current play context, requests a game token, hands the SDK to the
 * ResourceManager and then observes three signals: SDK readiness, token readiness and the
 * presenter's download state. progress is set to 1 only once all three are satisfied, while
 * failures set progress to -1 and post a code of 1000 or more into failReason. A companion-level
 * FileLoadSequence is shared by every loader and passed into each GameConfig while remote
 * debugging is on.
 */
package com.yy.game.gamemodule.loader

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.envsetting.EnvSettings
import com.yy.appbase.extensions.TAG
import com.yy.appbase.kvomodule.KvoModuleManager
import com.yy.appbase.kvomodule.module.UserInfoModule
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.ScreenUtils
import com.yy.base.utils.StringUtils
import com.yy.base.utils.SystemUtils
import com.yy.base.utils.VersionUtil
import com.yy.base.utils.YYImageUtils
import com.yy.base.utils.json.JsonParser
import com.yy.framework.core.Environment
import com.yy.game.bean.ScreenSafeBean
import com.yy.game.download.GameDownloadUtils
import com.yy.game.gamemodule.common.GameFileFunction
import com.yy.game.module.gameroom.ui.EngineConfigFactory
import com.yy.hago.gamesdk.GameSDK
import com.yy.hago.gamesdk.api.TokenData
import com.yy.hago.gamesdk.bean.GameConfig
import com.yy.hago.gamesdk.bean.SystemInfo
import com.yy.hago.gamesdk.bean.UserInfo
import com.yy.hago.gamesdk.interfaces.ICommonCallback
import com.yy.hago.gamesdk.remotedebug.FileLoadSequence
import com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService
import com.yy.hiyo.game.base.GameMsgRegister
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.gamemode.IGameDownloadInterface
import com.yy.hiyo.game.base.helper.GameReportV1
import com.yy.hiyo.game.base.singlegame.indie.IndieGamePlayContext
import com.yy.hiyo.game.service.IGameMessageSyncHandler
import com.yy.hiyo.wallet.base.IAdService
import com.yy.socialplatformbase.callback.IAdCallback
import com.yy.socialplatformbase.data.AdEntity
import com.yy.socialplatformbase.data.AdvertiseType
import com.yy.yylite.commonbase.hiido.HiidoStatis
import org.json.JSONObject

/**
 * The constructor's provider is kept as callback and supplies the play context, activity, cocos
 * proxy service and reporter used throughout loading.
 */
open class WebGameLoader(env: Environment, iGameloaderCallback: BaseGameLoader.GameContextProvider) : BaseGameLoader(env) {
    private val hagoBridge = GameSdkBridge()

    /**
     * Token success posts true to both this and tokenReadyData, but token failure posts false only
     * here, so failures surface through postState(1002).
     */
    internal val sdkReadyData = MutableLiveData<Boolean>()
    internal val tokenReadyData = MutableLiveData<Boolean>()
    var gameSdk: GameSDK? = null
        private set

    /**
     * Built on first access, which is in initGameConfig when its by-pass objects go into
     * GameConfig.
     */
    private val gameMsgRegister: GameMsgRegister by lazy(WebGameMsgRegisterCreator)
    var resourceManager: ResourceManager = ResourceManager()
        private set

    private val logTag = "WebGameLoader"

    private var resourceUrl = ""
    private var apiHost = ""
    var startTime = 0L
        private set

    var callback: BaseGameLoader.GameContextProvider = iGameloaderCallback
        private set


    fun initSdk() {
        gameSdk?.init(RuntimeContext.sIsDebuggable, hagoBridge)
    }


    /**
     * Stamped by preloadGameZip right before the zip preload starts.
     */
    internal var preloadStartTime = 0L
    private val preloadCallback: ICommonCallback<String> = WebGamePreloadCallback(this)

    /**
     * The order matters because initGameConfig creates gameSdk, and requestGameToken and
     * configureResourceManager both need it; observers are attached last.
     */
    override fun load(s: String?, s1: String?, gameInfo: GameInfo) {
        initGameConfig(s, s1)
        super.load(s, s1, gameInfo)
        requestGameToken()
        configureResourceManager()
        observeLiveData()
    }

    /**
     * Registered on the cocos proxy in initGameConfig and removed in stopLifecycle; it forwards
     * the listed sync message types to the SDK and answers null when there is no SDK.
     */
    private val messageSyncHandler = object : IGameMessageSyncHandler {

        override fun supportTypes(): Array<String> {
            return arrayOf("hg.apiHost", "hg.code", "hg.getSystemInfoSync", "hg.openid", "hg.gameId", "hg.download")
        }

        override fun onMessageHandlerSync(type: String, msgObj: Map<String, Any>, tag: Int): Any? {
            return gameSdk?.handleGameTypeMessageSync(type, msgObj, tag)
        }

        override fun isSuperHandler(): Boolean {
            return true
        }
    }

    /**
     * A fresh Any() is passed as the tag on every call.
     */
    internal fun preloadGameZip() {
        preloadStartTime = System.currentTimeMillis()
        gameSdk?.preLoadGameZip(mContext, preloadCallback, Any())
    }

    /**
     * All observers are bound to this loader's lifecycle; download state 2 both rechecks readiness
     * and starts the zip preload.
     */
    private fun observeLiveData() {
        sdkReadyData.observe(this, Observer {
            if (it) {
                checkGameReady()
            } else {
                postState(1002)
                progress.value = -1
            }
        })

        presenter?.downloadStateLiveData?.observe(this, Observer<Int> {
            if (it != null && it == 2) {
                checkGameReady()
                preloadGameZip()
            }
        })

        tokenReadyData.observe(this, Observer {
            if (it) {
                checkGameReady()
            } else {
                progress.value = -1
                postState(1003)
            }
        })
    }

    /**
     * Example: SDK ready true, download state 2 and token ready true gives progress 1; if any one
     * is missing, nothing changes and a later signal triggers the check again.
     */
    internal fun checkGameReady() {
        if (sdkReadyData.value == true) {
            if (presenter?.downloadStateLiveData?.value == 2 && tokenReadyData.value == true) {
                progress.value = 1
            }
        }
    }

    /**
     * If the play context has no gameInfo this returns early with progress -1, after the SDK was
     * created and the sync handler registered, so no GameConfig is set.
     */
    private fun initGameConfig(s: String?, s1: String?) {
        gameSdk = GameSDK()
        initSdk()


        startTime = System.currentTimeMillis()
        hagoBridge.cocosProxyService = callback.cocosProxyService
        callback.cocosProxyService.addGameTypeMessageSyncHandler(messageSyncHandler)
        val info = callback.playContext?.gameInfo ?: run {
            progress.value = -1
            return
        }
        val uri = Uri.parse(info.modulerUrl)
        resourceUrl = (uri.scheme ?: "") + "://" + uri.host
        resourceUrl = "${uri.scheme}://${uri.host}"
        if (uri.port > 0) {
            resourceUrl += ":${uri.port}"
        }
        //hago apihost地址
        apiHost = hagoBridge.apiHost

        // The !! throws if the UserInfoModule is not registered.
        val userInfo = (KvoModuleManager.getModule(UserInfoModule::class.java)!! as UserInfoModule).getUserInfo(AccountUtil.getUid(), null)
        val gameLang = EngineConfigFactory.getGameLang(info)
        val userInfo1 = UserInfo(userInfo.nick, userInfo.avatar, userInfo.sex, "", "", "", gameLang, userInfo.uid)
        val systemInfo = SystemInfo(environment.activity as Activity, gameLang, AccountUtil.registerCountry(), EnvSettings.instance().uriSettingValue.name)
        // During remote debugging the current time in milliseconds, cut to Int, replaces the
        // module version so each load carries a different version number.
        var version = StringUtils.parseInt(info.modulerVer)
        if (RuntimeContext.sIsDebuggable && RemoteGameDebugService.useRemoteIp(info.gid)) {
            version = System.currentTimeMillis().toInt()
            MLog.info(logTag, "RemoteGameDebugger increase version number %d %s", version, resourceUrl)
        }
        MLog.info(logTag, "resourceUrl:%s, apiHost:%s, pkUrl:%s, roomId:%s ", resourceUrl, apiHost, s, s1)
        var gameData = ""
        // Only an indie play context supplies a payload; a null payload and every other context
        // give an empty string.
        if (callback.playContext is IndieGamePlayContext) {
            gameData = (callback.playContext as IndieGamePlayContext).payload ?: ""
        }
        val buildSafeAreaInsets = buildSafeAreaInsets(callback.activity, info.screenDire)
        val extObj = mutableMapOf<String, Any>()
        extObj.put("screenSafe", buildSafeAreaInsets)
        extObj.put("hagoVersion", VersionUtil.getAppVersion())
        // The SDK is configured only when a package path exists; otherwise gameSdk stays without a
        // GameConfig.
        val gamePackagePath  =   GameDownloadUtils.getGamePackagePath(info);
        if(gamePackagePath != null){
            gameSdk?.initConfig(GameConfig(gamePackagePath, info.gid, version, EngineConfigFactory.getCacheDir(info), resourceUrl, userInfo1, systemInfo,
                    fileLoadSequence, mContext, s1, s, null, Uri.encode(YYImageUtils.getThumbnailPostfix(75, false), "?=%"), gameData, gameMsgRegister.createObjectByPass, gameMsgRegister.functionByPass, extObj))
        };

    }

    /**
     * On a notched screen, screenDire 2 puts the status bar height into left and any other value
     * puts it into top; the remaining insets stay at ScreenSafeBean's values, and without a notch
     * all four do. The notch test uses the loader's activity while the height comes from context.
     */
    open fun buildSafeAreaInsets(context: Context?, screenDire: Int): JSONObject {
        var obj = JsonParser.obtainJSONObject()
        val screenSafeBean = ScreenSafeBean()
        // left : 横屏刘海屏左
        // top ： 竖屏刘海屏上
        if (ScreenUtils.getInstance().hasNotch(activity as Activity)) {
            if (screenDire == 2) {
                val statusBarHeight = SystemUtils.getStatusBarHeight(context)
                screenSafeBean.left = statusBarHeight
            } else {
                val statusBarHeight = SystemUtils.getStatusBarHeight(context)
                screenSafeBean.top = statusBarHeight
            }
        }
        obj.put("top", screenSafeBean.top)
        obj.put("left", screenSafeBean.left)
        obj.put("bottom", screenSafeBean.bottom)
        obj.put("right", screenSafeBean.right)
        return obj
    }


    /**
     * Static state shared by all loaders; a null sequence means GameConfig gets null.
     */
    companion object {
        private var fileLoadSequence : FileLoadSequence ?= null

        fun prepareFileLoadSequence() {
            if (fileLoadSequence == null) {
                fileLoadSequence = FileLoadSequence()
            }
        }

        fun prepareFileLoadSequenceAgain() {
            if (fileLoadSequence == null) {
                fileLoadSequence = FileLoadSequence()
            }
        }

        fun enterRemoteDebug() = prepareFileLoadSequence()

        /**
         * Only loads configured after this call lose the sequence; existing GameConfigs keep the
         * one they were given.
         */
        fun exitRemoteDebug() {
            fileLoadSequence = null
        }
    }

    override fun stopLifecycle() {
        super.stopLifecycle()
        // Undoes the registration made in initGameConfig so the proxy stops routing sync messages
        // here.
        callback.cocosProxyService.removeGameTypeMessageSyncHandler(messageSyncHandler)
    }

    /**
     * With no play context no request is made, so neither ready signal is ever posted.
     */
    private fun requestGameToken() {
        val gid = callback.playContext?.gameInfo?.gid ?: ""

        val startTimeInternal = System.currentTimeMillis()
        
        callback.playContext?.run {
            val modulerVer = gameInfo.modulerVer
            resourceManager.updateGameVersion(gid, modulerVer)
            gameSdk?.requestGameToken(object : ICommonCallback<TokenData> {
                override fun onSuccess(data: TokenData) {
                    val costTime = (System.currentTimeMillis() - startTime).toString()
                    resourceManager.onTokenResult(0)
                    GameReportV1.reportToken(gid, "0")
                    // The reported duration is measured from just before the request, not from
                    // startTime.
                    callback.report.reportResult(0, System.currentTimeMillis() - startTimeInternal)
                    sdkReadyData.postValue(true)
                    tokenReadyData.postValue(true)
                }

                // tokenReadyData is left untouched here; the false on sdkReadyData alone drives
                // the failure state.
                override fun onError(code: Int, msg: String?) {
                    MLog.error("baseGame", "requestGameToken error!! code:%d, msg:%s", code, msg)
                    callback.report.reportResult(code, System.currentTimeMillis() - startTimeInternal, StringUtils.format("requestGameToken_${code}_$msg"))
                    resourceManager.onTokenResult(code)
                    GameReportV1.reportToken(gid, code.toString())
                    sdkReadyData.postValue(false)
                }
            })
        }

    }

    /**
     * Each ad unit id string is converted to Int and pre-cached; a missing SDK or missing id list
     * is logged instead of thrown.
     */
    private fun cacheAdUnits() {
        try {
            gameSdk?.adUnitIds?.run {
                forEach {
                    preCacheAd(it.toInt())
                }
            } ?: throw NullPointerException()
        } catch (e: NullPointerException) {
            MLog.error(logTag, e)
        }
    }

    /**
     * Gives the ResourceManager the SDK and game info that later getFilePath lookups depend on.
     */
    private fun configureResourceManager() {
        val context = callback.playContext
        resourceManager.setGameSdk(gameSdk)
        resourceManager.setGameInfo(context?.gameInfo)
        resourceManager.setOpenApiHost("https://open-api.game-platform.example")
    }

    override fun loadUrl(url: String, i: Int) {
        MLog.debug(logTag, "onTryDownLoadFileForWebGameInnerv url: %s, tag: %d", url, i)
        // A request is dropped without notice when there is no SDK or no game info.
        if (gameSdk == null || callback.playContext?.gameInfo == null) return
        gameSdk?.downloadFile(url, i)
    }

    override fun getFilePath(jsCallId: Long): String? {
        // A call id of 0 also starts ad pre-caching, and getSearchPaths calls with 0, so every
        // search path lookup repeats it.
        if (jsCallId == 0L) cacheAdUnits()
        return resourceManager.getFilePath(jsCallId.toInt())
    }

    private fun preCacheAd(adId: Int) {
        val startTime = System.currentTimeMillis()
        // Ads already cached are skipped; either outcome is reported under a key that carries the
        // game id, with the elapsed time and a code of 0 for success.
        if (!serviceManager.getService(IAdService::class.java).hasAdCache(adId)) {
            serviceManager.getService(IAdService::class.java).cacheAd(adId, AdvertiseType.motivation.value, object : IAdCallback() {
                override fun onAdLoadSuccess(adEntity: AdEntity) {
                    MLog.info(this.TAG, StringUtils.formatWitUSLocal("preCacheVideoAd success,adid:%d ", adId))
                    HiidoStatis.reportReturnCode("lianyun_pre_cache_ad/${callback.playContext?.gameInfo?.gid}", System.currentTimeMillis() - startTime, 0.toString())
                }

                override fun onError(code: Int, error: String) {
                    HiidoStatis.reportReturnCode("lianyun_pre_cache_ad/${callback.playContext?.gameInfo?.gid}", System.currentTimeMillis() - startTime, code.toString())
                    MLog.error(this.TAG, StringUtils.formatWitUSLocal("preCacheVideoAd fail, code:%d, error:%s, adid:%d", code, error, adId))
                }
            })
        }
    }

    override fun isFirstLoad(): Boolean {
        // The SDK reports the first load as the integer 1; a missing SDK or missing load data
        // counts as not first.
        return gameSdk?.gameLoadData?.isFirstLoad() == 1
    }

    override fun getLoaderResourceManager(): ResourceManager {
        return resourceManager
    }

    override fun onPathReady(path: String, status: Boolean) {
        gameSdk?.addToCacheList(path, status)
    }

    /**
     * Receives only the codes of 1000 or more sent through postState.
     */
    private val failReason = MutableLiveData<Int>()

    override fun getDownloadState(): MutableLiveData<Int> = progress

    override fun getFailReason(): MutableLiveData<Int> = failReason

    /**
     * Example: postState(1003) goes to failReason and postState(2) goes to state; on the main
     * thread the value is set at once, otherwise it is posted.
     */
    override fun postState(state: Int) {
        val holder = if (state >= 1000) failReason else this.state
        if (YYTaskExecutor.isMainThread()) holder.value = state else holder.postValue(state)
    }

    /**
     * Falls back to gamePaths when the resource manager has no path for id 0.
     */
    override fun getSearchPaths(): Array<String> = getFilePath(0)?.let { arrayOf(it) } ?: gamePaths

    override fun onGameExited() {
        stopLifecycle()
    }

    /**
     * The cast throws if the holder's fileFunction is not a GameFileFunction; the bridge's holder
     * is then bound to the same provider as this loader.
     */
    override fun setDownloadInterface(igdi: IGameDownloadInterface?) {
        (hagoBridge.fileFunctionHolder.fileFunction as GameFileFunction).setGameDownloadInterface(igdi)
        hagoBridge.fileFunctionHolder.bindCallback(callback)
    }
}
