/*
 * Handles avatar taps in a game. showUserCard drops non-positive uids and passes the rest to
 * onUserClick. The default onUserClick fills a profile report bean and sends the open-profile
 * message; subclasses override it to show a different card.
 */
package com.yy.game.gamemodule.common

import com.yy.appbase.core.DefaultController
import com.yy.base.logger.MLog
import com.yy.framework.core.BaseMsgDef
import com.yy.framework.core.Environment
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.user.base.profilesource.ProfileReportBean

/**
 * 游戏里点了用户头像: 打开该用户的资料页, 玩法可以覆盖 [onUserClick] 换成自己的资料卡
 */
open class UserCardHandler(env: Environment) : DefaultController(env) {

    fun showUserCard(uid: Long, gameInfo: GameInfo?) {
        MLog.info(TAG, "showUserCard uid:%d, gid:%s", uid, gameInfo?.gid ?: "")
        // Zero and negative uids are logged but go no further.
        if (uid <= 0) {
            return
        }
        onUserClick(uid, gameInfo)
    }

    open fun onUserClick(uid: Long, gameInfo: GameInfo?) {
        val bean = ProfileReportBean()
        bean.uid = uid
        bean.showSource = ProfileReportBean.ShowSource.getGame()
        bean.gid = gameInfo?.gid ?: ""
        bean.source = SOURCE_GAME
        // Sends OPEN_FROM_GAME and -1 as the two integer arguments alongside the bean.
        sendMessage(BaseMsgDef.MSG_OPEN_PROFILE_NEW_WINDOW, OPEN_FROM_GAME, -1, bean)
    }

    companion object {
        private const val TAG = "UserCardHandler"
        private const val SOURCE_GAME = 11
        private const val OPEN_FROM_GAME = 6
    }
}
