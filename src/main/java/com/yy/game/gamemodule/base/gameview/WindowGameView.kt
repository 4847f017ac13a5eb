/*
 * Adapts a game window to the base game-view lifecycle. The same AbsGameWindow is passed to the
 * base class as its callback and is returned by every accessor, all through getGameView, so a
 * subclass can substitute another window. On show, it sets the window's screen orientation type
 * from the game info and then notifies the WindowCallback. On hide, it notifies the callback after
 * the base hide. Top-window changes become resume or pause only when the changed window is this
 * game window.
 */
package com.yy.game.gamemodule.base.gameview

import android.view.ViewGroup
import com.yy.appbase.ui.widget.volume.VolumeViewManager
import com.yy.base.logger.MLog
import com.yy.framework.core.ui.AbstractWindow
import com.yy.game.module.gameroom.ui.AbsGameWindow

/**
 * @ModuleName: 游戏房base
 * @Funtion: 当前窗口游戏的相关处理类
 */
open class WindowGameView : BaseGameView<GameViewCallback> {
    private val tag = "WindowGameView"
    private val gameView: AbsGameWindow
    private val callback: WindowCallback

    /**
     * The window must also implement GameViewCallback, or this cast throws ClassCastException.
     */
    constructor(gameView: AbsGameWindow, callback: WindowCallback) : super(gameView as GameViewCallback) {
        this.gameView = gameView
        this.callback = callback
    }

    override fun showView() {
        super.showView()
        MLog.info(tag, "showView gameInfo:" + playContext?.gameInfo)
        val gameInfo = playContext?.gameInfo
        // Screen direction 2 selects orientation type 0. Missing game info, or any other
        // direction, falls back to type 3.
        if (gameInfo != null && gameInfo.getScreenDire() == 2) {
            getGameView().setScreenOrientationType(0)
        } else {
            getGameView().setScreenOrientationType(3)
        }
        // The listener is notified only after the orientation is set.
        callback.onWindowShow(getGameView())
    }

    override fun hideView() {
        super.hideView()
        callback.onWindowHide(getGameView())
    }

    override val currentGameView: AbsGameWindow?
        get() {
            return getGameView()
        }

    override fun updateVolumeView(show: Boolean) {
        VolumeViewManager.showVolumeView(getGameView().extLayer as ViewGroup?, show, 2)
    }

    override fun onTopWindowChanged(isTop: Boolean, curTopWin: AbstractWindow) {
        super.onTopWindowChanged(isTop, curTopWin)
        if (isTop) {
            // Resume happens only when this window is the new top. Any other top window is logged,
            // and nothing is resumed.
            if (getGameView() == curTopWin) {
                getGameView().onActivityResume()
            } else {
                MLog.error(tag, "Activity游戏窗口不在栈顶")
            }
        } else {
            // Pause is applied only when the changed window is this game window.
            if (getGameView() == curTopWin) {
                getGameView().onActivityPause()
            }
        }
    }

    protected open fun getGameView(): AbsGameWindow {
        return gameView
    }

    override fun getWindowGameView(): GameViewCallback? {
        return getGameView()
    }

    interface WindowCallback {
        fun onWindowShow(gameView: AbstractWindow)
        fun onWindowHide(gameView: AbstractWindow)
    }
}
