/*
 * Links the channel's message service to the game group. sendMsg requests are parsed, sent and
 * held by cseq until the service reports their status. Every received message is broadcast as
 * onReceiveMsgs. The listener is attached in onInit, and pending requests are dropped on clear.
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

class GroupMsgHandler : BaseGroupHandler() {

    /**
     * Keyed by cseq. An entry lives from sendMsg until the first status callback for that cseq.
     */
    private val pendingRequests = HashMap<String, GroupRequestHandler>()


    override fun onInit() {
        super.onInit()
        val gid = this.groupIdOrEmpty()
        MLog.info("GGTAG_GroupMsgProcessor", "onInitInner gid:" + gid)
        if (StringUtils.isNotEmpty(gid)) {
            // Skipped when the group id is empty, so no listener is attached.
            YYTaskExecutor.postToMainThread({ getChannel()?.getMsgService()?.addDataListener(listener) })
        }
    }

    override fun registerUris(mHandlerUris: HashSet<String>) {
        mHandlerUris.add("sendMsg")
    }

    override fun dispatch(uri: String?, data: String?, groupRequestHandler: GroupRequestHandler){
        when(uri){
            "sendMsg" -> sendMsg(data, groupRequestHandler)
        }
    }


    private fun sendMsg(data: String?, request:GroupRequestHandler) {
        val msg = JsonParser.parseJsonObject(data, BaseImMsg::class.java)
        var cseq = msg.getCseq()
        if (StringUtils.isEmpty(cseq)) {
            // A missing cseq becomes uid_millis, so uid 42 at 1000 ms gives "42_1000". This lets
            // the status callback match the request.
            cseq = AccountUtil.getUid().toString() + '_'.toString() + System.currentTimeMillis()
            msg.setCseq(cseq)
        }
        pendingRequests.put(cseq, request)
        getChannel()?.getMsgService()?.sendMsg(msg)

    }

    private val listener = object : IMsgService.IDataListener {
        override fun onReceiveMsg(section: BaseImMsg?) {
            section?.let {
                val list = ArrayList<BaseImMsg>()
                // A new BaseImMsg built from the received one is wrapped in a one-item list.
                list.add( BaseImMsg(section))
                val msgResponse = MsgResponse(list)
                notifyGroup("onReceiveMsgs", msgResponse)

            }
        }

        override fun onMsgStatuChanged(baseImMsg: BaseImMsg?, state: Int) {
            // The entry is removed before the state is checked. State 1 replies with the message
            // and state 2 sends error 10140; any other state drops the request without a reply. A
            // null message looks up the empty key.
            var req = pendingRequests.remove(baseImMsg?.getCseq() ?: "")
            val errorMessage = "onMsgStatuChanged cseq:" + baseImMsg?.getCseq() + ", state:" + state
            MLog.info("GGTAG_GroupMsgProcessor", errorMessage)
            req?.let {
                if (state == 1) {
                    notifyResponse(req, baseImMsg)
                } else if (state == 2) {
                    notifyError(req, 10140, errorMessage)
                }
            }

            // Runs on every status change, whether or not a request was pending.
            getChannel()?.getMsgService()?.clearUnRead()
        }
    }

    override fun clear(){
        super.clear()
        pendingRequests.clear()
    }

    companion object
}
