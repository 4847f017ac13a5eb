/*
 * Sends game-recommendation RPCs through ProtoManager: one fetches the recommend config, the other
 * fetches recommended games. getRecommendGames picks a channel limit from an AB test. For accounts
 * that are not newly registered, it loads local voice room history asynchronously before calling
 * sendRecommendRequest. Results reach the caller through the GameConfCallback and
 * RecommendGamesCallback wrappers.
 */
package com.yy.game.gamerecom

import com.yy.appbase.abtest.newab.NAB
import com.yy.appbase.abtest.newab.NewABDefine
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.base.utils.FP
import com.yy.game.gamerecom.bean.RecomConfig
import com.yy.game.gamerecom.bean.RecomItem
import com.yy.hiyo.channel.base.IChannelCenterService
import com.yy.hiyo.game.service.IGameInfoService
import com.yy.hiyo.proto.ProtoManager
import net.ihago.game.api.recommend.GetGameConfReq
import net.ihago.game.api.recommend.GetRecommendGamesReq

// yes, not singleton
class GameRecomApi {

    internal val gameInfoService: IGameInfoService by lazy(GameInfoServiceGetter)

    fun requestGameRecomConfig(callback: ICommonCallback<RecomConfig?>?) {
        val getConfigRequest = GetGameConfReq.Builder().build()
        ProtoManager.getInstance().sendRpc(getConfigRequest, GameConfCallback(callback))
    }

    fun getRecommendGames(
        gid: String,
        callback: ICommonCallback<List<RecomItem>>?
    ) {
        MLog.info("RecomApi", "getRecoGameList, LimitChannelListCount=" + FP.size(Reporter.getChannelIds()))
        // Only experiment group B asks for 2 channels; every other value gives 1.
        val channelLimitCount = if (NewABDefine.GAME_EXIT_DIALOG_TWO_CHANNEL.test == NAB.B) 2L else 1L
        if (!AccountUtil.isNewRegister()) {
            // The request is sent from inside the history callback, so nothing goes out until that
            // lookup returns.
            ServiceManagerProxy.getService(IChannelCenterService::class.java).getLocalVoiceRoomHistory(
                object : IChannelCenterService.DBCallBack<List<String>> {
                    override fun onResult(list: List<String>) {
                        sendRecommendRequest(gid, channelLimitCount, list, callback)
                    }
                }
            )
        } else {
            // Newly registered accounts skip the history lookup and send an empty history list.
            sendRecommendRequest(gid, channelLimitCount, ArrayList(), callback)
        }
    }

    internal fun sendRecommendRequest(
        gid: String?,
        channelLimitCount: Long,
        list: List<String>,
        callback: ICommonCallback<List<RecomItem>>?
    ) {
        MLog.info("RecomApi", "getRecommendListInner, gid=" + gid + ", channelLimitCount=" + channelLimitCount + ", "
                + "historyList=" + FP.size(list))
        val request = GetRecommendGamesReq.Builder()
            .game_id(gid)
            .limit(channelLimitCount)
            .filter_cids(Reporter.getChannelIds())
            .history_cids(list)
            .build()
        // The callback receives this instance and the gid together with the caller's callback.
        ProtoManager.getInstance().sendRpc(request, RecommendGamesCallback(this, gid, callback))
    }

    companion object

}
