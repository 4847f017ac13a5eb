/*
 * Runs one parsed group request through the outer GameGroupHandler and replies to the game with
 * code -1 when parsing failed or no handler claimed it.
 */
package com.yy.game.module.jscallappmodule.gamegroup

import com.yy.base.logger.MLog

/**
 * 主线程: 把游戏的群组请求交给所属群组的处理器; 请求无法解析或没有处理器时直接回错误
 */
internal class GroupRequestTask(private val request: GroupRequestHandler?, private val closure: GroupRequestParseTask) : Runnable {
    override fun run() {
        if (request == null) {
            MLog.error("GGTAG_GameGroupHandler", "request parse failed: " + closure.reqJson)
            closure.callBack.callGame(GroupRequestHandler().apply {
                setCode(-1)
                setMsg("request is illegal")
            })
            return
        }
        // Attached before dispatch; on the unclaimed path it is cleared again before the request
        // itself is sent back as the error reply.
        request.setCallBack(closure.callBack)
        if (!closure.outer.handle(request)) {
            MLog.error("GGTAG_GameGroupHandler", "no handler for $request")
            request.setCallBack(null)
            request.setCode(-1)
            request.setMsg("unsupported uri " + request.getUri())
            closure.callBack.callGame(request)
        }
    }
}
