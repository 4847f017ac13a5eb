/*
 * Dispatches MSG_GAME_VIDEO_SHARE carrying the prepared ShareParam through MsgDispatcher's shared
 * instance; the task does no checking of its own.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.framework.core.MsgDispatcher
import com.yy.game.gamemodule.argame.ShareParam
import com.yy.game.msg.GameMsgDef

/**
 * 主线程: 打开游戏视频的预览分享 (GameVideoShareController 处理 MSG_GAME_VIDEO_SHARE, obj 为 ShareParam)
 */
internal class PreViewShareMainTask(private val closure: PreViewShareTask, private val shareParam: ShareParam) : Runnable {
    override fun run() {
        MsgDispatcher.getInstance().sendMessage(GameMsgDef.MSG_GAME_VIDEO_SHARE, shareParam)
    }
}
