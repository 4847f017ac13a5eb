/*
 * Runs a web game inside the app's game window, building on NormalGamePlayer's lifecycle hooks.
 * Joining sets up the frame and loading page, and a finish callback with state 0 arms a 60-second
 * load timeout. The first load result, reported by the game through "hg.gameLoad" or produced by
 * that timeout, is recorded once. While the window is attached, gameMessageHandler routes game
 * messages to handlers for the top bar, voice channel, microphone, user cards and user info
 * lookups, which reply through sendMessageToGame with the caller's request id. Voice-room changes
 * reach the game through KVO-bound methods and appNotifyGame, and exits go through the exit
 * dialog, the saved game result and the cleanup in onPlayFinishHook.
 */
package com.yy.game.gamemodule.webgame

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.widget.RelativeLayout
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.dowload.DownloadBussinessGroup
import com.yy.appbase.envsetting.uriprovider.UriProvider
import com.yy.appbase.growth.GrowthMsgDef
import com.yy.appbase.kvomodule.KvoModuleManager
import com.yy.appbase.kvomodule.module.UserInfoModule
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.appbase.service.model.RoomUserMicStatus
import com.yy.appbase.ui.dialog.GameErrorDialog
import com.yy.appbase.ui.toast.TopToastUtils
import com.yy.appbase.util.KeepScreenOnTask
import com.yy.base.env.RuntimeContext
import com.yy.base.event.kvo.KvoEventIntent
import com.yy.base.event.kvo.KvoMethodAnnotation
import com.yy.base.event.kvo.helper.KvoBinder
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYFrameLayout
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.FP
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.StringUtils
import com.yy.base.utils.ToastUtils
import com.yy.base.utils.URLUtils
import com.yy.base.utils.json.JsonParser
import com.yy.framework.core.BaseMsgDef
import com.yy.framework.core.Environment
import com.yy.framework.core.ui.AbstractWindow
import com.yy.framework.core.ui.dialog.popmenu.ButtonItem
import com.yy.game.R
import com.yy.game.GameResources
import com.yy.game.gamemodule.GameModuleCallback
import com.yy.game.gamemodule.base.NormalGamePlayer
import com.yy.game.gamemodule.base.gameview.WindowGameView
import com.yy.game.gamemodule.GameLogger
import com.yy.game.gamemodule.webgame.WebGameController.WebGameCallback
import com.yy.game.module.gameroom.ui.GameLoadingPage
import com.yy.game.module.gameroom.ui.GameWindowConfig
import com.yy.game.module.jscallappmodule.model.GameUserInfo
import com.yy.game.utils.GameCacheUtils
import com.yy.game.utils.GameReportUtils
import com.yy.game.utils.GameStateDef
import com.yy.game.growth.GameExitShortcutHelper
import com.yy.hiidostatis.api.StatisContent
import com.yy.hiyo.dyres.inner.DResource
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.helper.GameReportV1
import com.yy.hiyo.game.base.module.appcallgamemodle.AppNotifyGameDefine
import com.yy.hiyo.game.service.IGameMessageHandler
import com.yy.hiyo.game.service.IGameOfficialMsgService
import com.yy.hiyo.game.service.IGameService
import com.yy.hiyo.game.service.SubscribeOfficialMsgCallback
import com.yy.hiyo.game.service.bean.GameContextDef
import com.yy.hiyo.game.service.bean.GamePlayContext
import com.yy.hiyo.game.service.protocol.IGameLifecycle
import com.yy.hiyo.voice.base.bean.GameUserSpeakStatus
import com.yy.hiyo.voice.base.bean.MicStatusBean
import com.yy.hiyo.voice.base.bean.UserSpeakStatus
import com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom
import com.yy.hiyo.voice.base.roomvoice.IRoomLifeCycleCallback
import com.yy.hiyo.voice.base.roomvoice.IRoomManagerService
import com.yy.hiyo.voice.base.roomvoice.RoomSlot
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis
import downloader.DownloadClient
import net.ihago.base.api.subaccount.GetMySubAccountInfoResp
import net.ihago.base.api.subaccount.PopWindowMode
import org.json.JSONArray

/**
 * Acts as both the player and the WebGameCallback that createGameModule hands to its
 * WebGameController.
 */
class WebGamePlayer(env: Environment?, callback: IGameLifecycle?) : NormalGamePlayer(env, callback), WebGameCallback {
    /**
     * These aliases re-read base-class properties on every access; gameRunningContext and
     * curPlayingGameContext both return gamePlayContext, so they always refer to the same object.
     */
    private val gameRunningContext get() = gamePlayContext
    private val curPlayingGameContext get() = gamePlayContext
    private val curPlayingGame get() = gamePlayContext.gameInfo
    private val cocosMessageProxy get() = proxy
    private val hostContext get() = mContext
    private val loadStartTime get() = startTime
    private var topBar: WebGameTopBar? = null
    /**
     * Visibility last requested by the game through hg.updateCloseView; updateTopBarState ANDs it
     * with the host's own request, so the game can keep the bar hidden even when the host shows
     * it. resetGameState sets it back to true.
     */
    private var gameApiShow = true
    /**
     * Lets reportGameLoad record only the first load result per game; resetGameState clears it for
     * the next game.
     */
    private var hasReportedLoad = false
    /**
     * Set by joinVoiceRoom and dropped by leaveVoiceRoom, by the room-destroy callback when
     * session ids match, and by cleanupVoiceRoom when the slot has no room.
     */
    private var voiceRoomSlot: RoomSlot<*>? = null
    /**
     * Last speak status sent to the game for each uid, used by updateSpeakStatus to drop repeats.
     */
    private val userSpeakStatusMap: MutableMap<Long, Int> = HashMap()
    /**
     * Binds this object's KvoMethodAnnotation methods to the voice room and the user's own mic
     * status; every binding is cleared when leaving or cleaning up the room.
     */
    private val kvoBinder = KvoBinder(this)
    /**
     * Pending 60-second timeout runnable, or null when none is armed; cancelLoadTimeout removes it
     * and resets it to null.
     */
    private var loadTimeoutTask: Runnable? = null
    /**
     * Posted 500 ms after the exit dialog is confirmed without a game result. onPreExitHook
     * removes it, so it fires only if the normal exit has not begun by then, forcing the exit and
     * reporting the event.
     */
    private val protectionTimeoutTask: Runnable = object : YYTaskExecutor.RunnableEx() {
        override fun run() {
            exitGameWithReason(1002, 2)
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20029429").put("function_id", "protection_begin")
                    .put("gid", gameRunningContext?.gameInfo?.gid))
        }
    }

    override fun createGameModule(): WebGameController {
        return WebGameController(getEnvironment(), cocosMessageProxy.cocosProxyController, this)
    }

    /**
     * For state 0 the top bar is shown at position 1, loader state 0 is posted, the load timeout
     * is armed and the screen is kept on. State 1 posts loader state 2, and state 3 reports an
     * over-time finish and exits. Other states only reach the final cleanup.
     */
    override fun onPlayGameFinish(context: GamePlayContext, state: Int) {
        super.onPlayGameFinish(context, state)
        when (state) {
            0 -> {
                mvpView?.notifyViewHide()
                updateTopBarState(true, 1)
                getLoader().getStateHolder().postState(0)
                // A fresh runnable each time. If no hg.gameLoad result arrives within 60000 ms it
                // reports code 1002; reportGameLoad cancels it before doing anything else.
                loadTimeoutTask = Runnable { reportGameLoad(1002) }
                YYTaskExecutor.postToMainThread(loadTimeoutTask, 60000)
                KeepScreenOnTask().keepScreenOn(activity)
            }
            1 -> {
                getLoader().getStateHolder().postState(2)
            }
            3 -> {
                TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_loading_fail), 0)
                // The elapsed time is measured from readyTime and cast to Int before reporting,
                // with the OVER_TIME finish reason.
                GameReportUtils.reportGameFinish(
                        curPlayingGameContext.buildGameModel(), (System.currentTimeMillis() - readyTime).toInt(),
                        curPlayingGameContext.from.id, GameStateDef.GAME_FINISH_REASON.OVER_TIME.value(),
                        0, isGoldGame
                )
                // Exits before loader state 3 is posted; handleLoadTimeout does nothing when the
                // window is gone.
                handleLoadTimeout()
                getLoader().getStateHolder().postState(3)
            }
        }
        // Runs for every state, so the 2-second close-button update posted in setupGameFrame
        // cannot fire after the finish callback.
        YYTaskExecutor.removeRunnableFromMainThread(loadingStateUpdater)
    }

    /**
     * Exits with type 14 for games joined from a group and with type 1 otherwise, but only while a
     * window exists.
     */
    private fun handleLoadTimeout() {
        if (mvpView == null) {
            return
        }
        MLog.info("WebGamePlayer", "timeoutFail")
        if (curPlayingGameContext.from == GameContextDef.JoinFrom.FROM_HAGO_GROUP) {
            exitGame(14)
        } else {
            exitGame(1)
        }
    }

    /**
     * Registered in onWindowAttach and removed in onWindowDetach, so game messages are handled
     * only while the window is attached.
     */
    private val gameMessageHandler: IGameMessageHandler = object : IGameMessageHandler {
        override fun onMessageHandler(type: String, msgObj: Map<String, Any>, request: Int) {
            if (StringUtils.isEmpty(type)) {
                MLog.error("WebGamePlayer", "type message empty !!!")
                return
            }
            // Types with no branch here are dropped silently.
            when (type) {
                "hg.updateCloseView" -> handleShowCloseView(type, msgObj, request)
                "hg.channel.join" -> joinVoiceRoom(msgObj)
                "hg.channel.exit" -> leaveVoiceRoom(type, msgObj, request)
                "hg.channel.operateMic" -> operateMic(type, msgObj, request)
                "hg.showUserCard" -> showUserInfoDialog(msgObj)
                "hg.getUserInfoByUids" -> getUserInfo(msgObj, request)
                "hg.gameLoad" -> {
                    handleGameLoad(type, msgObj, request)
                }
            }
        }

        // The .callback names and the mic/speak state names are listed as supported but have no
        // branch in onMessageHandler, so they fall through it with no action.
        override fun supportTypes(): Array<String> {
            return arrayOf("hg.updateCloseView", "hg.channel.join", "hg.channel.exit",
                    "hg.channel.operateMic", "hg.channel.micState.callback", "hg.channel.speakState.callback",
                    "hg.channel.operateMic.callback", "hg.showUserCard", "hg.getUserInfoByUids",
                    "hg.getUserInfoByUids.callback", "hg.gameLoad")
        }
    }

    /**
     * Declares no extra proxy types.
     */
    override fun getProxyTypes(): Array<CocosProxyType> {
        return arrayOf()
    }

    /**
     * 上报游戏加载结果
     */
    private fun handleGameLoad(type: String, msg: Map<String, Any>?, requestId: Int) {
        MLog.info("WebGamePlayer", "handleGameLoad params %s", msg)
        if (msg == null) {
            return
        }
        // Only a Long code is acted on. A missing code or one of any other type is ignored, and
        // the 60-second timeout stays armed.
        val code = msg["code"]
        if (code is Long) {
            reportGameLoad(code)
        }
    }

    /**
     * The first call wins. For example, code 0 arriving 3200 ms after startTime reports status "1"
     * with load_time "3200" and cancels the timeout; a later hg.gameLoad is logged and dropped. A
     * non-zero code reports status "2" without a load time.
     */
    private fun reportGameLoad(code: Long) {
        // Cancelled before the duplicate check, so even a repeated report stops the pending
        // timeout.
        cancelLoadTimeout()
        if (hasReportedLoad) {
            MLog.error("WebGamePlayer", "has report game load!!!code:%d", code)
            return
        }
        hasReportedLoad = true
        val l = System.currentTimeMillis() - loadStartTime
        if (code == 0L) {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("game_load")
                    .put("gid", curPlayingGameContext?.gameInfo?.gid)
                    .put("status", "1")
                    .put("load_time", java.lang.Long.toString(l))
            )
        } else {
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("game_load")
                    .put("gid", curPlayingGameContext?.gameInfo?.gid)
                    .put("status", "2")
            )
        }
        // The played-time report always carries the elapsed time and the code as text, an empty
        // gid when none is known, and "1" or "0" for whether the loader preloaded the game.
        GameReportV1.reportGameStartPlayedTime(curPlayingGameContext?.gameInfo?.gid ?: "", l, java.lang.Long.toString(code),
                if (loader != null && loader.isPreloaded()) "1" else "0"
        )
        val message = loader?.getErrorMessage(code)
        // Debug builds only: shows the loader's error message for this code in a dialog, or a
        // toast with the raw code when the loader has none.
        if (RuntimeContext.sIsDebuggable) {
            YYTaskExecutor.postToMainThread(Runnable {
                if (message != null) {
                    val warningDialog = GameErrorDialog("game load warning", message, "OK", 0, true)
                    mDialogLinkManager.showDialog(warningDialog)
                } else {
                    ToastUtils.showToast(RuntimeContext.sApplicationContext, "report gameload $code", 1)
                }
            })
        }
    }

    private fun handleShowCloseView(type: String, msg: Map<String, Any>?, requestId: Int) {
        MLog.info("WebGamePlayer", "handleShowCloseView params %s", msg)
        if (msg == null) {
            return
        }
        val show = msg["show"]
        val position = msg["position"]
        // A missing or non-Boolean "show" counts as true, and a position that is not a Long keeps
        // the default 1. For example, {show:false, position:2} stores false and hides the bar at
        // position 2.
        gameApiShow = if (show is Boolean) show else true
        var px = 1
        if (position is Long) {
            px = FP.orInt(position)
        }
        updateTopBarState(gameApiShow, px)
    }

    /**
     * Creates the top bar once per game, since resetGameState clears it, and announces it through
     * GAME_SHORTCUT_ENTRANCE_SHOW. Every call then applies the combined visibility and refreshes
     * the more-button state.
     */
    private fun updateTopBarState(show: Boolean, position: Int) {
        if (mvpView == null) {
            MLog.error("WebGamePlayer", "game window null!!!")
            return
        }
        if (topBar == null) {
            topBar = WebGameTopBar(
                    hostContext, mvpView?.currentGameView?.extLayer,
                    object : WebGameMenuListener {
                        // Closing goes through onGameStartHook, which shows the exit dialog rather
                        // than exiting at once.
                        override fun onCloseClick() {
                            onGameStartHook()
                        }

                        override fun onSettingsClick() {
                            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20037895").put("function_id", "settings_but_click")
                                    .put("gid", curPlayingGameContext?.gameInfo?.gid))
                            // The popup opens only after a successful sub-account lookup has
                            // filled officialButtons; otherwise the click is only reported.
                            if (officialButtons.isNotEmpty()) {
                                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20037895").put("function_id", "official_but_show")
                                        .put("gid", curPlayingGameContext.gameInfo.gid)
                                        .put("status_type", if (officialSubscribed) "2" else "1"))
                                mDialogLinkManager.showCommonPopupDialog(officialButtons, true, true)
                            }
                        }

                        // Asks for the shortcut dialog for the current game, with trigger type
                        // "1".
                        override fun onShortcutClick() {
                            val data = Bundle()
                            data.putString("gameId", curPlayingGameContext.gameInfo.gid)
                            data.putString("trigger_type", "1")// 打开快捷方式弹窗
                            val msg = Message()
                            msg.what = GrowthMsgDef.GAME_SHORTCUT_DIALOG_SHOW
                            msg.data = data
                            sendMessage(msg)
                        }
                    }
            )
            val data = Bundle()
            data.putString("gameId", gameRunningContext.gameInfo.gid)
            val msg = Message()
            msg.what = GrowthMsgDef.GAME_SHORTCUT_ENTRANCE_SHOW
            msg.obj = topBar
            msg.data = data
            sendMessage(msg)
        }
        MLog.debug("WebGamePlayer", "updateTopBarState show: $show, gameApiSetShow: $gameApiShow position: $position")
        topBar?.updateVisibility(show && gameApiShow, position)
        updateSpeakStatusOf(show && gameApiShow)
    }

    /**
     * When the bar is hidden, the more button is hidden at once. Otherwise the visibility is
     * decided asynchronously from the sub-account info for the game, and the callbacks write to
     * whatever topBar holds when they return.
     */
    private fun updateSpeakStatusOf(show: Boolean) {
        if (!show) {
            topBar?.setMoreButtonVisible(false)
        } else {
            val gid = curPlayingGameContext.gameInfo.gid
            val service = serviceManager.getService(IGameOfficialMsgService::class.java) as IGameOfficialMsgService
            service.getSubAccountInfo(gid, object : ICommonCallback<GetMySubAccountInfoResp> {
                override fun onSuccess(data: GetMySubAccountInfoResp, vararg ext: Any) {
                    MLog.info("WebGamePlayer", "getSubAccountInfo gid: %s, member: %s", gid, data.pop_modeValue, data.member)
                    // A pop mode of NOTHING hides the button. A default-instance member means no
                    // subscription, so a subscribe item is offered; any other member gets an
                    // unsubscribe item.
                    if (data.pop_modeValue == PopWindowMode.NOTHING.value) {
                        // 隐藏按钮
                        topBar?.setMoreButtonVisible(false)
                    } else if (data.member.__isDefaultInstance()) {
                        // 未订阅，显示“订阅”按钮
                        topBar?.setMoreButtonVisible(true)
                        val subAccountId = data.info.sub_account_id
                        addSubscribeButton(false, subAccountId, gid)
                    } else {
                        // 已订阅，显示“退订”按钮
                        topBar?.setMoreButtonVisible(true)
                        val subAccountId = data.info.sub_account_id
                        addSubscribeButton(true, subAccountId, gid)
                    }
                }

                // Any lookup failure hides the more button.
                override fun onFail(errCode: Int, msg: String, vararg ext: Any) {
                    MLog.error("WebGamePlayer", "showMoreView onFail errCode: %d, msg: %s", errCode, msg)
                    topBar?.setMoreButtonVisible(false)
                }
            })
        }
    }

    /**
     * Holds at most one item, because addSubscribeButton clears the list before adding.
     */
    private val officialButtons: MutableList<ButtonItem> = ArrayList(2)
    private var officialSubscribed = false

    /**
     * Records the subscription state used by the settings report, then rebuilds the single popup
     * item. Its label names the current game, and its listener calls back into toggleSubscribe.
     */
    private fun addSubscribeButton(isSubscribed: Boolean, subAccountId: String, gameId: String) {
        officialSubscribed = isSubscribed
        officialButtons.clear()
        officialButtons.add(ButtonItem(ResourceUtils.getString(
                if (isSubscribed) R.string.btn_unsubsc_game_official else R.string.btn_subsc_game_official,
                curPlayingGameContext.gameInfo.gname),
                WebGameSubscribeClickListener(this, isSubscribed, subAccountId, gameId)
        ))
    }

    /**
     * Unsubscribing needs both ids, while subscribing uses only subAccountId. Both outcomes are
     * reported, but officialButtons is not rebuilt here, so the item label changes only after the
     * next updateSpeakStatusOf.
     */
    internal fun toggleSubscribe(isSubscribed: Boolean, subAccountId: String, gameId: String) {
        if (isSubscribed) {
            (serviceManager.getService(IGameOfficialMsgService::class.java) as IGameOfficialMsgService).unSubscribe(
                    subAccountId, gameId, object : SubscribeOfficialMsgCallback {
                override fun onSuccess() {
                    ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.tips_unsubscr_success)
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20037895").put("function_id", "official_but_click")
                            .put("gid", curPlayingGameContext.gameInfo.gid)
                            .put("status_type", "2") // 1: 订阅，2：退订
                            .put("result_type", "1")) // 1：成功，2：失败
                }

                override fun onFailed(code: Int, msg: String?) {
                    MLog.error("WebGamePlayer", "unSubscribe failed code: %d, msg: %s", code, msg)
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20037895").put("function_id", "official_but_click")
                            .put("gid", curPlayingGameContext.gameInfo.gid)
                            .put("status_type", "2") // 1: 订阅，2：退订
                            .put("result_type", "2")) // 1：成功，2：失败
                }
            }
            )
        } else {
            (serviceManager.getService(IGameOfficialMsgService::class.java) as IGameOfficialMsgService).subscribe(
                    subAccountId, object : SubscribeOfficialMsgCallback {
                override fun onSuccess() {
                    ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.tips_subscr_success)
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20037895").put("function_id", "official_but_click")
                            .put("gid", curPlayingGameContext.gameInfo.gid)
                            .put("status_type", "1") // 1: 订阅，2：退订
                            .put("result_type", "1")) // 1：成功，2：失败
                }

                override fun onFailed(code: Int, msg: String?) {
                    MLog.error("WebGamePlayer", "subscribe failed code: %d, msg: %s", code, msg)
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20037895").put("function_id", "official_but_click")
                            .put("gid", curPlayingGameContext.gameInfo.gid)
                            .put("status_type", "1") // 1: 订阅，2：退订
                            .put("result_type", "2")) // 1：成功，2：失败
                }
            }
            )
        }
    }

    /**
     * Returns 0 when game info is present. Without it, debug builds throw and release builds
     * return 1.
     */
    override fun onPlayGameStart(context: GamePlayContext): Int {
        return if (context.gameInfo == null) {
            if (RuntimeContext.sIsDebuggable) {
                throw IllegalArgumentException("onPreloadGame game info is null.")
            } else 1
        } else 0
    }

    /**
     * Added to the window's ext layer in setupGameFrame and released in onPlayFinishHook.
     */
    private var gameFrameLayer: YYFrameLayout? = null

    /**
     * 设置webgame的游戏窗口
     */
    private fun setupGameFrame() {
        mvpView?.showView()
        gameFrameLayer = YYFrameLayout(mContext)
        // Width -1 and height -2 are the Android MATCH_PARENT and WRAP_CONTENT values, so the
        // frame spans the layer and fits its content vertically.
        mvpView?.currentGameView?.extLayer?.addView(
                gameFrameLayer,
                RelativeLayout.LayoutParams(-1, -2)
        )
        val gameInfo = gameRunningContext.gameInfo
        val url = gameInfo.modulerUrl
        // The game URL and room id both come from the loader; onExitDialogConfirm later sends the
        // exit notice to this roomId.
        curPlayingGameContext.gameUrl = loader.getUrlOrigin(url)
        curPlayingGameContext.roomId = loader.getSalt()

        mvpView?.currentGameView?.loadingPage?.setListener(object : GameLoadingPage.PageListener {
            override fun onClose() {
                // Closing the loading page exits with the same reason as the protection timeout.
                exitGameWithReason(1002, 2)
            }

            override fun getLoadingType(): Int {
                val gameInfo = gameRunningContext.gameInfo
                // Web-indine games that are not AR use loading type 2; all others use 1, and only
                // AR games get the dedicated loading resource.
                return if (gameInfo.isWebIndineGame && !gameInfo.isARGame) 2 else 1
            }

            override fun getResource(): DResource? {
                val gameInfo = gameRunningContext.gameInfo
                return if (gameInfo.isARGame) GameResources.arLoadingResource else null
            }
        })
        // After 2 seconds the close button on the loading page is shown or hidden;
        // onPlayGameFinish removes this if the game finishes first.
        YYTaskExecutor.postToMainThread(loadingStateUpdater, 2000)
    }

    override fun onJoinGameHook(context: GamePlayContext) {
        super.onJoinGameHook(context)
        // Called after the base hook, so the frame is set up once the join has been processed.
        setupGameFrame()
    }

    override fun onGameStartHook() {
        super.onGameStartHook()
        val gameId = curPlayingGameContext.gameInfo.gid
        // Reached from the top-bar close button and from onPageSwitch when loading finished; the
        // dialog callback leads to onExitDialogConfirm.
        GameExitShortcutHelper.showGameExitDialogWithCloseIcon(gameId, WebGameExitDialogCallback(this, gameId))
    }

    /**
     * With no saved game result, it tells the game the user is leaving and arms the 500 ms
     * protection exit. With a result, it parses the result and picks the exit type on the main
     * thread, exiting with type 1 if that throws.
     */
    internal fun onExitDialogConfirm() {
        GameLogger.logInfo("webGame", "on exit dialog ok click")
        if (StringUtils.isEmpty(gameRunningContext.gameResult)) {
            val gameId = if (gameRunningContext.gameInfo != null) gameRunningContext.gameInfo.gid else ""
            GameLogger.logInfo("webGame", "on user escape form game, gid:%s", gameId)
            cocosMessageProxy.gameProxyService.messageSender.send(gameRunningContext.roomId,
                    if (curPlayingGame.isWebGame) "hg.pkExit.notify" else "appGameExit")
            YYTaskExecutor.postToMainThread(protectionTimeoutTask, 500)
        } else {
            YYTaskExecutor.postToMainThread(object : YYTaskExecutor.RunnableEx() {
                override fun run() {
                    try {
                        registerProxyFunctions()
                    } catch (e: Exception) {
                        MLog.error("WebGamePlayer", e)
                        exitGame(1)
                    }
                }
            })
        }
    }

    /**
     * Reports a NOT_START finish, then returns the exit type from the join source: 1 for IM or
     * notification joins, 5 for group joins and 2 otherwise.
     */
    override fun unregisterProxyFunctions(): Int {
        TopToastUtils.showToast(ResourceUtils.getString(R.string.user_escape), 0)
        GameReportUtils.reportGameFinish(
                gameRunningContext.buildGameModel(), (System.currentTimeMillis() - readyTime).toInt(),
                gameRunningContext.from.id, GameStateDef.GAME_FINISH_REASON.NOT_START.value(),
                0, isGoldGame
        )
        return when {
            gameRunningContext.from.id == IGameService.GAME_FROM.FROM_IM.value() ||
                    gameRunningContext.from.id == IGameService.GAME_FROM.FROM_NOTIFY.value() -> {
                1
            }
            gameRunningContext.from == GameContextDef.JoinFrom.FROM_HAGO_GROUP -> {
                5
            }
            else -> {
                2
            }
        }
    }

    @Synchronized
    override fun onPlayFinishHook(context: GamePlayContext, microViewState: Int) {
        super.onPlayFinishHook(context, microViewState)
        // The view is closed here only when the player is not visible.
        if (!isVisible) {
            mvpView?.closeView()
        }
        cleanupVoiceRoom()
        // Cancels every download in the combined-games file group.
        DownloadClient.instance().removeAllByGroup(DownloadBussinessGroup.COMBINED_GAMES_FILE_DOWNLOAD)
        gameFrameLayer = null
        // Only in match mode does finishing open the IM room with the opponent uid saved by
        // saveGameResult.
        if (isMatchMode) {
            cancelAndSendImRoom()
        }
    }

    /**
     * True only when the result bean and its ext are both present and matchMode is 1.
     */
    private val isMatchMode: Boolean
        get() = resultBean != null && resultBean!!.ext != null && resultBean!!.ext.matchMode == 1

    override fun onWindowAttach(window: AbstractWindow) {
        super.onWindowAttach(window)
        cocosMessageProxy.cocosProxyController.addGameTypeMessageHandler(gameMessageHandler)
    }

    override fun onWindowDetach(window: AbstractWindow) {
        super.onWindowDetach(window)
        cocosMessageProxy.cocosProxyController.removeGameTypeMessageHandler(gameMessageHandler)
    }

    /**
     * Speak-volume callbacks from the controller go through the same deduplicating path as other
     * speak updates.
     */
    override fun onSpeakVolume(status: UserSpeakStatus) {
        updateSpeakStatus(status)
    }

    /**
     * Clears the per-game top bar, load-report guard and game visibility request so the next game
     * starts fresh.
     */
    override fun resetGameState() {
        super.resetGameState()
        topBar = null
        hasReportedLoad = false
        gameApiShow = true
    }

    @Synchronized
    override fun exitGame(exitType: Int) {
        super.exitGame(exitType)
        // Runs after the base exit so a pending load timeout cannot report after the player exits.
        cancelLoadTimeout()
    }

    private fun cancelLoadTimeout() {
        if (loadTimeoutTask != null) {
            YYTaskExecutor.removeTask(loadTimeoutTask)
            loadTimeoutTask = null
        }
    }

    override fun observeLoadingState() {
        // When the base class calls this, the game exits with reason 1004.
        exitGameWithReason(1004, 2)
    }

    override fun onPreExitHook(context: GamePlayContext?) {
        super.onPreExitHook(context)
        // Cancels the protection exit once the regular exit flow has begun.
        YYTaskExecutor.removeRunnableFromMainThread(protectionTimeoutTask)
    }

    override fun onPlayGameReady(context: GamePlayContext?, state: Int) {
        super.onPlayGameReady(context, state)
    }

    override fun getGameViewProvider(): WindowGameView {
        val gameInfo: GameInfo = gameRunningContext.gameInfo
        // The same config object is passed twice to the window, built from the game's full-screen
        // flag.
        val config = GameWindowConfig(gameInfo.isSupportFullScreen)
        return WindowGameView(WebGameWindow(this, config, mContext, this, AbstractWindow.WindowLayerType.USE_ALL_LAYER, config), windowCallback)
    }

    override fun loadGameUrl(path: String, localPath: Boolean) {
        super.loadGameUrl(path, localPath)
        // The loader is told after the base class has handled the path.
        loader.onPathReady(path, localPath)
    }

    /** 在后台解析游戏结果 */
    private fun initPresenters() = parseGameResult()

    /** 游戏已给出结果: 按结果结束游戏 */
    private fun registerProxyFunctions() {
        // Re-parses the saved result on this thread before deciding the exit type, even though
        // saveGameResult already parsed it in the background.
        parseGameResult()
        decideExitType()
    }

    /**
     * A game that never started exits with the type chosen by unregisterProxyFunctions.
     */
    override fun handleNotStart() = unregisterProxyFunctions()

    /**
     * Stores the raw result first, because onExitDialogConfirm treats an empty result as "no
     * result". The session key and targetUid use the opponent's uid, or 0 when there is no
     * opponent.
     */
    override fun saveGameResult(reqJson: String) {
        gameRunningContext.gameResult = reqJson
        this.sessionId = GameCacheUtils.buildSortedKey(
                AccountUtil.getUid(),
                gameRunningContext?.otherUserInfo?.uid ?: 0L
        )
        this.targetUid = gameRunningContext?.otherUserInfo?.uid ?: 0L
        // Parsing and message handling run off the main thread; the receipt event is reported
        // without waiting for them.
        YYTaskExecutor.execute {
            initPresenters()
            handleMessageModel(gameRunningContext.gameResultBean)
        }
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20029429")
                .put("function_id", "result_receive")
                .put("gid", gameRunningContext?.gameInfo?.gid)
        )
    }

    /**
     * Opponent uid from the last saved result, used only when opening the IM room in match mode.
     */
    private var targetUid: Long = 0
    /**
     * Sends synchronously, opening the IM room for the opponent with fixed source, scene and panel
     * values.
     */
    private fun cancelAndSendImRoom() {
        val msg = Message.obtain()
        msg.what = BaseMsgDef.IM_ROOM_SHOW
        val data = Bundle()
        data.putLong("target_uid", targetUid)
        data.putString("im_game_id", gameRunningContext.gameInfo.getGid())
        data.putInt("bundle_im_from", 4)
        data.putInt("im_page_scene", 1)
        data.putInt("im_panel_type", 1)
        msg.data = data
        sendMessageSync(msg)
    }

    /**
     * Shows the loading page's close button only for web-indine games and hides it for all others.
     */
    private val loadingStateUpdater = Runnable {
        val info = gameRunningContext.gameInfo
        if (info.isWebIndineGame) {
            mvpView?.currentGameView?.loadingPage?.setCloseVisible(true)
        } else {
            mvpView?.currentGameView?.loadingPage?.setCloseVisible(false)
        }
    }

    private fun showUserInfoDialog(map: Map<String, Any>?) {
        MLog.info("WebGamePlayer", "showUserInfoDialog params %s", map)
        if (map == null) return
        // Builds and shows the user card on a background task.
        YYTaskExecutor.execute(WebGameShowUserCardTask(this, map))
    }

    /**
     * Needs a non-empty channelId. The room id joins gid and channel id with an underscore, so gid
     * "g1" and channel "7" give "g1_7". The slot from joinRoom is kept and bound for mic updates.
     */
    private fun joinVoiceRoom(map: Map<String, Any>?) {
        MLog.info("WebGamePlayer", "joinVoiceRoom params %s", map)
        if (map == null) {
            return
        }
        val channelId = map["channelId"] as String?
        if (StringUtils.isEmpty(channelId)) {
            return
        }
        val roomId = buildRoomId(channelId)
        voiceRoomSlot = (serviceManager.getService(IRoomManagerService::class.java) as IRoomManagerService)
                .joinRoom(roomId, 11, object : IRoomLifeCycleCallback {
                    override fun onRoomCreate(p0: RoomSlot<*>?, p1: Int, vararg p2: Any?) {}
                    override fun onRoomRestart(p0: RoomSlot<*>?, p1: Int) {}
                    override fun onRoomResume(p0: RoomSlot<*>?, p1: Int) {}
                    override fun onRoomPause(p0: RoomSlot<*>?, p1: Int) {}
                    // A destroyed room clears the slot only when its session id matches the
                    // current slot's, so the destruction of an older room leaves a newer slot
                    // alone.
                    override fun onRoomDestory(p0: RoomSlot<*>?, p1: Int) {
                        if (StringUtils.equal(p0?.room?.mSessionId, voiceRoomSlot?.room?.mSessionId)) {
                            voiceRoomSlot = null
                        }
                    }
                })
        val slot = voiceRoomSlot
        if (slot != null) {
            if (slot.room != null) {
                MLog.info("WebGamePlayer", "joinVoiceRoom success")
                kvoBinder.singleBindSourceTo(slot.room.mMyStatus)
            }
            kvoBinder.singleBindSourceTo(slot.room)
        }
    }

    /**
     * Unbinds and forgets the slot right away. The service leave runs in the background and only
     * when the rebuilt room id matches the slot's session id. Joining channel "7" and exiting with
     * "8" drops the slot locally but does not leave the room.
     */
    private fun leaveVoiceRoom(type: String, data: Map<String, Any>?, requestId: Int) {
        MLog.info("WebGamePlayer", "leaveVoiceRoom params %s", data)
        if (data == null) {
            return
        }
        kvoBinder.clearAllKvoConnections()
        val slot = voiceRoomSlot ?: return
        if (slot.room == null) {
            voiceRoomSlot = null
            return
        }
        voiceRoomSlot = null
        YYTaskExecutor.execute(Runnable {
            val channelId = data["channelId"] as String?
            val roomId = buildRoomId(channelId)
            if (slot.room == null) return@Runnable
            if (!StringUtils.isEmpty(roomId) && roomId == slot.room.mSessionId) {
                (serviceManager.getService(IRoomManagerService::class.java) as IRoomManagerService)
                        .leaveRoom(slot, 11)
            }
        })
    }

    /**
     * Replies with code 10 when the data or the operateMic flag is missing and 6 when no room is
     * joined. Otherwise it replies with changeMicStatus's result and the mic state read back from
     * the room.
     */
    private fun operateMic(type: String, data: Map<String, Any>?, requestId: Int) {
        MLog.info("WebGamePlayer", "operateMic params %s", data)
        if (data == null) {
            notifyMicOperateResult(false, 10, requestId)
            return
        }
        YYTaskExecutor.execute(Runnable {
            val slot = voiceRoomSlot
            if (slot == null || slot.room == null) {
                notifyMicOperateResult(false, 6, requestId)
                return@Runnable
            }
            val isOpen = data["operateMic"] as? Boolean
            if (isOpen == null) {
                notifyMicOperateResult(false, 10, requestId)
                return@Runnable
            }
            val result = slot.room.changeMicStatus(isOpen)
            notifyMicOperateResult(slot.room.myStatus.isMicOpen, result, requestId)
        })
    }

    /**
     * The reply is posted from a background task and carries the caller's request id so the game
     * can match it.
     */
    private fun notifyMicOperateResult(isOpen: Boolean, result: Int, requestId: Int) {
        MLog.info("WebGamePlayer", "operateMicCallback roomId: %s, isOpen: %s, code: %s", isOpen, result)
        YYTaskExecutor.execute(Runnable {
            val map = HashMap<String, Any>()
            map["operateMic"] = isOpen
            map["code"] = result
            cocosMessageProxy.sendMessageToGame("hg.channel.operateMic.callback", map, requestId)
        })
    }

    /**
     * Runs when the user's own mic flag changes; thread = 1 picks the delivery thread in the KVO
     * framework.
     */
    @KvoMethodAnnotation(name = "micOpen", sourceClass = RoomUserMicStatus::class, thread = 1)
    fun onMyMicStatusChange(event: KvoEventIntent) {
        val status = event.source<RoomUserMicStatus>()
        GameLogger.logDebug("webGame", "RoomUserMicStatus %s", status.isMicOpen)
        notifyMicStatus()
    }

    @KvoMethodAnnotation(name = "mRoomUserMicStatusList", sourceClass = AbsVoiceRoom::class, thread = 1)
    fun onRoomMicStatusChanged(event: KvoEventIntent) {
        GameLogger.logDebug("webGame", "onRoomMicStatusChanged %s", event)
        notifyMicStatus()
    }

    /**
     * Sends every user in the room as 1 for mic open and 0 otherwise. With no room, an empty list
     * is sent.
     */
    private fun notifyMicStatus() {
        val list = ArrayList<MicStatusBean>()
        val slot = voiceRoomSlot
        if (slot?.room != null) {
            for (status in slot.room.roomUserMicStatusList) {
                list.add(MicStatusBean(status.uid, if (status.isMicOpen) 1 else 0))
            }
        }
        proxyService?.appNotifyGame(list, AppNotifyGameDefine.OnMicStatusChangeNotify)
    }

    /**
     * Synchronized because updates arrive from callbacks. For uid 5, status 1 then 1 again sends
     * once, and 1 then 0 sends twice. The map is updated even when nothing is sent during exit.
     */
    @Synchronized
    fun updateSpeakStatus(status: UserSpeakStatus?) {
        if (status == null) return
        if (userSpeakStatusMap[status.uid] != null && userSpeakStatusMap[status.uid] == status.status) {
            return
        }
        userSpeakStatusMap[status.uid] = status.status
        val gameUserStatusList = ArrayList<GameUserSpeakStatus>()
        gameUserStatusList.add(GameUserSpeakStatus(status.uid, status.status))
        if (!isExiting && proxyService != null) {
            proxyService?.appNotifyGame(gameUserStatusList, AppNotifyGameDefine.OnSpeakStatusChangeNotify)
        }
    }

    /**
     * 从APP获取用户信息，回调给H5
     */
    private fun getUserInfo(map: Map<String, Any>?, requestId: Int) {
        val userInfoList: MutableList<GameUserInfo> = ArrayList()
        MLog.info("WebGamePlayer", "getUserInfo params %s", map)
        if (map == null) {
            MLog.info("WebGamePlayer", "getUserInfo err,arg is empty")
            sendUserInfoCallback(userInfoList, "arg is empty", 1, requestId)
            return
        }
        // "uids" must be a JSON array string such as "[1,2]"; with org.json's optLong, entries
        // that are not numbers become 0.
        val uids = map["uids"] as String?
        val uidList: MutableList<Long> = ArrayList()
        try {
            val jsonArray = JSONArray(uids)
            var i = 0
            val length = jsonArray.length()
            while (i < length) {
                uidList.add(jsonArray.optLong(i))
                i++
            }
        } catch (e: Exception) {
            // Any parse failure answers with error code 1 and "json parse error" instead of
            // throwing.
            MLog.error("WebGamePlayer", "getUserInfo err,arg is empty")
            sendUserInfoCallback(userInfoList, "json parse error", 1, requestId)
            return
        }
        if (uidList.size == 0) {
            MLog.info("WebGamePlayer", "getUserInfoFromApp err,arg is empty")
            sendUserInfoCallback(userInfoList, "arg is empty", 1, requestId)
            return
        }
        MLog.info("WebGamePlayer", "getUserInfoFromApp,uids:%s", uidList)
        val userInfoModule: UserInfoModule = KvoModuleManager.getModule(UserInfoModule::class.java) as UserInfoModule
        // The reply is sent later by UserInfoCallback, which fills the list passed in here.
        userInfoModule.getUserInfos(uidList, UserInfoCallback(this, userInfoList, requestId))
    }

    /**
     * The users are sent as a JSON string, with the error message and code, under the caller's
     * request id.
     */
    internal fun sendUserInfoCallback(userInfoList: List<GameUserInfo>, errMsg: String, errCode: Int, requestId: Int) {
        val map: MutableMap<String, Any> = HashMap()
        val json = JsonParser.toJson(userInfoList)
        map["users"] = json
        map["errMsg"] = errMsg
        map["errCode"] = errCode
        cocosMessageProxy.sendMessageToGame("hg.getUserInfoByUids.callback", map, requestId)
        MLog.info("WebGamePlayer", "appGetUserInfoCallback:$map")
    }

    /**
     * Unlike leaveVoiceRoom, this leaves the room with code 9 and no channel check, and it keeps
     * the slot reference when the room is still present.
     */
    private fun cleanupVoiceRoom() {
        kvoBinder.clearAllKvoConnections()
        val slot = voiceRoomSlot
        if (slot != null) {
            if (slot.room == null) {
                voiceRoomSlot = null
                return
            }
            (serviceManager.getService(IRoomManagerService::class.java) as IRoomManagerService)
                    .leaveRoom(slot, 9)
        }
    }

    /**
     * Returns null when the current game has no gid; a null channel id still gives "gid_null".
     */
    private fun buildRoomId(channelId: String?): String? {
        return if (curPlayingGameContext?.gameInfo?.gid != null) {
            curPlayingGameContext?.gameInfo?.gid.toString() + "_" + channelId
        } else null
    }

    /**
     * Finished loading shows the exit dialog through onGameStartHook. Otherwise it records load
     * code 1001 and exits.
     */
    override fun onPageSwitch(loadingFinished: Boolean) {
        if (loadingFinished) {
            onGameStartHook()
        } else {
            reportGameLoad(1001)
            exitGameWithReason(1002, 2)
        }
    }

    companion object WebGameHostResolver {
        /**
         * Lets package classes without a direct reference to the member reply to the game.
         */
        internal fun sendUserInfoCallbackOf(player: WebGamePlayer, list: List<GameUserInfo>, errMsg: String, errCode: Int, requestId: Int) =
            player.sendUserInfoCallback(list, errMsg, errCode, requestId)


        @JvmStatic
        fun getApiHost(): String = getWebGameHost()

        /**
         * Uses the configured host with https when one is set. Otherwise it builds one from a
         * debug-only "test-" prefix, the registered country and a replaced suffix. Every call also
         * runs the host mismatch check.
         */
        fun getWebGameHost(): String {
            var host = UriProvider.getWebGameHost()
            host = if (TextUtils.isEmpty(host)) {
                "https://access-api-" + (
                        if (RuntimeContext.sIsDebuggable) "test-" else "") + (
                        AccountUtil.registerCountry() + URLUtils.replaceHostSuffix(".webgame.example"))
            } else {
                "https://$host"
            }
            val registryCountry = AccountUtil.registerCountry()
            reportHostMismatch(host, registryCountry)
            return host
        }

        /**
         * Reports when the uid service country is known and either the host lacks it (ignoring
         * case) or it differs from the registered country. For example, country "br", a host
         * containing "br" and registered country "in" is reported.
         */
        private fun reportHostMismatch(website: String, network: String) {
            val country = UriProvider.getUidServiceCountryCode(AccountUtil.getUid())
            if (country.isNotEmpty() && (!website.contains(
                            country,
                            true) || country != network)
            ) {
                val content = StatisContent()
                content.put("act", "hagoperf")
                content.put("perftype", "login_gamehost")
                content.put("sfield", country)
                content.put("sfieldtwo", website)
                content.put("sfieldthree", network)

                HiidoStatis.reportContent(content)
            }

        }
    }
}
