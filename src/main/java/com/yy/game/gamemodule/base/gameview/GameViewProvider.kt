/*
 * Contract for the object that drives a game's view from the playing side, typed by the host
 * callback T that getWindowGameView returns. Setters inject the play context, lifecycle and engine
 * listener. The remaining calls cover the window, loading, exit codes, foreground changes and
 * volume.
 */
package com.yy.game.gamemodule.base.gameview

import androidx.lifecycle.LiveData
import com.yy.framework.core.ui.AbstractWindow
import com.yy.framework.core.ui.PanelLayer
import com.yy.game.module.gameroom.ui.AbsGameWindow
import com.yy.hiyo.game.base.bean.IGameDialogCallback
import com.yy.hiyo.game.service.bean.GamePlayContext
import com.yy.hiyo.game.service.protocol.IGameLifecycle

/**
 * 玩游戏的一方看到的游戏视图: 显示/隐藏容器、加载和退出引擎、提示框
 */
interface GameViewProvider<T : GameViewCallback> {
    fun setGamePlayContext(context: GamePlayContext?)

    fun setGameLifecycle(lifecycle: IGameLifecycle?)

    fun setEngineListener(listener: GameEngineListener?)

    /**
     * 当前的游戏窗口, 组件游戏为 null
     */
    val currentGameView: AbsGameWindow?

    fun getWindow(): AbsGameWindow?

    fun getPlayView(): AbsGameWindow?

    fun getGameContainer(): AbsGameWindow?

    fun getGameWindow(): AbsGameWindow?

    fun getWindowGameView(): T?

    fun getPanelLayer(): PanelLayer?

    fun getLoadingProgress(): LiveData<Int>?

    fun showView()

    fun hideView()

    fun closeView()

    fun notifyViewHide()

    fun showGameWindow()

    fun prepareGameWindow()

    fun popGameWindow()

    fun onPlayStart()

    fun onPlayExit()

    fun loadGame()

    /**
     * Overload taking an explicit engine URL and search paths, either of which may be null.
     */
    fun loadGame(url: String?, searchPaths: Array<String>?)

    fun onLoadFinished()

    fun notifyExit(code: Int)

    fun showLoading()

    fun resetState()

    fun resetGameView()

    fun onGameJoined()

    fun onGameUrlReady()

    fun onGameLoaded()

    fun onGameLoadSuccess()

    fun onGameExit()

    fun rematch()

    fun showConfirmDialog(title: String?, ok: String?, cancel: String?, callback: IGameDialogCallback?)

    fun onActivityStop()

    /**
     * topWindow is the window on top when the change happens and may be null.
     */
    fun onForegroundChange(isForeground: Boolean, topWindow: AbstractWindow?)

    fun keepRunningInBackground()

    /**
     * up set to true raises the volume and false lowers it.
     */
    fun adjustVolume(up: Boolean)
}
