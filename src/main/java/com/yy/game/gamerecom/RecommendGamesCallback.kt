/*
 * Turns a GetRecommendGamesRsp into the RecomItem list handed to the caller's callback. Game
 * entries come first, then channel entries, each in server order. Each channel is also passed to
 * Reporter.addChannelId and has its stored recommend count raised by one. A timeout or error is
 * reported once and never retried.
 */
package com.yy.game.gamerecom

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.callback.ICommonCallback
import com.yy.base.logger.MLog
import com.yy.base.utils.ResourceUtils
import com.yy.game.R
import com.yy.game.gamerecom.bean.ChannelInfo
import com.yy.game.gamerecom.bean.GameItem
import com.yy.game.gamerecom.bean.RecomItem
import com.yy.hiyo.proto.ProtoManager
import com.yy.hiyo.proto.callback.IProtoCallback
import net.ihago.game.api.recommend.GetRecommendGamesRsp

/**
 * 推荐结果: 已知的游戏转成 GameItem, 频道转成 ChannelInfo 并记为已推荐
 */
internal class RecommendGamesCallback(
    private val api: GameRecomApi,
    private val gid: String?,
    private val callback: ICommonCallback<List<RecomItem>>?
) : IProtoCallback<GetRecommendGamesRsp>() {

    override fun onResponse(message: GetRecommendGamesRsp, code: Long, msg: String?) {
        // A non-success code ends here with the server's code and message, and nothing is
        // recorded.
        if (!ProtoManager.isSuccessCode(code)) {
            callback?.onFail(code.toInt(), msg)
            return
        }
        val items = mutableListOf<RecomItem>()
        message.game_ids?.forEach { id ->
            api.gameInfoService.getGameInfoByGid(id)?.let {
                items.add(GameItem(it, ResourceUtils.getString(R.string.slogan_game_exit_guide_old)))
            }
        }
        message.cids?.forEach { cid ->
            items.add(ChannelInfo(cid).apply { isNewUser = AccountUtil.isNewRegister() })
            Reporter.addChannelId(cid)
            // Read, add one, write back: a channel recommended twice before now stores 3.
            RecommendCountStore.setChannelRecommendCount(cid, RecommendCountStore.getChannelRecommendCount(cid) + 1)
        }
        MLog.info("RecomApi", "getRecommendGames gid:$gid, items:${items.size}")
        callback?.onSuccess(items)
    }

    override fun retryWhenTimeout(canRetry: Boolean): Boolean {
        callback?.onFail(-1, "getRecommendGames timeout")
        // Returning false stops the retry, so the caller sees exactly one failure, with code -1.
        return false
    }

    override fun retryWhenError(canRetry: Boolean, reason: String?, code: Int): Boolean {
        callback?.onFail(code, "getRecommendGames error: $reason")
        return false
    }
}
