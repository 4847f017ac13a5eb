/*
 * Answers a game's "hg.gameAction" request with the launch action the game should run, replying
 * through the callback. The game context currently playing is checked first for an
 * "extend_game_action" value, which is returned unchanged when non-empty. Otherwise the action
 * comes from the "key_game_action" setting parsed by GameAction.fromJson, with GameAction.DEFAULT
 * as fallback. On the main thread that work is handed to GameActionTask; elsewhere it runs inline
 * and the result is delivered on the main thread. Replies are tagged "hg.gameAction.callback" and
 * onGameActionCallback.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.SettingFlags
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler
import com.yy.hiyo.game.base.singlegame.indie.GameAction
import com.yy.hiyo.game.service.IGameCenterService
import java.util.concurrent.atomic.AtomicReference

/**
 * 游戏启动参数
 */
class GameActionHandler : IGameCallAppHandler {
    override fun getTypeCallback(): String = "hg.gameAction.callback"

    override fun getEventCallback(): CocosProxyType = CocosProxyType.onGameActionCallback

    override fun getType(): String = "hg.gameAction"

    override fun getEvent(): CocosProxyType = CocosProxyType.gameAction

    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        var extend: String? = null
        val gameService = ServiceManagerProxy.getServiceManager()?.getService(IGameCenterService::class.java)
        // If the service or the playing context is missing, extend stays null and the settings
        // path below is taken.
        val context = gameService?.curPlayingGameContext
        context?.let {
            extend = it.getExtendValue("extend_game_action", "") as String
        }

        MLog.info("GameActionHandler", "callApp extend: $extend")
        if (extend.isNullOrEmpty()) {
            // On the main thread the settings lookup is not done inline but run as a
            // GameActionTask through YYTaskExecutor.execute.
            if (YYTaskExecutor.isMainThread()) {
                YYTaskExecutor.execute(GameActionTask(callback))
            } else {
                // The reference holds the action so it can be passed to GameActionMainTask when
                // posting to the main thread.
                val gameAction = AtomicReference<GameAction?>(null)
                val gameActionValue = SettingFlags.getStringValue("key_game_action")
                if (!gameActionValue.isNullOrEmpty()) {
                    gameAction.set(GameAction.fromJson(gameActionValue))
                } else {
                    MLog.info("GameActionHandler", "get KEY_GAME_ACTION null or empty")
                }

                // An empty setting and a null parse result both end at DEFAULT, so this path never
                // passes null to callGame.
                if (gameAction.get() == null) {
                    gameAction.set(GameAction.DEFAULT)
                }

                if (YYTaskExecutor.isMainThread()) {
                    callback.callGame(gameAction.get())
                } else {
                    YYTaskExecutor.postToMainThread(GameActionMainTask(gameAction, callback))
                }
            }
        } else {
            // The extend value goes to the game as a raw string, not as a GameAction.
            callback.callGame(extend)
        }
    }
}
