/*
 * Connects a game group's "sendMsg" requests to the channel message service and reports the
 * outcome back to the caller. On init, when a group id is present, a data listener is added on the
 * main thread. Messages the service delivers to that listener are forwarded to the group as
 * "onReceiveMsgs". Each send stores its request handler under the message cseq, and a later status
 * change removes that entry and answers it.
 */
package com.yy.game.module.jscallappmodule.gamegroup.handlers

import com.yy.appbase.account.AccountUtil
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.StringUtils
import com.yy.base.utils.json.JsonParser
import com.yy.game.module.jscallappmodule.gamegroup.GroupRequestHandler
import com.yy.game.module.jscallappmodule.gamegroup.entity.MsgResponse
import com.yy.hiyo.channel.base.service.IMsgService
import com.yy.hiyo.channel.publicscreen.BaseImMsg

class GlobalMsgHandler : BaseGroupHandler() {

    /**
     * Keyed by cseq; an entry leaves on its first status change or on clear.
     */
    private val pendingRequests = hashMapOf<String, GroupRequestHandler>()

    override fun onInit() {
        super.onInit()
        val gid = groupIdOrEmpty()
        MLog.info("GGTAG_GlobalMsgProcessor", "onInitInner gid:${gid}")
        if (StringUtils.isNotEmpty(gid)) {
            YYTaskExecutor.postToMainThread {
                getChannel()?.msgService?.addDataListener(dataListener)
            }
        }
    }

    private val dataListener = object : IMsgService.IDataListener {

        override fun onReceiveMsg(msg: BaseImMsg?) {
            msg?.let {
                notifyGroup("onReceiveMsgs", MsgResponse(arrayListOf(it)))
            }
        }

        override fun expectMsg(gid: String, msg: BaseImMsg?): Boolean {
            // Claims a message only when its group id equals this handler's groupId.
            return groupId == gid
        }

        override fun onMsgStatuChanged(msg: BaseImMsg?, nStatus: Int) {
            // A null message or one without a cseq is looked up under the empty key.
            val handler = pendingRequests.remove(msg?.cseq ?: "")
            val info = "onMsgStatuChanged cseq:${msg?.cseq}, state:${nStatus}"
            MLog.info("GGTAG_GlobalMsgProcessor", info)
            if (null != handler) {
                // Status 1 answers with the message itself; status 2 answers with error 10140; any
                // other status drops the handler without a reply.
                if (nStatus == 1) {
                    notifyResponse(handler, msg)
                } else if (nStatus == 2) {
                    notifyError(handler, 10140, info)
                }
            }
        }
    }

    override fun registerUris(mHandlerUris: HashSet<String>) {
        mHandlerUris.add("sendMsg")
    }

    override fun dispatch(method: String?, msg: String?, handler: GroupRequestHandler) {
        // Only "sendMsg" is acted on; other methods are ignored.
        when (method) {
            "sendMsg" -> sendMessage(msg, handler)
        }
    }

    private fun sendMessage(message: String?, handler: GroupRequestHandler) {
        val msg = JsonParser.parseJsonObject(message, BaseImMsg::class.java)
        msg.msgBizExt.interfaceType = 1

        var cseq = msg.cseq
        if (StringUtils.isEmpty(cseq)) {
            // For example, uid 42 at 5000 ms gives the cseq "42_5000".
            cseq = "${AccountUtil.getUid()}_${System.currentTimeMillis()}"
            msg.cseq = cseq
        }
        // Stored before sending, so a status callback raised during sendMsg still finds its
        // handler.
        pendingRequests[cseq] = handler
        getChannel()?.msgService?.sendMsg(msg)
    }

    override fun clear() {
        super.clear()
        pendingRequests.clear()
    }
}
