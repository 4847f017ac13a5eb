/*
 * Defines a game bridge variant whose only addition is a fixed handler set for game-to-app calls.
 * The shared `Environment` and cocos proxy service go to `GameBridge`. The extra `PlayerCallback`
 * is handed to every handler, so all of them act through that one object. The handler classes are
 * named for room, seat, mic, follow, gift, rule and panel operations. No other `GameBridge`
 * behaviour is overridden here.
 */
package com.yy.game.gamemodule.componentgame

import com.yy.framework.core.Environment
import com.yy.game.gamemodule.GameBridge
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.ChangeGameContainerViewSizeHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.ChangeRoomBackgroundHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.ChangeRoomGameHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.ChangeSeatStyleHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.CheckFollowStatusHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.ComponentLocationChangeHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.FollowHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.ForbidMicHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.GameForceExitHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.GetChannelConfigHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.GetHagoMainVoiceRoomIdHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.GetRoomEntryHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.GetRoomUserInfoHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.GetRoomViewParamsHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.GetVoiceRoomDataHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.MicListStatusQueryHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.NotifyAssistGameResultHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.NotifyAssistGameStateAndMemberListHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.NotifyAssistGameStateHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.NotifyAssistMemberHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.NotifyGameSeatHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.NotifyGameStatusHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.OpenGiftPanelHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.OperateAppSeatHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.OperateRoomSelfMicHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.PlayerCallback
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.PlayerHasLeftGameHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.PostUserAvatorViewHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.QueryRoomInfoByChannelIdHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.SendPublicScreenHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.ShowGameRuleHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.ShowGameRuleListHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.ShowImageShareDialogHandler
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.ShowPanelWebHandler
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler
import com.yy.hiyo.game.service.ICocosProxyService

/**
 * The `playerCallback` is kept as a private property only so that `getSupportHandler` can pass it
 * to each handler it builds.
 */
class ComponentGame(env: Environment, iCocosProxyService: ICocosProxyService, private val playerCallback: PlayerCallback) : GameBridge(env, iCocosProxyService) {

    /**
     * Each call builds a new array of 33 new handler instances, all sharing the same
     * `playerCallback`. Callers that compare handlers by identity across calls will not see the
     * same objects twice. Adding a handler means importing it and appending it here with the same
     * constructor argument.
     */
    override fun getSupportHandler(): Array<IGameCallAppHandler> {
        return arrayOf(ChangeGameContainerViewSizeHandler(playerCallback), GameForceExitHandler(playerCallback), GetRoomUserInfoHandler(playerCallback),
                GetRoomViewParamsHandler(playerCallback), GetVoiceRoomDataHandler(playerCallback), MicListStatusQueryHandler(playerCallback),
                NotifyAssistGameResultHandler(playerCallback), NotifyAssistGameStateAndMemberListHandler(playerCallback), NotifyAssistGameStateHandler(playerCallback),
                NotifyAssistMemberHandler(playerCallback), ComponentLocationChangeHandler(playerCallback), OpenGiftPanelHandler(playerCallback),
                OperateRoomSelfMicHandler(playerCallback), PlayerHasLeftGameHandler(playerCallback), PostUserAvatorViewHandler(playerCallback),
                QueryRoomInfoByChannelIdHandler(playerCallback), SendPublicScreenHandler(playerCallback), ShowGameRuleHandler(playerCallback),
                ShowGameRuleListHandler(playerCallback), ShowImageShareDialogHandler(playerCallback), ShowPanelWebHandler(playerCallback),
                OperateAppSeatHandler(playerCallback), NotifyGameSeatHandler(playerCallback), ChangeSeatStyleHandler(playerCallback),
                ChangeRoomBackgroundHandler(playerCallback), ChangeRoomGameHandler(playerCallback), FollowHandler(playerCallback),
                CheckFollowStatusHandler(playerCallback), NotifyGameStatusHandler(playerCallback), GetRoomEntryHandler(playerCallback),
                ForbidMicHandler(playerCallback), GetHagoMainVoiceRoomIdHandler(playerCallback), GetChannelConfigHandler(playerCallback))
    }
}
