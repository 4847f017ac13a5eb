/*
 * Connects a game window, the view callback, to the Cocos engine. The init block registers this
 * object as the window's listener, and window events arriving in onEvent then drive the engine.
 * START runs the listener's prepareGame before finishing the window's callback, READY creates the
 * engine in the window's container, shown and hidden events resume or pause it, and DETACHED
 * destroys it. A loadGame made before the engine exists is held in pendingUrl and pendingPaths and
 * replayed by createEngine. engineCallback turns engine callbacks into GameEngineListener calls,
 * and keepRunning stops hide events from pausing the engine until destroy or reset.
 */
package com.yy.game.gamemodule.base.gameview

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.view.SurfaceView
import androidx.lifecycle.LiveData
import com.yy.appbase.common.CommonCallback
import com.yy.base.logger.MLog
import com.yy.framework.core.ui.AbstractWindow
import com.yy.framework.core.ui.PanelLayer
import com.yy.game.cocos2d.CocosGameView
import com.yy.game.module.gameroom.ui.AbsGameWindow
import com.yy.game.module.gameroom.ui.CocosGameHolder
import com.yy.hiyo.game.base.CocoViewBean
import com.yy.hiyo.game.base.bean.IGameDialogCallback
import com.yy.hiyo.game.service.bean.GamePlayContext
import com.yy.hiyo.game.service.protocol.IGameLifecycle
import com.yy.game.cocos2d.callback.GameViewCallback as EngineViewCallback

/**
 * 游戏视图: 按容器事件创建、显示、隐藏和销毁游戏引擎, 把引擎事件交给 [GameEngineListener]
 */
open class BaseGameView<T : GameViewCallback>(private val viewCallback: T) : GameViewProvider<T>, GameViewListener {
    private val tag = "BaseGameView"

    /**
     * Passed to the lifecycle when the view initialises and returned to the engine through
     * engineCallback.getGameContext.
     */
    var playContext: GamePlayContext? = null
    private var gameLifecycle: IGameLifecycle? = null
    private var engineListener: GameEngineListener? = null
    /**
     * Non-null only between EVENT_READY and the next destroyEngine.
     */
    private var engine: CocosGameHolder? = null
    /**
     * Set by keepRunningInBackground; cleared by destroyEngine and resetState.
     */
    private var keepRunning = false
    /**
     * Set by loadGame only when there is no engine yet; createEngine consumes it.
     */
    private var pendingUrl: String? = null
    private var pendingPaths: Array<String>? = null

    /**
     * Registers before the setters run, so early events may find no engine listener or lifecycle;
     * every use of them is null-checked.
     */
    init {
        viewCallback.setListener(this)
    }

    override fun setGamePlayContext(context: GamePlayContext?) {
        playContext = context
    }

    override fun setGameLifecycle(lifecycle: IGameLifecycle?) {
        gameLifecycle = lifecycle
    }

    override fun setEngineListener(listener: GameEngineListener?) {
        engineListener = listener
    }

    override fun getGamePlayContext(): GamePlayContext? = playContext

    /**
     * The callback itself when it is an AbsGameWindow, otherwise null; the four window getters
     * below all return this same value.
     */
    override val currentGameView: AbsGameWindow?
        get() = viewCallback as? AbsGameWindow

    override fun getWindow(): AbsGameWindow? = currentGameView

    override fun getPlayView(): AbsGameWindow? = currentGameView

    override fun getGameContainer(): AbsGameWindow? = currentGameView

    override fun getGameWindow(): AbsGameWindow? = currentGameView

    override fun getWindowGameView(): T? = viewCallback

    override fun getPanelLayer(): PanelLayer? = viewCallback.getPanel()

    override fun getLoadingProgress(): LiveData<Int>? = engine?.getLoadingState()

    override fun onEvent(event: Int) {
        MLog.info(tag, "onEvent %d", event)
        when (event) {
            GameViewListener.EVENT_START -> {
                val listener = engineListener
                // With no engine listener the window's callback finishes at once; otherwise it
                // finishes only when prepareGame calls back.
                if (listener == null) {
                    viewCallback.getCommonCallback()?.onFinish()
                } else {
                    listener.prepareGame(CommonCallback { viewCallback.getCommonCallback()?.onFinish() })
                }
            }
            GameViewListener.EVENT_READY -> createEngine()
            GameViewListener.EVENT_SHOWN, GameViewListener.EVENT_RESUME -> engine?.onShown()
            // Hide and pause leave the engine running while keepRunning is set.
            GameViewListener.EVENT_HIDDEN, GameViewListener.EVENT_PAUSE -> if (!keepRunning) engine?.onHidden()
            GameViewListener.EVENT_DETACHED -> destroyEngine()
        }
    }

    private fun createEngine() {
        // A repeated READY keeps the existing engine.
        if (engine != null) {
            return
        }
        val container = viewCallback.getBaseContainer()
        val activity = viewCallback.getGameContext() as? Activity
        if (container == null || activity == null) {
            MLog.error(tag, "createEngine without container or activity")
            // Reports code -1005 and leaves engine null, so any later loadGame stays pending.
            engineListener?.onEngineLoadFail(-1005, "no game container")
            return
        }
        val holder = CocosGameView(activity)
        // The engine is stored and given its callback before onCreate, so events raised during
        // creation already reach the listener.
        engine = holder
        holder.setViewCallback(engineCallback)
        holder.onCreate(container)
        engineListener?.setMessageInterface(holder.getMessageInterface())
        engineListener?.setDownloadInterface(holder.getDownloadInterface())
        gameLifecycle?.onGameViewInit(playContext)
        // Example: loadGame("u", p) before READY stores both values; READY then creates the engine
        // and calls loadGame("u", p), clearing pendingUrl.
        val url = pendingUrl
        if (url != null) {
            pendingUrl = null
            holder.loadGame(url, pendingPaths)
        }
    }

    private fun destroyEngine() {
        // Also clears keepRunning, so a new engine starts with normal pause behaviour.
        engine?.destroy()
        engine = null
        keepRunning = false
    }

    override fun showView() {
        currentGameView?.startGame(playContext, gameLifecycle)
    }

    override fun hideView() {
        viewCallback.dismissDialog()
    }

    override fun closeView() {
        hideView()
        destroyEngine()
    }

    override fun notifyViewHide() {
        engineListener?.hideGameView()
    }

    override fun showGameWindow() {
        showView()
    }

    override fun prepareGameWindow() {
        resetState()
    }

    override fun popGameWindow() {
        hideView()
    }

    override fun onPlayStart() {
        showView()
    }

    override fun onPlayExit() {
        closeView()
    }

    override fun loadGame() {
        showView()
    }

    override fun loadGame(url: String?, searchPaths: Array<String>?) {
        MLog.info(tag, "loadGame url:%s", url)
        // A null URL is ignored and any pending load stays as it was.
        if (url == null) {
            return
        }
        val holder = engine
        if (holder == null) {
            pendingUrl = url
            pendingPaths = searchPaths
        } else {
            holder.loadGame(url, searchPaths)
        }
    }

    override fun onLoadFinished() {
        viewCallback.destroyLoadingPage()
    }

    override fun notifyExit(code: Int) {
        MLog.info(tag, "notifyExit code:%d", code)
        val holder = engine
        if (holder == null) {
            // With no engine, exit success is reported at once, so the listener is not left
            // waiting for an engine callback.
            engineListener?.onEngineExitSuccess()
        } else {
            holder.exit()
        }
    }

    /**
     * 显示游戏窗口和它的加载页
     */
    override fun showLoading() {
        // Does nothing without a play context carrying game info; otherwise the window's startGame
        // shows the game and its loading page.
        playContext?.gameInfo ?: return
        showView()
    }

    override fun resetState() {
        // Leaves the engine alone; resetGameView destroys it as well.
        keepRunning = false
        pendingUrl = null
        pendingPaths = null
    }

    override fun resetGameView() {
        destroyEngine()
        resetState()
    }

    override fun onGameJoined() {
        showLoading()
    }

    override fun onGameUrlReady() {
        MLog.info(tag, "game url ready")
    }

    override fun onGameLoaded() {
        viewCallback.destroyLoadingPage()
    }

    override fun onGameLoadSuccess() {
        onGameLoaded()
    }

    /**
     * 游戏已退出: 关闭游戏窗口
     */
    override fun onGameExit() {
        hideView()
    }

    override fun rematch() {
        viewCallback.dismissDialog()
        showLoading()
    }

    override fun showConfirmDialog(title: String?, ok: String?, cancel: String?, callback: IGameDialogCallback?) {
        viewCallback.showDialog(title, ok, cancel, callback)
    }

    override fun onActivityStop() {
        // Same rule as the hide events: the engine is paused unless keepRunning is set.
        if (!keepRunning) {
            engine?.onHidden()
        }
    }

    override fun onForegroundChange(isForeground: Boolean, topWindow: AbstractWindow?) {
        if (topWindow != null) {
            onTopWindowChanged(isForeground, topWindow)
        }
    }

    /**
     * 应用前后台切换时, 当前最上层的窗口
     */
    open fun onTopWindowChanged(isTop: Boolean, curTopWin: AbstractWindow) {
        // Coming to the top resumes the engine; leaving the top pauses it unless keepRunning is
        // set.
        if (isTop) {
            engine?.onShown()
        } else if (!keepRunning) {
            engine?.onHidden()
        }
    }

    override fun keepRunningInBackground() {
        keepRunning = true
    }

    override fun adjustVolume(up: Boolean) {
        // Changes the music stream one step; flags 0 shows no system volume UI, and
        // updateVolumeView lets a subclass show its own bar (the default does nothing). If the
        // service cast yields null, only the volume view call runs.
        val audio = viewCallback.getGameContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        audio?.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                if (up) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER, 0)
        updateVolumeView(true)
    }

    /**
     * 显示或隐藏音量条
     */
    open fun updateVolumeView(show: Boolean) {
    }

    /**
     * Each method reads engineListener at call time, so a listener set later receives all later
     * engine events.
     */
    private val engineCallback = object : EngineViewCallback {
        override fun prepare(callback: CommonCallback) {
            val listener = engineListener
            // With no engine listener the engine's prepare step finishes at once.
            if (listener == null) callback.onFinish() else listener.prepareCocos(callback)
        }

        override fun getGameContext(): GamePlayContext? = this@BaseGameView.playContext

        override fun onError(code: Int, message: String?) {
            engineListener?.onEngineLoadFail(code, message)
        }

        override fun tryDownloadFile(url: String?, taskId: Int) {
            // A null URL is dropped; nothing is downloaded if there is no listener or loader.
            if (url != null) engineListener?.getLoader()?.loadUrl(url, taskId)
        }

        override fun onLayoutChange(bean: CocoViewBean) {
            engineListener?.onCocoViewChanged(bean)
        }

        override fun onRuntimeReady() {
            engineListener?.onEngineInitSuccess()
        }

        override fun onGameStarted() {
            engineListener?.onEngineLoadSuccess()
        }

        override fun onGameReady() {
            engineListener?.onGameReadyEvent()
        }

        override fun onGameExited() {
            engineListener?.onEngineExitSuccess()
        }

        override fun onExitFailed(code: Int, message: String?) {
            engineListener?.onEngineExitFail(code, message)
        }

        override fun onShown() {
            engineListener?.showGameView()
        }

        override fun onHidden() {
            engineListener?.hideGameView()
        }

        override fun getArSurfaceView(): SurfaceView? = engineListener?.getGameSurfaceView()
    }
}
