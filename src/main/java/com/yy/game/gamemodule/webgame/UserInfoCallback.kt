/*
 * Turns a profile lookup into GameUserInfo entries and reports them to
 * WebGamePlayer.sendUserInfoCallbackOf under the same callbackId. Entries are appended to the list
 * passed in, so that list is shared with whoever built this callback. Success and failure both do
 * their work inside a task given to YYTaskExecutor.execute. Success sends code 0 with an empty
 * message, and failure sends code 1 with the failure message.
 */
package com.yy.game.gamemodule.webgame

import com.yy.appbase.kvo.UserInfoKS
import com.yy.appbase.service.callback.OnProfileCallback
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.DateUtils
import com.yy.game.module.jscallappmodule.model.GameUserInfo

class UserInfoCallback(
    private val webGamePlayer: WebGamePlayer,
    private val list: MutableList<GameUserInfo>,
    private val callbackId: Int
) : OnProfileCallback {
    override fun onSuccess(id: Int, userInfoKSList: List<UserInfoKS>) {
        YYTaskExecutor.execute {
            MLog.info(
                "WebGamePlayer",
                "getUserInfoFromApp onSuccess,userInfoKSList =%s ",
                userInfoKSList
            )
            // An empty profile list still counts as success: the list goes out unchanged with code
            // 0.
            if (userInfoKSList.isEmpty()) {
                WebGamePlayer.sendUserInfoCallbackOf(webGamePlayer, list, "", 0, callbackId)
                return@execute
            }
            userInfoKSList.forEach {
                val userInfo = GameUserInfo().apply {
                    this.avatar = it.avatar
                    this.birthday = it.birthday
                    this.nick = it.nick
                    this.city = it.lastLoginLocation
                    this.sex = it.sex
                    this.uid = it.uid
                    // The zodiac is derived from the birthday through DateUtils rather than copied
                    // from the profile.
                    this.zodiac = DateUtils.getZodiac(it.birthday)
                    this.locationTude = it.locationTude
                    this.hideLocation = it.hideLocation
                    // lastLoginTime is filled from the profile's lastLastLoginTime field.
                    this.lastLoginTime = it.lastLastLoginTime
                    this.firstLoginTime = it.firstLoginTime
                }
                // Appending keeps any entries already in the list, so prefilled users come first.
                list.add(userInfo)
            }
            WebGamePlayer.sendUserInfoCallbackOf(webGamePlayer, list, "", 0, callbackId)
        }
    }

    /**
     * Failure sends the list as it stands, with no entries added, together with msg.
     */
    override fun onFail(id: Int, msg: String, response: String) {
        MLog.info(
            "WebGamePlayer",
            "getUserInfoFromApp:id = %s,msg = %s,response=%s ",
            id,
            msg,
            response
        )
        YYTaskExecutor.execute {
            WebGamePlayer.sendUserInfoCallbackOf(webGamePlayer, list, msg, 1, callbackId)
        }
    }

    override fun id() = 0
}
