/*
 * Handles the game's hg.sendMsgInGame call by turning its JSON request into an in-game invite IM
 * message. callApp passes String requests to sendInvite, which logs them and queues a
 * GameInviteMsgParseTask holding this handler on YYTaskExecutor. sendGameInvite is internal and
 * takes an already parsed bean. It builds an invite payload, wraps it into the IM content string
 * with buildImMsgContent and hands everything to GameInviteImSendTask on the executor.
 * putInviteParams adds the card fields to the payload only when game info is found.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.extensions.isNotNullOrEmpty
import com.yy.appbase.service.IUserInfoService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.json.JsonParser
import com.yy.game.R
import com.yy.game.utils.GameCacheUtils
import com.yy.hiyo.game.base.GameMsgBean
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler
import com.yy.hiyo.game.service.IGameInfoService
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis
import ikxd.msg.PushPayloadType
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

class SendGameInviteMsgHandler : IGameCallAppHandler {
    private val tag = "SendGameInviteMsgHandler"

    override fun getTypeCallback(): String? {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return null
    }

    override fun getType(): String {
        return "hg.sendMsgInGame"
    }

    override fun getEvent(): CocosProxyType? {
        return CocosProxyType.sendImMsg
    }

    /**
     * Only String requests are handled, and any other type is dropped without a log. The callback
     * argument is not used on this path.
     */
    override fun <E> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        if (reqJson is String) {
            sendInvite(reqJson)
        }
    }

    private fun sendInvite(reqJson: String) {
        MLog.info(tag, "sendImMsg reqJson=%s", reqJson)
        YYTaskExecutor.execute(GameInviteMsgParseTask(this, reqJson))
    }

    internal fun sendGameInvite(bean: GameMsgBean?) {
        // It returns without sending anything when the bean is null or when the current user's
        // info can't be fetched, because userInfo is passed on to the send task.
        bean ?: return

        val userInfo = ServiceManagerProxy.getServiceManager()?.getService(IUserInfoService::class.java)
                ?.getUserInfo(AccountUtil.getUid(), null)
                ?: return

        val gameInfoService = ServiceManagerProxy.getInstance().getService(IGameInfoService::class.java)
        val gameInfo = gameInfoService?.getGameInfoByGid(bean.gameId)

        // This key combines the sender's and receiver's uids and is handed unchanged to
        // GameInviteImSendTask.
        val cacheKey = GameCacheUtils.buildSortedKey(AccountUtil.getUid(), bean.toUserId)

        var inviteTitle: String
        val payloadJson = JsonParser.obtainJSONObject()
        val imMsgJson = JsonParser.obtainJSONObject()

        // The title is the request's content when that is non-empty. Otherwise it is the localized
        // invite string filled with the game name, or with a blank name when game info is missing.
        // For example, content "Join me" gives the title "Join me".
        inviteTitle = if (bean.content.isNotNullOrEmpty()) {
            bean.content ?: ""
        } else {
            ResourceUtils.getString(R.string.title_share_invite_play_game, gameInfo?.gname ?: "")
        }

        // Holds the finished IM content. If building the JSON throws, it keeps its initial value,
        // and the send task below is still queued with it.
        val imMsgString = AtomicReference<String?>("")
        try {
            payloadJson.put("gameId", bean.gameId)
            payloadJson.put("content", inviteTitle)
            payloadJson.put("toUserId", bean.toUserId)
            payloadJson.put("fromUserId", AccountUtil.getUid())
            payloadJson.put("roomId", bean.roomId)
            payloadJson.put("infoPayload", bean.infoPayload) // 记录房间的payloads
            payloadJson.put("isShow", true) // 标识是否需要弹窗

            // Card fields such as image and button are added only when the game info lookup found
            // the game.
            if (gameInfo != null) {
                //获取游戏邀请携带的参数
                putInviteParams(bean, payloadJson, gameInfo, inviteTitle)
            }

            imMsgJson.put("fromUserId", AccountUtil.getUid())
            imMsgJson.put("msgType", 1)
            imMsgJson.put("type", PushPayloadType.kPushPayloadIm.value)
            imMsgJson.put("gameId", bean.gameId)
            imMsgJson.put("content", inviteTitle)
            imMsgJson.put("toUserId", bean.toUserId)
            imMsgJson.put("fromUserId", AccountUtil.getUid())
            imMsgJson.put("roomId", bean.roomId)
            //在游戏内发送消息的时候 需要给toUserId发送小卡片邀请消息

            val msgBeanString = payloadJson.toString()

            // The payload goes into the IM content as a JSON string field, not as a nested object.
            imMsgString.set(buildImMsgContent(inviteTitle, msgBeanString))
            MLog.info(tag, "sendImMsg payloadJson=%s", payloadJson.toString())
        } catch (e: Exception) {
            MLog.info(tag, e.toString())
        }
        // This is queued even when JSON building failed above. The click event below is reported
        // right after queuing, without waiting for the send to finish.
        YYTaskExecutor.execute(GameInviteImSendTask(bean, cacheKey, imMsgString, imMsgJson, userInfo, inviteTitle))

        // This path reports invite_type 2, while GameInviteRequestTask reports the same event id
        // with 1.
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20042069").put("function_id", "start_game_invite_click").put("gid", bean.gameId)
                .put("invite_source", "3").put("invite_type", "2"))
    }

    /**
     * Puts txt at the top level and again inside imjump, and stores payload as a string field. A
     * JSONException is only logged, and the partly filled object is still returned.
     */
    private fun buildImMsgContent(text: String, payloadString: String): String {
        val parentJson = JsonParser.obtainJSONObject()
        val childJson = JsonParser.obtainJSONObject()
        try {
            parentJson.put("txt", text)
            childJson.put("txt", text)
            parentJson.put("imjump", childJson)
            parentJson.put("payload", payloadString)
        } catch (e: JSONException) {
            MLog.info(tag, "initImMsgContent=%s", e.toString())
        }
        return parentJson.toString()
    }

    /**
     * 从game app内传参数过来发小卡片
     */
    private fun putInviteParams(bean: GameMsgBean, payloadJson: JSONObject, gameInfo: GameInfo, inviteTitle: String) {
        // 从.bean内获取外部传递的值
        // 没有传递就使用默认值
        var inviteContent: String
        // Description and image fall back to the localized play-together string and the game's
        // icon URL when they are null or empty. The button text falls back to "" only when it is
        // null.
        inviteContent = if (bean.description.isNullOrEmpty()) {
            ResourceUtils.getString(R.string.title_share_play_game_together, gameInfo.gname ?: "")
        } else {
            bean.description
        }

        val inviteImage = if (bean.image.isNullOrEmpty()) {
            gameInfo.iconUrl ?: ""
        } else {
            bean.image
        }

        val showButton = bean.isShowButton

        val inviteBtnText = bean.btnText ?: ""

        // These keys go into the caller's payload object, which sendGameInvite serializes only
        // after this method returns.
        payloadJson.put("inviteTitle", inviteTitle)
        payloadJson.put("inviteContent", inviteContent)
        payloadJson.put("inviteImage", inviteImage)
        payloadJson.put("showButton", showButton)
        payloadJson.put("inviteBtnText", inviteBtnText)
    }
}
