/*
 * Bridges typed messages from a Cocos game to app services and sends the answers back through
 * ICocosProxyService. One handler serves asynchronous requests. It replies with
 * appCallGameWithType under the caller's callback id, or turns share requests into controller
 * messages. A second handler answers "hg.getUserInfo" synchronously with the current user's cached
 * profile as a JSON string. Both handler instances are built at construction.
 * registerGameTypeHandlers must run before any message arrives, and destroy removes those same
 * instances.
 */
package com.yy.game.module.jscallappmodule

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.core.DefaultController
import com.yy.appbase.kvo.UserInfoKS
import com.yy.appbase.kvomodule.KvoModuleManager
import com.yy.appbase.kvomodule.module.UserInfoModule
import com.yy.appbase.service.callback.OnProfileCallback
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.DateUtils
import com.yy.base.utils.StringUtils
import com.yy.base.utils.json.JsonParser
import com.yy.framework.core.Environment
import com.yy.game.module.jscallappmodule.model.GameUserInfo
import com.yy.game.gamemodule.GameModuleCallback
import com.yy.game.share.ShareMessageType
import com.yy.hiyo.game.service.ICocosProxyService
import com.yy.hiyo.game.service.IGameMessageHandler
import com.yy.hiyo.game.service.IGameMessageSyncHandler
import com.yy.hiyo.relation.base.friend.IFriendServices
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class GameCallAppWithTypeHandler(
    environment: Environment?, private val callback: GameModuleCallback, private val cocosProxyService: ICocosProxyService
) : DefaultController(environment) {


    /**
     * Asynchronous entry point: each type listed in supportTypes is routed by the when below to
     * one private method.
     */
    private val messageHandler: IGameMessageHandler = object : IGameMessageHandler {
        override fun supportTypes(): Array<String> {
            return arrayOf("hg.getFriendUids", "hg.friendUids", "hg.showShareMenu", "hg.hideShareMenu", "hg.getUserInfoByUids")
        }

        override fun onMessageHandler(type: String, msgObj: Map<String, Any>, iCallBackId: Int) {
            // Empty types are logged and dropped, and types with no branch below fall through
            // silently, so the game gets no reply in either case.
            if (StringUtils.isEmpty(type)) {
                MLog.error("ComGameCallAppWithTypeHandler", "type message empty !!!")
                return
            }
            when (type) {
                "hg.getFriendUids", "hg.friendUids" -> {
                    sendFriendUids(type, msgObj, iCallBackId)
                }
                "hg.showShareMenu" -> {
                    showShareMenu(type, msgObj, iCallBackId)
                }
                "hg.hideShareMenu" -> hideShareMenu(type, msgObj, iCallBackId)
                "hg.getUserInfoByUids" -> getUserInfoByUids(msgObj, iCallBackId)
            }
        }
    }

    /**
     * Registers the handler objects created at construction, so destroy can later remove exactly
     * the same references.
     */
    fun registerGameTypeHandlers() {
        cocosProxyService.addGameTypeMessageHandler(messageHandler)
        cocosProxyService.addGameTypeMessageSyncHandler(syncMessageHandler)
    }

    override fun destroy() {
        cocosProxyService.removeGameTypeMessageHandler(messageHandler)
        cocosProxyService.removeGameTypeMessageSyncHandler(syncMessageHandler)
    }

    /**
     * 分享弹框的时候，若用户传的参数是空的，则用默认显示的信息
     */
    private var useDefaultShareContent = false

    private val defaultGoToUrl = "http://www.baidu.com"
    private val defaultTitle = "test title"
    private val defaultImageUrl = "https://pub-static.haozhaopian.net/static/web/site/features/cn/crop/images/crop_20a7dc7fbd29d679b456fa0f77bd9525d.jpg"
    private val defaultContent = "test content"

    private val syncMessageHandler: IGameMessageSyncHandler = object : IGameMessageSyncHandler {
        override fun supportTypes(): Array<String> {
            return arrayOf("hg.getUserInfo")
        }

        // The return value goes straight back to the game. Types other than "hg.getUserInfo" get
        // an empty string instead of a JSON object.
        override fun onMessageHandlerSync(type: String, msgObj: Map<String, Any>, iCallBackId: Int): Any {
            when (type) {
                "hg.getUserInfo" -> {
                    return buildUserInfoJson()
                }
            }
            return ""
        }

        override fun isSuperHandler(): Boolean {
            return false
        }

    }

    fun buildUserInfoJson(): Any {
        // The !! throws if UserInfoModule is not registered. Only the cached profile is read, so
        // no network request is made on this synchronous path.
        val userKS = KvoModuleManager.getModule(UserInfoModule::class.java)!!.getCacheUserInfo(AccountUtil.getUid())
        val jsonObj = JsonParser.obtainJSONObject()
        try {
            jsonObj.put("nickName", userKS.nick)
            jsonObj.put("avatarUrl", userKS.avatar)
            jsonObj.put("gender", userKS.sex)
            jsonObj.put("country", userKS.lastLoginLocation)
            // JSON key names differ from the profile fields: country comes from lastLoginLocation
            // and lastLoginTime from lastLastLoginTime.
            jsonObj.put("firstLoginTime", userKS.firstLoginTime);
            jsonObj.put("lastLoginTime", userKS.lastLastLoginTime);
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Returned as a string rather than a JSONObject, so the sync bridge passes text to the
        // game.
        var string = jsonObj.toString()
        return string
    }

    private fun sendFriendUids(type: String, map: Map<String, Any>, iCallBackId: Int) {

        val relationService: IFriendServices = getServiceManager().getService<IFriendServices>(IFriendServices::class.java)
        // The current user's uid is appended to the friend list, so the reply is never empty. For
        // example, friends 5 and 7 with own uid 9 give "[5,7,9]".
        val resultList = relationService.getFriendList().getUidList().toMutableList()
        resultList.add(AccountUtil.getUid())

        val map = HashMap<String, Any>()
        val json = JSONArray()
        for (i in resultList) {
            json.put(i.toLong())
        }
        // The uids go out as a JSON array string under "uids", not as a native list.
        map["uids"] = json.toString()


        // The reply reuses the incoming type, so a game that asked with "hg.friendUids" gets its
        // answer under that type.
        cocosProxyService.appCallGameWithType(type, map, iCallBackId)
    }


    /**
     * show share menu window with the given share data
     */
    private fun showShareMenu(type: String, map: Map<String, Any>, iCallBackId: Int) {

        val shareData = JsonParser.obtainJSONObject()
        try {
            // A value that is missing or not a String becomes an empty string, which then counts
            // as empty for the default fallback.
            val title_ = map["title"] as? String ?: ""
            val goToUrl_ = map["goToUrl"] as? String ?: ""
            val imageUrl_ = map["imageUrl"] as? String ?: ""
            val content_ = map["content"] as? String ?: ""

            val title = if (StringUtils.isEmpty(title_) && useDefaultShareContent) defaultTitle else title_
            val goToUrl = if (StringUtils.isEmpty(goToUrl_) && useDefaultShareContent) defaultGoToUrl else goToUrl_
            val imageUrl = if (StringUtils.isEmpty(imageUrl_) && useDefaultShareContent) defaultImageUrl else imageUrl_
            val content = if (StringUtils.isEmpty(content_) && useDefaultShareContent) defaultContent else content_
            shareData.put("title", title);
            shareData.put("goToUrl", goToUrl);
            shareData.put("imageUrl", imageUrl);
            shareData.put("content", content);
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The share JSON is sent as the message payload with both integer arguments set to 0. The
        // callback id is not used, so the game gets no direct reply.
        sendMessage(ShareMessageType.SHOW_SHARE_MENU, 0, 0, shareData.toString())
    }

    /**
     * hide share menu window
     */
    private fun hideShareMenu(type: String, map: Map<String, Any>, iCallBackId: Int) {
        sendMessage(ShareMessageType.HIDE_SHARE_MENU)
    }

    private fun getUserInfoByUids(map: Map<String, Any>?, callId: Int) {
        val userInfos = mutableListOf<GameUserInfo>()
        MLog.info("ComGameCallAppWithTypeHandler", "getUserInfo params %s", map)
        if (map == null) {
            MLog.info("ComGameCallAppWithTypeHandler", "getUserInfo err,arg is empty")
            sendUserInfoCallback(userInfos, "arg is empty", 1, callId)
            return
        }
        // A missing or non-String "uids" becomes an empty string, which JSONArray rejects, so the
        // game gets "json parse error" rather than "arg is empty".
        val uidListStr = map["uids"] as? String ?: ""
        val uids = mutableListOf<Long>()
        try {
            val jsArr = JSONArray(uidListStr)
            var len = jsArr.length()
            for (i in 0..len - 1) {
                // optLong yields 0 for an element that is not numeric. For example, "[3,\"x\"]"
                // produces uids [3, 0].
                uids.add(jsArr.optLong(i))
            }
        } catch (e: Exception) {
            MLog.error("ComGameCallAppWithTypeHandler", "getUserInfo err,arg is empty")
            sendUserInfoCallback(userInfos, "json parse error", 1, callId)
            return
        }

        // A well-formed but empty array such as "[]" is reported with errCode 1 and "arg is
        // empty".
        if (uids.size == 0) {
            MLog.info("ComGameCallAppWithTypeHandler", "getUserInfoFromApp err,arg is empty")
            sendUserInfoCallback(userInfos, "arg is empty", 1, callId)
            return
        }
        MLog.info("ComGameCallAppWithTypeHandler", "getUserInfoFromApp,uids:%s", uids)
        KvoModuleManager.getModule(UserInfoModule::class.java)!!.getUserInfos(uids, object : OnProfileCallback {
            override fun onSuccess(id: Int, userInfoKSList: List<UserInfoKS>?) {
                // The result is built and sent inside YYTaskExecutor.execute rather than directly
                // in the profile callback.
                YYTaskExecutor.execute(Runnable {
                    MLog.info("ComGameCallAppWithTypeHandler", "getUserInfoFromApp onSuccess,userInfoKSList =%s ", userInfoKSList
                            ?: "")

                    // A null or empty result still counts as success: errCode 0 with an empty
                    // users array.
                    if (userInfoKSList != null && !userInfoKSList.isEmpty()) {
                        for (userKS in userInfoKSList) {
                            val userInfo = GameUserInfo()
                            userInfo.avatar = userKS.avatar
                            userInfo.birthday = userKS.birthday
                            userInfo.nick = userKS.nick
                            userInfo.city = userKS.lastLoginLocation
                            userInfo.sex = userKS.sex
                            userInfo.uid = userKS.uid
                            // The zodiac is derived here from the birthday through DateUtils; it
                            // is not read from the profile.
                            userInfo.zodiac = DateUtils.getZodiac(userKS.birthday)
                            userInfo.locationTude = userKS.locationTude
                            userInfo.hideLocation = userKS.hideLocation
                            userInfo.firstLoginTime = userKS.firstLoginTime
                            userInfo.lastLoginTime = userKS.lastLastLoginTime
                            userInfos.add(userInfo)
                        }
                        sendUserInfoCallback(userInfos, "", 0, callId)
                    } else {
                        sendUserInfoCallback(userInfos, "", 0, callId)
                    }
                })
            }

            override fun onFail(id: Int, msg: String?, response: String) {
                MLog.info("ComGameCallAppWithTypeHandler", "getUserInfoFromApp:id = %s,msg = %s,response=%s ", id, msg, response)
                YYTaskExecutor.execute(Runnable {
                    // On failure, errCode 1 is sent with the service message, or an empty string
                    // when that message is null; users is always an empty array here.
                    sendUserInfoCallback(userInfos, msg ?: "", 1, callId)
                })
            }

            override fun id(): Int {
                return 0
            }

        })
    }


    /**
     * Single reply path for getUserInfoByUids: errCode 0 means success and 1 means failure. The
     * users are serialized to a JSON string before sending.
     */
    private fun sendUserInfoCallback(userInfos: List<GameUserInfo>, errMsg: String, errCode: Int, callId: Int) {
        val userInfosJsonStr = JsonParser.toJson(userInfos)
        val map = HashMap<String, Any>()
        map["users"] = userInfosJsonStr
        map["errMsg"] = errMsg
        map["errCode"] = errCode

        // Unlike the friend uid reply, this answer uses its own type with a ".callback" suffix,
        // and the game matches it by callId.
        cocosProxyService.appCallGameWithType("hg.getUserInfoByUids.callback", map, callId)
        MLog.info("ComGameCallAppWithTypeHandler", "appGetUserInfoCallback:" + map)
    }
}
