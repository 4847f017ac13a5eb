/*
 * Function object that constructs a new GameMsgRegister on each call.
 */
package com.yy.game.gamemodule.loader

import com.yy.hiyo.game.base.GameMsgRegister

/**
 * 网页游戏消息注册表的创建
 */
internal object WebGameMsgRegisterCreator : () -> GameMsgRegister {
    override fun invoke(): GameMsgRegister = GameMsgRegister()
}
