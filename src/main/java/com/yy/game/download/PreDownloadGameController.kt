/*
 * Drives silent pre-downloading of games chosen by the server, gated by an A/B test and a local
 * switch. notify reacts to two notifications. Ten seconds after startup, users in group B either
 * request the preload list over RPC when the switch is on, or wipe the pre-download directory when
 * it is off. A clear-cache notification wipes it for every user. handlePreloadResponse takes the
 * RPC reply and uses parseGameInfo to turn each item into a GameInfo marked as a pre-download.
 * Each game is then either queued for silent download through IGameService or reported as skipped.
 */
package com.yy.game.download

import com.yy.appbase.abtest.newab.NAB
import com.yy.appbase.abtest.newab.NewABDefine
import com.yy.appbase.core.DefaultController
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.FP
import com.yy.framework.core.Environment
import com.yy.framework.core.Notification
import com.yy.framework.core.NotificationDef
import com.yy.hiyo.game.base.bean.GameDownloadInfo
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.bean.GameInfoSource
import com.yy.hiyo.game.base.gamemode.GameModeInfo
import com.yy.hiyo.game.base.gamemode.GameRule
import com.yy.hiyo.game.base.gamemode.MultiModeInfo
import com.yy.hiyo.game.service.IGameService
import com.yy.hiyo.proto.ProtoManager

import net.ihago.rec.srv.home.GameItemStatic
import net.ihago.rec.srv.home.GetPreLoadGameReq
import net.ihago.rec.srv.home.GetPreLoadGameRes

class PreDownloadGameController(env: Environment) : DefaultController(env) {

    companion object {
        internal const val TAG = "PreDownloadGameController"
    }

    private fun clearPreDownloadCache() {
        // The deletion goes to YYTaskExecutor instead of running the file I/O inside notify.
        YYTaskExecutor.execute(ClearCacheTask)
    }

    override fun notify(notification: Notification?) {
        super.notify(notification)
        // A null notification matches neither branch and only reaches the superclass.
        if (notification?.id == NotificationDef.N_STARTUP_FINISHED_AFTER_10_SECONDS) {
            MLog.info(TAG, "ABTest value: ${NewABDefine.PRELOAD_GAME.test}")
            MLog.info(TAG, "pre download switch:${DownloadSwitch.isPreDownloadEnabled()}")
            // Users outside group B get no request and no cache clearing from the startup
            // notification.
            if (NAB.B == NewABDefine.PRELOAD_GAME.test) {
                if (DownloadSwitch.isPreDownloadEnabled()) {
                    requestPreloadGames()
                } else {
                    clearPreDownloadCache()
                }
            }
        } else if (notification?.id == NotificationDef.CLEAR_CACHE_DATA) {
            clearPreDownloadCache()
        }
    }

    private fun requestPreloadGames() {
        // The request carries no fields; the callback is given this controller.
        val request = GetPreLoadGameReq.Builder().build()
        ProtoManager.getInstance().sendRpc(request, PreloadCallback(this))
    }

    /**
     * Here uri carries the result code checked by isSuccessCode, and reason is used only in the
     * failure log.
     */
    fun handlePreloadResponse(res: GetPreLoadGameRes, uri: Long, reason: String?) {
        if (ProtoManager.isSuccessCode(uri)) {
            var list: List<GameItemStatic>? = res.GStatics
            MLog.debug(TAG, "preloadList: $list")
            val gameInfoList = mutableListOf<GameInfo>()
            // A null or empty GStatics list leaves gameInfoList empty, so nothing is downloaded or
            // reported.
            if (list?.isNotEmpty() == true) {
                list.forEach {
                    val gameInfo = parseGameInfo(it)
                    gameInfo?.apply {
                        gameInfoList.add(this)
                    }
                }
            }
            MLog.debug(TAG, "preload gameInfo List:$gameInfoList")
            if (gameInfoList.isNotEmpty()) {
                for (gameInfo in gameInfoList) {
                    // Installation is looked up separately for each game in the list.
                    val isInstalled =
                        getServiceManager().getService(IGameService::class.java).isExistGamePackage(gameInfo.gid)
                    // first-published games and games whose package already exists are downloaded
                    val needDownload = gameInfo.isFirstPublish || isInstalled

                    MLog.debug(
                        TAG, "pre download game:${gameInfo.gid}, ver:${gameInfo.modulerVer}," +
                                " isFirstPublish:${gameInfo.isFirstPublish}, isExistGamePkg: $isInstalled"
                    )

                    if (needDownload) {
                        // The game goes to IGameService as a silent download with 10 as the third
                        // argument, and the start is reported with the same gid and version.
                        getServiceManager().getService(IGameService::class.java)
                            .downloadGame(gameInfo, GameDownloadInfo.DownloadType.silent, 10)
                        DownloadReporter.reportDownloadStart(gameInfo.gid, gameInfo.modulerVer)
                    } else {
                        // Both flags go into the skip report, so the report shows which condition
                        // was false.
                        DownloadReporter.reportDownloadSkipped(gameInfo.gid, gameInfo.modulerVer, gameInfo.isFirstPublish, isInstalled)
                    }
                }
            }
        } else {
            MLog.error(TAG, "getPreloadGameList response failed.code:$uri, msg:$reason")
        }
    }

    /**
     * Copies one server item into a GameInfo built with source HOME, including multi-mode settings
     * and rule cards.
     */
    private fun parseGameInfo(item: GameItemStatic): GameInfo? {
        val pkgInfo = item.Pkg
        val mm = item.MultiMode
        val multiModeInfo = MultiModeInfo()
        multiModeInfo.bgColor = mm.BgColor
        multiModeInfo.imBgUrl = mm.ImBgURL
        multiModeInfo.matchBgUrl = mm.MatchBgURL

        // When MultiModes is empty, modeList keeps whatever default MultiModeInfo sets; only the
        // colour and background URLs are copied.
        if (!FP.empty(mm.MultiModes)) {
            val modeList = mutableListOf<GameModeInfo>()
            mm.MultiModes.apply {
                for (conf in this) {
                    val modeInfo = GameModeInfo()
                    modeInfo.id = conf.Template
                    modeInfo.playerCount = conf.PlayerCount
                    modeInfo.name = conf.Name
                    modeInfo.desc = conf.Desc
                    modeInfo.cardImgUrl = conf.CardImgURL
                    modeInfo.guideType = conf.GuideType
                    modeInfo.tagUrl = conf.TagURL
                    modeInfo.status = conf.Status
                    modeInfo.backgroundUrl = conf.BgURL
                    modeInfo.iconUrl = conf.Icon
                    modeList.add(modeInfo)
                }
            }
            multiModeInfo.modeList = modeList
        }

        val rules = item.Rules
        val gameRules = mutableListOf<GameRule>()
        if (!FP.empty(rules)) {
            for (rule in rules) {
                val gameRule = GameRule()
                // Elements of Rules are assumed non-null, because the !! throws
                // NullPointerException on a null entry.
                gameRule.bgUrl = rule!!.BgURL
                gameRule.content = rule.Content
                gameRule.title = rule.title
                gameRules.add(gameRule)
            }
        }

        // Horizontal maps to screenDire 2 and everything else to 1. The Long fields RoomTemplate,
        // DevType and MinPCount are narrowed with toInt, and the nullable numeric fields pass
        // through FP.orInt.
        val gameInfo = GameInfo.newBuilder(GameInfoSource.HOME).gid(item.GID).gname(item.Name).desc(item.BDesc)
            .keyNoteDesc(item.KeyNoteDesc).iconUrl(item.SURL).imIconUrl(item.RURL)
            .screenDire(if (item.Horizontal) 2 else 1).rootTemplate(item.RoomTemplate.toInt())
            .modulerUrl(pkgInfo.PkgURL).modulerMd5(pkgInfo.MD5).modulerVer(pkgInfo.Ver).gameMode(FP.orInt(item.Mode))
            .subGameMode(FP.orInt(item.SubMode)).gameType(pkgInfo.DevType.toInt()).playerCount(FP.orInt(item.PCount))
            .defLang(pkgInfo.DefLang).langList(pkgInfo.LangList).voiceType(FP.orInt(item.VType)).quickNews(item.Barrage)
            .minSupportAppVersion(FP.orInt(item.MinAppVer)).multiModeInfo(multiModeInfo).teamTmpDynamicUrl(item.TTmpDyURL)
            .teamTnpStaticUrl(item.TTmpStURL).minPlayerCount(item.MinPCount.toInt()).gamePrepareBgUrl(item.TPreURL)
            .goldDayStartTime(item.GoldDST).goldDayEndTime(item.GoldDET).gameRuleBgUrl(item.RuleBgURL)
            .gameRuleList(gameRules).gameBcolor(item.BColor).socketType(FP.orInt(item.ConType))
            .moduleGray(pkgInfo.GrayEnAble).isAr(item.IsAr).tagMaps(item.tagMaps)
            .gamePkgName(pkgInfo.YunGamePkgName)
            .isFirstPublish(item.IsFirstLaunch).build()
        // The per-item log line is written only in debuggable builds.
        if (RuntimeContext.sIsDebuggable) {
            MLog.debug(TAG, "parseGameInfo gid: %s, name: %s", gameInfo.gid, gameInfo.gname)
        }
        // The flag is set after build() so the returned GameInfo is marked as a pre-download
        // before it reaches downloadGame.
        gameInfo.downloadInfo.isPreDownload = true
        return gameInfo
    }
}
