/*
 * Hosts a game inside a container supplied by the embedding screen and forwards show, hide, resume
 * and pause to the component, so the game follows the host's visibility. On play start a container
 * is resolved and the game attached. On exit the game is detached before the base exit logic runs.
 * isRunning reports the component's resumed flag.
 */
package com.yy.game.gamemodule.base.gameview

import android.view.ViewGroup
import com.yy.base.logger.MLog
import com.yy.game.module.gameroom.ui.OpenGameViewComponent

/**
 * 嵌在接入方界面里的游戏(组件游戏、开放游戏): 游戏放进接入方给的容器, 随接入方显示和隐藏
 */
class GameView(private val component: OpenGameViewComponent, private val containerProvider: ViewContainerProvider) :
    BaseGameView<OpenGameViewComponent>(component) {

    interface ViewContainerProvider {
        fun getContainer(): ViewGroup?
    }

    override fun onPlayStart() {
        // A custom container from the component wins. The provider is asked only when that is
        // null; with neither, nothing is attached and only an error is logged.
        val container = component.getCustomContainer() ?: containerProvider.getContainer()
        if (container == null) {
            MLog.error("GameView", "no container for component game %s", component.componentName ?: "")
            return
        }
        component.attachGame(container, playContext)
    }

    override fun onPlayExit() {
        component.detachGame()
        super.onPlayExit()
    }

    override fun showView() {
        component.showGame()
    }

    override fun hideView() {
        component.hideGame()
    }

    /**
     * 接入方界面里的游戏本身: 接入方切前后台时暂停和恢复
     */
    fun getGameView(): GameView = this

    fun isRunning(): Boolean = component.isResumed

    fun resume() = component.onActivityResume()

    fun pause() = component.onActivityPause()
}
