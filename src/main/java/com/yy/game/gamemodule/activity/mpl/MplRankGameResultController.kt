/*
 * Shows the ranked result window once a game ends, and routes the player back into play from it.
 * show() records the play context and the game info, pushes the window, leaves the current game,
 * polls for the results and reports the page show. A game lifecycle listener is registered while
 * the window is attached. It replaces the stored play context with each finished game's context,
 * so playAgain and the reports read the latest one. The back key and onCloseWindow share one close
 * path, which leaves the current game before popping the window.
 */
package com.yy.game.gamemodule.activity.mpl

import android.view.KeyEvent
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.core.DefaultController
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.StringUtils
import com.yy.base.utils.ToastUtils
import com.yy.framework.core.Environment
import com.yy.framework.core.ui.AbstractWindow
import com.yy.framework.core.ui.DefaultWindow
import com.yy.game.R
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.service.IGameCenterService
import com.yy.hiyo.game.service.IGameInfoService
import com.yy.hiyo.game.service.bean.GameContextDef
import com.yy.hiyo.game.service.bean.GameMatchContext
import com.yy.hiyo.game.service.bean.GamePlayContext
import com.yy.hiyo.game.service.bean.GameSelectContext
import com.yy.hiyo.game.service.protocol.GameLifeWrapper
import com.yy.hiyo.game.service.protocol.IGameLifecycle

class MplRankGameResultController(env: Environment?) : DefaultController(env), MplActionListener {
    private var resultWindow: MplRankGameResultWindow? = null
    private var queryId: String = ""
    /**
     * Registered in onWindowAttach and unregistered in onWindowDetach, so its callbacks only reach
     * this controller while the result window is attached.
     */
    private val lifecycleListener: IGameLifecycle = object : GameLifeWrapper() {
        override fun onPlayGameFinish(context: GamePlayContext?, finishType: Int) {
            MLog.info("MPLRankGameResultWindowController", "onPlayGameFinish finishType = $finishType")
            if (context != null) {
                // A null finishing context is ignored, so the last known context stays available
                // to playAgain.
                playContext = context
            }
        }

        override fun onPreloadGame(context: GamePlayContext?) {
            MLog.info("MPLRankGameResultWindowController", "onPreloadGame")
            resetState()
        }

        override fun onPlayGameStart(context: GamePlayContext?) {
            MLog.info("MPLRankGameResultWindowController", "onPlayGameStart")
        }

        override fun onLoadGameFinish(context: GamePlayContext?, finishType: Int, window: DefaultWindow?) {
            MLog.info("MPLRankGameResultWindowController", "onLoadGameFinish finishType = $finishType")
        }

        override fun onGameExited(context: GamePlayContext?, gameExitType: Int) {
            MLog.info("MPLRankGameResultWindowController", "onGameExited")
        }

        override fun onPreGameExit(context: GamePlayContext?) {
            MLog.info("MPLRankGameResultWindowController", "onPreGameExit")
        }
    }
    /**
     * Written by show() and by the lifecycle listener, then read by playAgain,
     * reportPlayAgainClick and reportPageShow.
     */
    private var playContext: GamePlayContext? = null
    private var gameInfo: GameInfo? = null
    private var mplId: String = ""

    private fun resetState() {

    }

    override fun onWindowAttach(abstractWindow: AbstractWindow?) {
        super.onWindowAttach(abstractWindow)
        getServiceManager().getService(IGameCenterService::class.java)
            .registerGameLifecycle(lifecycleListener)
    }


    override fun onWindowKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the release of the back key closes the window, but every key event returns true and
        // is consumed, including the back key's down event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
            closeResultWindow()
        }
        return true
    }


    override fun onWindowShown(abstractWindow: AbstractWindow?) {
        // The system status bar is hidden before the base class handles the shown window.
        mDeviceMgr.hideSysStatusBar()
        super.onWindowShown(abstractWindow)
    }


    override fun onWindowDetach(abstractWindow: AbstractWindow?) {
        // Unregistering here mirrors the registration in onWindowAttach, so a detached controller
        // gets no game callbacks.
        resetState()
        getServiceManager().getService(IGameCenterService::class.java)
            .unRegisterGameLifecycle(lifecycleListener)
        super.onWindowDetach(abstractWindow)
    }


    fun show(event: GameResultEvent) {
        playContext = event.playContext
        queryId = event.queryId
        gameInfo = getServiceManager().getService(IGameInfoService::class.java)
            .getGameInfoByGid(event.gameId)


        // The award type is only read when the window is built. closeResultWindow clears the
        // field, so the next show builds a new window with the current context's award type.
        if (resultWindow == null) {
            val awardType = event.playContext.getExtendValue("mpl_award_type", 0) as Int
            resultWindow = MplRankGameResultWindow(mContext, this, awardType)
        }
        resultWindow?.let {
            it.setSingleTop(false)
            it.setTransparent(true)
            mWindowMgr.pushWindow(it, false)
        }

        // The current game is left only after the result window has been pushed over it.
        getServiceManager().getService(IGameCenterService::class.java)
            .leaveCurrentGame(null)
        // If no game info is found for the event's game id, the results are never queried and the
        // window stays without results.
        gameInfo?.let {
            queryGameResults(it.gameMode)
        }
        reportPageShow()
    }

    private fun closeResultWindow() {
        getServiceManager().getService(IGameCenterService::class.java)
            .leaveCurrentGame(null)

        resultWindow?.let {
            mWindowMgr.popWindow(false, it)
            resultWindow = null
        }
    }

    private fun queryGameResults(gameMode: Int) {
        // retryCount is captured by the callback, and each retry reuses the same callback. An
        // empty list at counts 0, 1 and 2 schedules a new request after 2000 ms and then raises
        // the count. The fourth empty reply sees count 3 and shows a network toast, so there are
        // at most four requests.
        var retryCount = 0
        val callback = object : MplDataModel.MplDataCallback {
            override fun onResults(gameResults: List<GameResultItem>) {
                if (gameResults.isEmpty()) {
                    if (retryCount < 3) {
                        MLog.error("MPLRankGameResultWindowController", "get game results fail,retryCount:" + retryCount)
                        YYTaskExecutor.execute(Runnable {
                            MplDataModel.requestResultPage(this, AccountUtil.getUid(), queryId, gameMode)
                            retryCount = retryCount + 1
                        }, 2000)
                    } else {
                        ToastUtils.showToast(mContext, R.string.check_network_and_retry)
                    }
                } else {
                    resultWindow?.showGameResults(gameResults)
                }
            }

            // Errors are only logged and do not start a retry.
            override fun onError(msg: String) {
                MLog.info("MPLRankGameResultWindowController", "queryGameResult failed:$msg")
            }
        }
        MplDataModel.requestResultPage(callback, AccountUtil.getUid(), queryId, gameMode)
    }

    override fun playAgain() {
        // The window is popped and the game restarted only when both the game info and the play
        // context exist. The click report at the end runs either way.
        gameInfo?.let { info ->
            playContext?.let { context ->
                resultWindow?.let {
                    mWindowMgr.popWindow(false, it)
                }
                // Mode 3 reopens the select page marked as play again, and mode 1 starts a new
                // match with the original join source. Both carry over the context's extend data.
                // For any other mode the window is only popped.
                if (info.gameMode == 3) {
                    val gameSelectContext = GameSelectContext(GameContextDef.JoinFrom.FROM_PLAY_AGAIN)
                    if (context.extendData != null) {
                        gameSelectContext.addAllExtendValue(context.extendData)
                    }
                    getServiceManager().getService(IGameCenterService::class.java)
                        .toSelectPage(gameSelectContext, context.gameInfo.gameMode)
                } else if (info.gameMode == 1) {
                    val matchContext = GameMatchContext(context.from)
                    if (context.extendData != null) {
                        matchContext.addAllExtendValue(context.extendData)
                    }
                    getServiceManager().getService(IGameCenterService::class.java)
                        .matchGame(context.gameInfo, matchContext, null)
                }
            }
        }
        reportPlayAgainClick()
    }

    override fun onCloseWindow() {
        closeResultWindow()
    }

    private fun reportPlayAgainClick() {
        playContext?.let { context ->
            mplId = context.getExtendValue("mpl_id", "") as String
            val gid = gameInfo?.gid
            if (gid != null && StringUtils.isNotEmpty(mplId)) {
                GameResultReporter.reportClick(gid, mplId, 2, 2)
                MLog.info("MPLRankGameResultWindowController", "reportPlayAgainClcik")
            }
        }
    }

    private fun reportPageShow() {
        playContext?.let { context ->
            mplId = context.getExtendValue("mpl_id", "") as String
            val gid = gameInfo?.gid
            if (gid != null && StringUtils.isNotEmpty(mplId)) {
                GameResultReporter.reportShow(gid, mplId, 2, 0, 0)
                MLog.info("MPLRankGameResultWindowController", "reportPageShow")
            }
        }
    }
}
