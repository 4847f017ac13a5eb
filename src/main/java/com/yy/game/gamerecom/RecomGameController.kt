/*
 * Shows a recommendation guide for other games once the user's play count of the current game
 * reaches a server-configured threshold. The per-game rules are fetched after startup, login
 * changes and socket reconnects, and are kept in config. During play, RecomGameLifeWrapper resets
 * the shared state on preload, counts past plays, then requests recommended items and attaches
 * them to the game window when both the load and the response have arrived. On exit it removes the
 * guide and may jump to the main game list if a clicked recommended game cannot be played.
 */
package com.yy.game.gamerecom

import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import com.yy.appbase.abtest.newab.NAB
import com.yy.appbase.abtest.newab.NewABDefine
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.core.DefaultController
import com.yy.appbase.kvomodule.KvoModuleManager
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.base.utils.FP
import com.yy.base.utils.StringUtils
import com.yy.framework.core.BaseMsgDef
import com.yy.framework.core.Environment
import com.yy.framework.core.Notification
import com.yy.framework.core.NotificationDef
import com.yy.framework.core.ui.DefaultWindow
import com.yy.game.gamerecom.bean.ChannelInfo
import com.yy.game.gamerecom.bean.GameItem
import com.yy.game.gamerecom.bean.RecomConfig
import com.yy.game.gamerecom.bean.RecomConfig.RecomGameRule
import com.yy.game.gamerecom.bean.RecomItem
import com.yy.game.gamerecom.ui.v2.FloatViewComponent
import com.yy.game.gamerecom.ui.v2.RecomView
import com.yy.game.module.gameroom.ui.AbsGameWindow
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.bean.GamePlayInfo
import com.yy.hiyo.game.kvomodule.GameInfoModule
import com.yy.hiyo.game.kvomodule.GameInfoModuleData
import com.yy.hiyo.game.service.IGameCenterService
import com.yy.hiyo.game.service.IGameService
import com.yy.hiyo.game.service.bean.GamePlayContext
import com.yy.hiyo.game.service.protocol.GameLifeWrapper
import com.yy.hiyo.proto.ProtoManager

/**
 * @Description 根据游戏玩过的局数推荐其他游戏
 */
class RecomGameController(env: Environment?) : DefaultController(env) {
    private val configLoader = GameRecomApi()
    /**
     * Null while logged out or after a failed fetch, so no rule is found and no guide is shown.
     */
    private var config = null as RecomConfig?
    private var lastFetchTime = 0L
    /**
     * True only when the current game's play count, counting the round in progress, has reached
     * the rule's matchCount; it gates the floating guide.
     */
    private var matchGame = false
    /**
     * Gid of the rule for the game being tracked. An empty value means no game is tracked, so
     * isGidMismatch lets every lifecycle event through.
     */
    private var currentGid = ""
    /**
     * Replaced as a whole by each non-empty recommendation response and cleared on every tracked
     * preload.
     */
    internal val recomItems = mutableListOf<RecomItem>()
    private var ruleItem = null as RecomGameRule?
    //引导浮层
    private var guideView = null as RecomView?
    //记录点击进房间的游戏数据，检验下载
    private var cacheClickGameInfo = null as GameInfo?
    private var cacheClickGameValid = false

    /**
     * Records the last clicked recommended game so onGameExited can check whether it was playable.
     */
    internal val clickListener = RecomClickListener()

    private val lifeListener = RecomLifeListener(this)
    /**
     * Registered with the game center once startup finishes; it drives all per-game behaviour
     * below.
     */
    private val gameLifeWrapper: GameLifeWrapper = RecomGameLifeWrapper()

    /**
     * Id of the first ChannelInfo among the recommendations, or an empty string when there is
     * none; used only for reporting.
     */
    private val channelId: String
        get() = (recomItems.firstOrNull { it is ChannelInfo } as? ChannelInfo)?.channelId ?: ""

    override fun notify(notification: Notification?) {
        super.notify(notification)
        // Startup registers the lifecycle wrapper and fetches. Login changes and socket reconnects
        // only refetch, and the five-second throttle limits how often that happens.
        when (notification?.id) {
            NotificationDef.N_STARTUP_FINISHED -> {
                val gameCenterService = getServiceManager().getService(IGameCenterService::class.java)
                gameCenterService.registerGameLifecycle(gameLifeWrapper)
                fetchRecomGames()
            }
            NotificationDef.N_LOGIN_ACCOUNT_CHANGED, NotificationDef.WSCLIENT_CONNECT_SUCCESS -> {
                fetchRecomGames()
            }
        }
    }

    private fun fetchRecomGames() {
        // Requests need a logged-in uid and a connected websocket. Logging out drops the stale
        // config.
        if (AccountUtil.getUid() > 0L) {
            val wsConnected = ProtoManager.getInstance().isWSConnected()
            MLog.info(TAG, "start getRecomGameConfig connected:$wsConnected")
            if (!wsConnected) return
            //避免同一时间频繁调用接口
            if (lastFetchTime > 0L && SystemClock.elapsedRealtime() - lastFetchTime < 5000) return
            configLoader.requestGameRecomConfig(object : ICommonCallback<RecomConfig?> {
                override fun onSuccess(t: RecomConfig?, vararg ext: Any?) {
                    onConfigResult(t, ext)
                }

                override fun onFail(errCode: Int, msg: String?, vararg ext: Any?) {
                    MLog.error(TAG, "getRecomGameConfig fail, code:$errCode, msg:$msg, ext:$ext")
                    config = null
                }

                private fun onConfigResult(t: RecomConfig?, ext: Array<out Any?>?) {
                    config = t
                    lastFetchTime = SystemClock.elapsedRealtime()
                }
            })
        } else {
            config = null
        }
    }

    private fun containsGuideItem(list: List<RecomItem>) = list.any { it is GameItem }

    /**
     * True only when gid is non-empty and differs from the event's game id, so events for other
     * games are ignored while one is tracked.
     */
    private fun isGidMismatch(info: GameInfo?, gid: String?) = StringUtils.isNotEmpty(gid) && gid != info?.gid

    /**
     * Only games whose gameMode is 9 or 6 qualify for the guide.
     */
    private fun isSpecialMode(info: GameInfo?) = info?.gameMode == 9 || info?.gameMode == 6

    inner private class RecomGameLifeWrapper : GameLifeWrapper() {
        private var recomWindow: AbsGameWindow? = null

        override fun onPreloadGame(context: GamePlayContext?) {
            super.onPreloadGame(context)
            //判断是否与onPreloadGame()的是同一个gameId
            if (isGidMismatch(context?.gameInfo, currentGid)) return
            val mode = context?.gameInfo?.gameMode
            val gid = context?.gameInfo?.gid
            val curGameConfig = config?.getRule(gid)
            val recomGuide = NewABDefine.RECOM_GAME_ZZD.test
            GameRecomReport.reporter.reportPreload(gid ?: "")
            MLog.info(TAG, "onPreloadGame, gid:$gid, mode:$mode, config:$curGameConfig, test:$recomGuide")
            matchGame = false
            recomWindow = null
            // Stays empty when the game has no rule, which leaves later events for any game
            // unfiltered.
            currentGid = curGameConfig?.gid ?: ""
            recomItems.clear()
            ruleItem = curGameConfig
            // Guide logic runs only in the NAB.B group, with a non-empty gid, a rule for it and a
            // qualifying mode. State was already reset above for every other case.
            if (recomGuide != NAB.B || !StringUtils.isNotEmpty(gid) || curGameConfig == null || !isSpecialMode(context?.gameInfo)) return
            //找出匹配游戏的局数
            checkPlayCountMatch(gid!!, curGameConfig)
        }

        private fun checkPlayCountMatch(gid: String, curGameConfig: RecomGameRule) {
            //统计局数
            val time = System.currentTimeMillis()
            val module = KvoModuleManager.getModule(GameInfoModule::class.java)
            module.getMatchGamePlayInfo(RecomMatcher(gid, time), object : GameInfoModuleData.MatchCallback {
                override fun onGetResult(result: MutableList<GamePlayInfo>?) {
                    var gamePlayCount = 0
                    var isGameCountsMatch = false
                    if (!FP.empty(result)) {
                        //判断当前玩的这款游戏的局数是否满足条件
                        for (info in result!!) {
                            if (gid == info.gameId) {
                                gamePlayCount = info.playCount
                                //计算上本局
                                isGameCountsMatch = curGameConfig.matchCount > 0 && (gamePlayCount + 1 >= curGameConfig.matchCount)
                                break
                            }
                        }
                    }
                    MLog.info(TAG, "game id:$gid, play counts:$gamePlayCount, isGameCountsMatch:$isGameCountsMatch,triggerWhenExit:${curGameConfig.triggerWhenExit}")
                    matchGame = isGameCountsMatch
                    //退出游戏触发的请求
                    if (!matchGame && !curGameConfig.triggerWhenExit) return
                    fetchRecomGuide(gid, curGameConfig)
                }
            })
        }

        private fun fetchRecomGuide(gid: String, curGameConfig: RecomGameRule) {
            // Captured at request time. A response that arrives after the game exited, or after
            // another game took over, is dropped by the comparison below.
            val curGid = currentGid
            configLoader.getRecommendGames(curGid, object : ICommonCallback<List<RecomItem>> {
                override fun onSuccess(t: List<RecomItem>?, vararg ext: Any?) {
                    onRecomResult(t, ext)
                }

                override fun onFail(errCode: Int, msg: String?, vararg ext: Any?) {
                    MLog.error(TAG, "checkShowRecomGuide, errCode:$errCode, msg:$msg")
                }

                private fun onRecomResult(t: List<RecomItem>?, ext: Array<out Any?>?) {
                    if (curGid == currentGid) {
                        //同游戏才处理结果
                        if (!FP.empty(t)) {
                            MLog.info(TAG, "checkShowRecomGuide show")
                            recomItems.clear()
                            recomItems.addAll(t!!)
                            GameRecomReport.reporter.reportRecomGames(GameRecomReport.reporter.getReportGameIds(recomItems))
                            // Recommendations may arrive before or after the window is known.
                            // Calling both show methods here and in onLoadGameFinish lets
                            // whichever happens second do the showing.
                            showRecomViewNow(curGameConfig)
                            showRecomView()
                        } else {
                            MLog.error(TAG, "checkShowRecomGuide empty")
                        }
                    }
                }
            })
        }

        override fun onLoadGameFinish(context: GamePlayContext?, finishType: Int, gameWindow: DefaultWindow?) {
            // Only finishType 0 keeps the window. For any other value recomWindow stays null and
            // nothing is shown.
            if (finishType != 0 || isGidMismatch(context?.gameInfo, currentGid)) return
            MLog.info(TAG, "onGameLoadSuccessInstallFuncView isMatchGame:$matchGame, gid:${context?.gameInfo?.gid}")
            recomWindow = gameWindow as? AbsGameWindow
            showRecomViewNow(ruleItem)
            showRecomView()
        }

        override fun onGameExited(context: GamePlayContext?, gameExitType: Int) {
            super.onGameExited(context, gameExitType)
            if (isGidMismatch(context?.gameInfo, currentGid)) return
            // Detaches the factory and dismisses the guide before clearing currentGid, so the next
            // preload of any game starts untracked.
            recomWindow?.setDialogFactory(null)
            recomWindow = null
            guideView?.dismiss()
            guideView = null
            currentGid = ""
            // Runs before the process returns to other screens, using the click recorded during
            // this game.
            checkJumpToNotDownloadGame()
        }

        private fun showRecomViewNow(item: RecomGameRule?) {
            if (recomWindow != null && recomItems.isNotEmpty()) {
                // Items and a window are required. The factory is set only for rules with
                // triggerWhenExit.
                if (item?.triggerWhenExit == true) {
                    recomWindow?.setDialogFactory(lifeListener)
                }
            }
        }

        private fun showRecomView() {
            //判空
            val cacheItems = mutableListOf<RecomItem>()
            if (!recomItems.isNullOrEmpty()) {
                cacheItems.addAll(recomItems)
            }
            // The guideView check keeps the two show paths from creating a second floating view. A
            // count match is required, unlike the dialog factory.
            if (recomWindow == null || !matchGame || guideView != null) return
            // At least one GameItem must be present; a list holding only channels shows nothing.
            if (!cacheItems.isNullOrEmpty() && containsGuideItem(cacheItems)) {
                guideView = FloatViewComponent()
                guideView?.show(recomWindow?.extLayer, recomItems, clickListener)
                GameRecomReport.reporter.reportGuideShow("1", channelId)
            }
        }
    }

    private fun checkJumpToNotDownloadGame() {
        var isJumpGame = false
        // Acts only when the clicked game was invalid at click time and IGameService still reports
        // it invalid. It then asks for the main page with the game id and the scrollTo flag.
        if(cacheClickGameInfo != null  && !cacheClickGameValid){
            val gameService = ServiceManagerProxy.getService(IGameService::class.java) as IGameService
            if (!gameService.isGameValid(cacheClickGameInfo!!)) {
                //跳转显示游戏列表
                isJumpGame = true
                val acceptBundle = Bundle()
                acceptBundle.putBoolean("scrollTo", true)
                val jumpGameList = Message.obtain()
                jumpGameList.what = BaseMsgDef.MSG_GAME_JUMP_MAIN_PAGE
                jumpGameList.obj = cacheClickGameInfo?.gid
                jumpGameList.data = acceptBundle
                sendMessage(jumpGameList)
            }
        }
        MLog.info(TAG, "checkJumpToNotDownloadClickGame cacheClickGameInfo:$cacheClickGameInfo,cacheClickGameValid:$cacheClickGameValid, isJumpGame:$isJumpGame")
        // Cleared whatever the outcome, so one click triggers at most one check.
        cacheClickGameInfo = null
        cacheClickGameValid = false
    }

    inner class RecomClickListener : GameClickCallback {
        override fun onClickGame(gInfo: GameInfo, gameValid: Boolean, from: String) {
            MLog.info(TAG, "onClickGame gInfo:$gInfo, gameValid:$gameValid")
            // Overwrites any earlier click, so only the last clicked game is checked on exit.
            cacheClickGameInfo = gInfo
            cacheClickGameValid = gameValid
            // Reports the game's position in recomItems and "1" for a valid game or "2" otherwise.
            GameRecomReport.reporter.reportClick(from, gInfo.gid, GameRecomReport.reporter.getGamePosition(gInfo.gid, recomItems).toString(), if (gameValid) "1" else "2", "")
        }

        override fun onClickChannel(channelInfo: ChannelInfo, from: String) {
            MLog.info(TAG, "onClickChannel channelInfo:$channelInfo")
            // Channel clicks report position "0" and no game id, and the exit check is not run for
            // them.
            GameRecomReport.reporter.reportClick(from, "", "0", "", channelInfo.channelId)
        }

    }

    companion object {
        private const val TAG = "RecomGameController"
    }
}
