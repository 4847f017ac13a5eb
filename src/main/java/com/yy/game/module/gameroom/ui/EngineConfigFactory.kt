/*
 * Fills an EngineConfig from a GamePlayContext before a game starts, and resolves per-game storage
 * paths under the external game root. makeEngineConfig works through the game info in a fixed
 * sequence: ids and surface flags, then the shared writable, per-game writable and cache
 * directories (each created on disk first), then language, socket and threading choices, runtime
 * and engine names, and log level. Language is chosen by matching the phone language and country
 * against the game's supported list. It falls back to defLang, then the first listed entry, then
 * "en". Debuggable builds also show toasts for the version, direct socket and separate-thread
 * choices. As side effects, room ids are written into AppCallGameController and the chosen
 * language into the game info module data.
 */
package com.yy.game.module.gameroom.ui

import android.content.Context
import android.text.TextUtils
import com.yy.appbase.kvomodule.KvoModuleManager
import com.yy.appbase.ui.toast.TopToastUtils
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.utils.SettingFlags
import com.yy.base.utils.StringUtils
import com.yy.base.utils.SystemUtils
import com.yy.base.utils.ToastUtils
import com.yy.base.utils.YYFileUtils
import com.yy.base.utils.filestorage.FileStorageUtils
import com.yy.game.cocos2d.EngineConfig
import com.yy.game.download.version.GameVersion
import com.yy.game.gameproxy.appcallgame.AppCallGameController
import com.yy.hiyo.game.base.bean.BasicGameInfo
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.config.GameCommonConfig
import com.yy.hiyo.game.base.config.GameWebSockectConfig
import com.yy.hiyo.game.kvomodule.GameInfoModule
import com.yy.hiyo.game.kvomodule.GameInfoModuleData
import com.yy.hiyo.game.service.bean.GamePlayContext
import java.io.File

private const val TAG = "MakeEngineConfig"
/**
 * Root for every path helper below: the external file root plus "game" and a trailing separator,
 * computed once when this file's class is loaded. Each helper appends a subfolder and usually a
 * gid.
 */
private val gameDirRoot: String = FileStorageUtils.getInstance().externalFileRootDir + File.separator + "game" + File.separator

object EngineConfigFactory {


/**
 * Mutates and returns the same config it is given. gameInfo must be present, because its gid is
 * read first.
 */
@JvmStatic
fun makeEngineConfig(gamePlayContext: GamePlayContext, context: Context, config: EngineConfig): EngineConfig {
    MLog.verbose(TAG, "MakeEngineConfig start")
    config.setGameId(gamePlayContext.gameInfo.gid)
    // The URL is set only when one is provided, so otherwise whatever the config already holds is
    // kept.
    if (gamePlayContext.gameUrl != null)
        config.setGameUrl(gamePlayContext.gameUrl)

    config.setSurfaceViewMediaOverlay(gamePlayContext.isSurfaceViewMediaOverlay)
    config.setSurfaceViewOnTop(gamePlayContext.isSurfaceViewOnTop)

    // For any mode other than 10, the controller's static currentRoomId receives the game id and
    // roomIdCache receives the room id. Mode 10 leaves the previous values untouched.
    if (gamePlayContext.gameInfo != null && gamePlayContext.gameInfo.gameMode != 10) {
        AppCallGameController.currentRoomId = gamePlayContext.gameInfo.gid
        AppCallGameController.roomIdCache = gamePlayContext.roomId
    }

    //Engine设置是否透明属性
    config.setTransparent(gamePlayContext.isTrans)

    //定义游戏的可写目录
    var path = getSharedWritableDir()
    // Each directory is created before it is handed to the engine. For example, gid g1 gives
    // <root>writeable/g1/ and <root>cache/g1/.
    YYFileUtils.ensureFileDirExists(path)
    config.setSharedWritableDir(path)

    path = getWriteableDir(gamePlayContext.gameInfo)
    YYFileUtils.ensureFileDirExists(path)
    config.setWritableDir(path)


    //定义游戏的缓存目录
    path = getCacheDir(gamePlayContext.gameInfo)
    YYFileUtils.ensureFileDirExists(path)
    config.setCacheDir(path)

    //显示游戏版本信息
    showGameVersionToast(GameVersion.getGameVersion(gamePlayContext.gameInfo.gid))


    //语言
    val lang = getGameLang(gamePlayContext.gameInfo)

    // The language is recorded in the running game data as well as in the config, so code reading
    // the current game language sees the same value the engine got.
    setCurrentLang(lang)
    config.setLanguage(lang)

    config.setGameType(gamePlayContext.gameInfo.gameType)

    // True only when the resolved socket type is 2.
    var directSocket = shouldUseDirectSocket(gamePlayContext.gameInfo)
    showDirectConnectToast(directSocket)
    config.setDirectSocket(directSocket)

    // Decided here but applied further down through setSeparateThread.
    var separatethread = isSeparateThreadEnabled(gamePlayContext.gameInfo)
    showSeparateThreadToast(separatethread)

    // Web games get runtime type 9, and all others get 1.
    if(gamePlayContext.gameInfo.isWebGame) {
        //如果是H5游戏，告知engineconfig
        config.setRuntimeType(9)
    } else {
        config.setRuntimeType(1)
    }

    config.setARGame(gamePlayContext.gameInfo.isARGame)

    //GameMode
    config.setGameMode(gamePlayContext.gameInfo.gameMode)

    //是否是线程分离
    config.setSeparateThread(separatethread)

    config.setHorizontalScreen(gamePlayContext.gameInfo.isHorizontalScreen)

    // CP packages always log at verbose level, while other builds pass the current MLog level.
    if (SystemUtils.isCpPackage()) {
        config.setLogLevel(MLog.getVerboseLevel())
    } else {
        config.setLogLevel(MLog.getLogLevel())
    }

    config.setWebAudioDebug(SettingFlags.getBoolean("key_game_web_audio_debug", false))

    // Standard mode is off only for game mode 8.
    config.setStandardMode(gamePlayContext.gameInfo.gameMode != 8)
    // JS AR games use js_ar, other JS games use jsEngine, and everything else uses luaEngine.
    // isARGame affects the engine name only for JS games.
    if(gamePlayContext.gameInfo.isJSGame) {
        if(gamePlayContext.gameInfo.isARGame) {
            config.setEngineName("js_ar")
        } else {
            config.setEngineName("jsEngine")
        }
    } else {
        config.setEngineName("luaEngine")
    }

    MLog.verbose(TAG, "MakeEngineConfig end")
    return config
}

/**
 * 是否应该使用直连
 */
private fun shouldUseDirectSocket(gameInfo: GameInfo): Boolean {
    // A socketType above 0 on the game info wins; otherwise the per-game value from
    // GameWebSockectConfig is used. For example, socketType 0 with a config value of 2 yields
    // true.
    var webSocketType = 0
    if(gameInfo.socketType > 0) {
        webSocketType = gameInfo.socketType
        MLog.info(TAG, "use game info socketType:%d", webSocketType)
    } else {
        webSocketType = GameWebSockectConfig.getWebSockectType(gameInfo.gid)
        MLog.info(TAG, "use boss config socketType:%d", webSocketType)
    }
    if(webSocketType == 2) {
        return true
    }
    return false
}

/**
 * 是否应该使用引擎线程分离
 */
private fun isSeparateThreadEnabled(gameInfo: GameInfo): Boolean{
    // In a debuggable build with the debug flag on, the empty branch falls through to return true,
    // which forces separation. In every other case the per-game GameCommonConfig value decides.
    if(RuntimeContext.sIsDebuggable && SettingFlags.getBoolean("key_game_speart_thread_debug", false)) {

    } else {
        var enabled = GameCommonConfig.getSeparatethreadOpen(gameInfo.gid)

        MLog.info(TAG, "use boss config isSeparateThread: %s", enabled)
        return enabled
    }
    return true
}

/**
 * 显示是否使用直连的Toast
 */
private fun showDirectConnectToast(directConnectEnabled: Boolean) {
    if(RuntimeContext.sIsDebuggable && directConnectEnabled) {
        TopToastUtils.showToast("该游戏使用了引擎直连！", 1)
    }
}

/**
 * 显示是否使用线程分离的Toast
 */
private fun showSeparateThreadToast(separateThreadEnabled: Boolean) {
    if(RuntimeContext.sIsDebuggable && separateThreadEnabled) {
        ToastUtils.showToast(RuntimeContext.sApplicationContext, "该游戏使用了引擎线程分离！", 1)
    }
}

/**
 * 输出游戏版本
 */
private fun showGameVersionToast(version: String) {
    // Unlike the other toasts, the version toast also shows in CP packages, not only in debuggable
    // builds.
    if (RuntimeContext.sIsDebuggable || SystemUtils.isCpPackage()) {
        TopToastUtils.showToast(StringUtils.format("游戏版本号为%s", version), 1)
    }
}

private fun setCurrentLang(lang: String) {
    // When the returned data is not a GameInfoModuleData, including when it is null, the language
    // is not recorded anywhere.
    var data = KvoModuleManager.getModuleData(GameInfoModule::class.java)
    if(data is GameInfoModuleData) {
        data.runningGameData.setCurGameLang(lang)
    }
}

/**
 * 获取游戏使用语言
 */
fun getGameLang(gameInfo: GameInfo): String {
    // The useoldgamelangselect flag switches to the settings-based lcid path. By default the
    // language is resolved from the phone locale.
    return if(SettingFlags.getBoolean("useoldgamelangselect", false)) {
        getLangFromSetting(gameInfo)
    } else {
        selectGameLang(gameInfo)
    }
}


/**
 * 设置页面设置的语言
 */
private fun getLangFromSetting(gameInfo: GameInfo?): String {
    val localeId = SettingFlags.getStringValue("lcid")
    MLog.info(TAG, "lcid:%s", localeId)
    var lang = localeId
    // An empty lcid falls back to the same locale resolution that the default path uses.
    if (StringUtils.isEmpty(lang)) {
        lang = resolveGameLang(gameInfo)
    }
    MLog.info(TAG, "last lcid:%s", lang)
    return lang
}

private fun selectGameLang(gameInfo: GameInfo?): String {
    return resolveGameLang(gameInfo)
}

/**
 * 根据手机语言和国家，在游戏支持的语言列表中选出游戏语言
 */
private fun resolveGameLang(gameInfo: GameInfo?): String {
    var result = ""
    var curPhoneLang = SystemUtils.getLang()
    // The phone code "in" is rewritten to "id" before any matching, so supported lists written
    // with "id" still match.
    if (curPhoneLang != null && StringUtils.equalsIgnoreCase(curPhoneLang, "in")) {
        curPhoneLang = "id"
    }
    val counry = SystemUtils.getTheSystemCountry()
    MLog.info(TAG, "phoneLang %s phoneCountry %s", curPhoneLang, counry)

    // Without game info, the phone language is returned as is, or "en" when it is empty.
    if (gameInfo == null) {
        if (TextUtils.isEmpty(curPhoneLang)) {
            MLog.info(TAG, "lang empty,set default to en")
            result = "en"
        } else {
            MLog.info(TAG, "lang empty, set default to curPhoneLang %s", curPhoneLang)
            result = curPhoneLang
        }
        return result
    }

    // supportlist exists only for the log line below.
    var langList: List<String>? = null
    var supportlist = ""
    if (gameInfo.langList != null) {
        langList = gameInfo.langList
        if (langList != null) {
            supportlist = langList.toString()
        }
    }
    MLog.info(TAG, "supportlist %s deflang %s", supportlist, gameInfo.defLang)
    // Matching order, where the first hit wins: exact language (phone ar matches ar), then
    // language-country (ar with EG matches ar-EG), then any entry starting with language- (ar
    // matches ar-SA), then any entry for the phone country, then defLang. An empty phone language
    // goes straight to defLang.
    if (StringUtils.isEmpty(curPhoneLang)) {
        result = gameInfo.defLang
    } else if (langList != null && langList.size > 0) {
        for (lang in langList) {
            if (StringUtils.equalsIgnoreCase(curPhoneLang, lang)) {
                result = lang
                break
            }
        }

        //匹配lan-contry
        if (StringUtils.isEmpty(result) && StringUtils.isNotEmpty(counry)) {
            val curPhoneAllLang = curPhoneLang + "-" + counry
            //ar-EG

            result = langList.firstOrNull{ StringUtils.equalsIgnoreCase(curPhoneAllLang, it) } ?: result
        }

        // 模糊匹配
        if (StringUtils.isEmpty(result)) {
            val ziXianMatch = curPhoneLang + "-"
            result = langList.firstOrNull { StringUtils.startsWithIgnoreCase(it, ziXianMatch) } ?: result
        }
        //模糊匹配，都没有以。手机国家
        if (StringUtils.isEmpty(result) && StringUtils.isNotEmpty(counry)) {
            // A country without a dash is matched as a suffix (EG matches xx-EG). A country
            // already in language-country form must equal an entry, ignoring case.
            var countryMatchStartSuffix = ""
            val isLangCountry = counry.contains("-")
            if (!isLangCountry) {
                countryMatchStartSuffix = "-$counry"
            }
            for (lang in langList) {
                if (!isLangCountry) {
                    if (StringUtils.endsWithIgnoreCase(lang, countryMatchStartSuffix)) {
                        result = lang
                        break
                    }
                } else {
                    if (StringUtils.equalsIgnoreCase(lang, counry)) {
                        result = lang
                        break
                    }
                }
            }
        }
        //默认
        if (StringUtils.isEmpty(result)) {
            result = gameInfo.defLang
        }
    } else {
        result = gameInfo.defLang
    }
    // If defLang is also empty, the first supported language is used, and "en" is the last resort,
    // so the returned value is never empty.
    if (TextUtils.isEmpty(result) && langList != null && langList.size > 0) {
        MLog.info(TAG, "lang set index 0 inlist")
        result = langList[0]
    }
    if (TextUtils.isEmpty(result)) {
        MLog.info(TAG, "lang empty,set default to en")
        result = "en"
    }
    MLog.info(TAG, "result lang %s", result)
    return result
}




/**
 * For example, gid g1 gives <root>writeable/g1/ with a trailing separator.
 */
fun getWriteableDir(gameInfo: BasicGameInfo): String {
    return gameDirRoot + "writeable" + File.separator + gameInfo.gid + File.separator
}

/**
 * get the cache directory of the game
 */
fun getCacheDir(gameInfo: BasicGameInfo): String {
    return gameDirRoot + "cache" + File.separator + gameInfo.gid + File.separator
}

/**
 * Same folder as getCacheDir, with path appended directly after the gid's trailing separator and
 * no separator added.
 */
fun getCachePath(gid: String, path: String): String {
    return gameDirRoot + "cache" + File.separator + gid + File.separator + path
}

/**
 * Same result as getCacheDir but takes a bare gid, and is static for Java callers.
 */
@JvmStatic
fun getGameCacheDir(gid: String): String {
    return gameDirRoot + "cache" + File.separator + gid + File.separator
}

/**
 * A single directory shared by all games, unlike the per-gid folders above.
 */
private fun getSharedWritableDir(): String {
    return gameDirRoot + "sharedWritableDir" + File.separator
}
}
