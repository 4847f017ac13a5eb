/*
 * Offers a channel recommendation dialog after a PK game ends, as a growth experiment. The creator
 * admits the experiment only for logged-in Hago users whose last dialog was shown more than
 * dayFrequency days ago. That check reads a timestamp kept in the companion and persisted in
 * AccountRelatedSetting. On GAME_PK_FINISH, requestGuideChannel counts today's games against the
 * configured gameCount, then asks the server for a channel. A usable answer is shown at once if
 * the user is on the home game panel. Otherwise it is parked in guideInfo until a page or play-tab
 * change lands there. Every path that reaches showGuideChannel, or that gets a null answer, ends
 * with exit().
 */
package com.yy.game.growth

import android.os.Message
import com.yy.appbase.abtest.ABConfig
import com.yy.appbase.account.AccountRelatedSetting
import com.yy.appbase.growth.AbsExperiment
import com.yy.appbase.growth.AbsExperimentCreator
import com.yy.appbase.kvomodule.KvoModuleManager
import com.yy.appbase.service.home.PageType
import com.yy.appbase.service.home.PlayTabType
import com.yy.appbase.unifyconfig.BssCode
import com.yy.appbase.unifyconfig.UnifyConfig
import com.yy.appbase.unifyconfig.config.GrowthBusinessConfig
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.TimeUtils
import com.yy.framework.core.Notification
import com.yy.game.msg.GameMsgDef
import com.yy.hiyo.annotations.GrowthExperimentCreator
import com.yy.hiyo.game.kvomodule.GameInfoModule
import com.yy.hiyo.proto.ProtoManager
import com.yy.hiyo.proto.callback.SimpleProtoCallback
import net.ihago.act.api.lowactive.ERecommendRoomGroup
import net.ihago.act.api.lowactive.GetRecommendChannelAfterGameReq
import net.ihago.act.api.lowactive.GetRecommendChannelAfterGameRsp
import java.util.Calendar

/**
 * <p>
 *     游戏退出后，推频道实验：
 *     游戏结束如果对局场数 >= n，则命中实验
 * </p>
 */
class GameGuideChannelExperiment : AbsExperiment() {
    /**
     * Holds the answer only while waiting for the user to reach the home game panel; exit() clears
     * it.
     */
    private var guideInfo: GuideChannelInfo? = null

    init {
        tag = "GameGuideChannelExperiment"
    }

    override fun onWindowPageChanged(
        lastWindow: String?,
        newWindow: String?,
        lastPage: PageType?,
        newPage: PageType?
    ) {
        super.onWindowPageChanged(lastWindow, newWindow, lastPage, newPage)
        // Listening is stopped before showing, so the dialog is attempted at most once;
        // showGuideChannel calls exit() even when guideInfo is null.
        if (isHomeGame()) {
            MLog.debug("GameGuideChannelExperiment", "onWindowPageChanged is homeGame")
            unregisterWindowChange()
            showGuideChannel(guideInfo)
        }
    }

    override fun onPlayTabChanged(
        lastWindow: String?,
        newWindow: String?,
        lastPage: PlayTabType?,
        newPage: PlayTabType?
    ) {
        super.onPlayTabChanged(lastWindow, newWindow, lastPage, newPage)
        // Same handling as page changes, for switches between play tabs.
        if (isHomeGame()) {
            MLog.debug("GameGuideChannelExperiment", "onWindowPageChanged is homeGame")
            unregisterWindowChange()
            showGuideChannel(guideInfo)
        }


    }

    override fun onNotify(notification: Notification) {

    }

    /**
     * Only GAME_PK_FINISH is acted on; every other message is ignored.
     */
    override fun onMessage(msg: Message) {
        when(msg.what) {
            GameMsgDef.GAME_PK_FINISH -> {
                // pk结束，判断是否命中
                handlePkGameResult(msg)
            }
        }
    }

    override fun onMessageSync(msg: Message): Any? {
        return null
    }

    /**
     * Clears the pending answer before recycle(), so a recycled experiment cannot show stale data.
     */
    private fun exit() {
        MLog.debug("GameGuideChannelExperiment", "exit")
        guideInfo = null
        recycle()
    }

    private fun handlePkGameResult(message: Message) {
        MLog.debug("GameGuideChannelExperiment", "handlePkGameResult")
        requestGuideChannel {
            // A null answer covers three cases: too few games, a failed RPC, or a missing picture
            // or room id. The experiment ends here without showing anything.
            if (it == null) {
                MLog.debug("GameGuideChannelExperiment", "handlePkGameResult ignore, data is null")
                exit()
                return@requestGuideChannel
            }

            if (isHomeGame()) {
                // 首页游戏面板，直接推频道
                showGuideChannel(it)
            } else {
                // 其他页面，存起来，回到首页的时候弹推频道
                guideInfo = it
                // Window-change callbacks are needed only in this branch, because showGuideChannel
                // unregisters them once the home game panel is reached.
                registerWindowChange()
            }
        }
    }

    private fun showGuideChannel(guideInfo: GuideChannelInfo?) {
        guideInfo?.let {
            // The timestamp is refreshed only when there is both an answer and a current window;
            // it is saved to the companion field and persisted, so precondition() sees it in this
            // process and later ones.
            getCurrentWindow()?.let { currentWindow ->
                startTime = System.currentTimeMillis()
                AccountRelatedSetting.getInstance().putLong("key_game_guide_channel_start", startTime)
                val guideChannelDialog = GuideChannelDialog(context)
                guideChannelDialog.show(currentWindow, it)
            }
        }
        exit()
    }

    /**
     * The callback receives either a GuideChannelInfo with a picture URL and room id, or null; it
     * is invoked on the local check or from the RPC callbacks.
     */
    private fun requestGuideChannel(callback: (GuideChannelInfo?) -> Unit) {
        val config = getConfigOrDefault()
        val gameCount = config.data.gameGuideChannel.gameCount
        var countMatch = false
        // 对局场次不大于0，表示无条件命中
        if (gameCount <= 0) {
            countMatch = true
        } else {
            val gameInfoModule: GameInfoModule? = KvoModuleManager.getModule(GameInfoModule::class.java)
            gameInfoModule?.let { module ->
                module.allPlayInfos?.let { allInfos ->
                    val allinfos = ArrayList(allInfos)
                    val playingInfo = module.playingInfo
                    // The game in progress counts as one regardless of its start time; each other
                    // entry counts only if it started on the same day as now. Example: gameCount
                    // 3, a game in progress, two earlier games today and one yesterday gives
                    // 1+2=3, a match.
                    var matchCount = playingInfo?.let {
                        1
                    } ?: 0
                    playingInfo?.let {
                        if (RuntimeContext.sIsDebuggable) {
                            YYTaskExecutor.execute(PlayingGameLogTask(it))
                        }
                    }
                    val currTimeMillis = System.currentTimeMillis()
                    allinfos.forEach {
                        MLog.debug("GameGuideChannelExperiment", "checkMatchSituation foreach gid: ${it.gameId}")
                        // Skipping the playing entry keeps it from being counted twice when it
                        // also appears in allPlayInfos.
                        if (it != playingInfo) {
                            // 非正在进行，且为同一天
                            if (TimeUtils.isSameDay(currTimeMillis, it.startTs)) {
                                matchCount++
                            }
                        }
                    }
                    MLog.debug("GameGuideChannelExperiment", "checkMatchSituation count: $matchCount")
                    // If the module or its play list is null, countMatch stays false and the
                    // dialog is not requested.
                    countMatch = matchCount >= gameCount
                }
            }
        }

        // No RPC is sent when the count is not met.
        if (!countMatch) {
            MLog.debug("GameGuideChannelExperiment", "checkMatchSituation not match config")
            callback?.invoke(null)
            return
        }

        val req = GetRecommendChannelAfterGameReq.Builder().build()
        ProtoManager.getInstance().sendRpc(req,  object : SimpleProtoCallback<GetRecommendChannelAfterGameRsp>() {

            override fun onResponse(res: GetRecommendChannelAfterGameRsp, code: Long, msg: String?) {
                super.onResponse(res, code, msg)
                MLog.error("GameGuideChannelExperiment", "GetRecommendChannelAfterGameReq onResponse: $code, msg: $msg, group:${res.group?.name}")
                if (ProtoManager.isSuccessCode(code)) {
                    // The kRRGNone group gives createMockInfo(), which is null unless isMock()
                    // holds, so normally this means no recommendation.
                    if (res.group == ERecommendRoomGroup.kRRGNone) {
                        callback?.invoke(createMockInfo())
                        return
                    }
                    val guideInfo = GuideChannelInfo()
                    guideInfo.picUrl = res.pic_url
                    guideInfo.roomId = res.room_info?.id
                    guideInfo.password = res.room_info?.cinfo?.password
                    guideInfo.text = res.txt
                    guideInfo.color = res.color
                    // Only the picture and the room id are required; text, color and password may
                    // still be null.
                    if (!guideInfo.picUrl.isNullOrEmpty() && !guideInfo.roomId.isNullOrEmpty()) {
                        callback?.invoke(guideInfo)
                    } else {
                        callback?.invoke(null)
                    }
                    if (RuntimeContext.sIsDebuggable) {
                        // The debug task also runs for an answer that was rejected just above.
                        YYTaskExecutor.execute(GuideChannelDebugTask(guideInfo))
                    }
                } else {
                    callback?.invoke(null)
                }
            }

            override fun onError(reason: String?, code: Int) {
                super.onError(reason, code)
                MLog.error("GameGuideChannelExperiment", "GetRecommendChannelAfterGameReq error: $code, msg: $reason")
                // A transport error is reported the same way as a failed code: null.
                callback?.invoke(null)
            }
        })
    }

    @GrowthExperimentCreator(msgIds = ["com.yy.hiyo.game.GameBaseMsgDef.GAME_PK_FINISH"], notificationIds = [])
    class GameGuideChannelExperimentCreator : AbsExperimentCreator() {

        override fun precondition() : Boolean {
            if (!isLogin()) {
                return false
            }

            val config = UnifyConfig.getConfigData(BssCode.GROWTH_BUSINESS).let {
                 it as? GrowthBusinessConfig ?: GrowthBusinessConfig()
            }

            // -1 means not yet loaded in this process; the persisted default of 0 makes a user who
            // has never seen the dialog pass the interval check.
            if (startTime == -1L) {
                startTime = AccountRelatedSetting.getInstance().getLong("key_game_guide_channel_start", 0L)
            }

            val currTimeMillis = System.currentTimeMillis()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = startTime
            // Example: with dayFrequency 3 and a last dialog at day 1 10:00, the experiment is
            // blocked until day 4 10:00. With dayFrequency 0 the check only blocks when startTime
            // is later than now.
            calendar.add(Calendar.DAY_OF_MONTH, config.data.gameGuideChannel.dayFrequency)

            // 上一次触发结果是成功的，需要判断间隔时间
            if (currTimeMillis < calendar.timeInMillis) {
                MLog.debug("GameGuideChannelExperiment", "precondition 时间在${config.data.gameGuideChannel.dayFrequency}天内")
                return false
            }

            return true
        }

        /**
         * Returning null ties the experiment to no AB group; only precondition() gates it.
         */
        override fun targetABGroup(): Pair<ABConfig<*>, Array<String>>? = null

        override fun createExperiment(): AbsExperiment {
            return GameGuideChannelExperiment()
        }

        override fun subscribeNotification(): List<Int>? {
            return null
        }

        override fun subscribeMessage(): List<Int>? {
            // This must match the msgIds in the annotation for onMessage to receive the PK result.
            return listOf(GameMsgDef.GAME_PK_FINISH)
        }

        override fun isAppSupport(): Boolean {
            return RuntimeContext.sIsHagoApp
        }
    }

    /**
     * Returns fixed sample data only in mock mode, so the dialog can be exercised when the server
     * has no group.
     */
    private fun createMockInfo(): GuideChannelInfo? {
        if (isMock()) {
            val guideInfo = GuideChannelInfo()
            guideInfo.picUrl = "http://cdn.example/album/mock_image.jpeg"
            guideInfo.roomId = "test"
            guideInfo.text = "This is Test"
            guideInfo.password = ""
            guideInfo.color = "#FFFFFF"
            return guideInfo
        }
        return null
    }

    /**
     * startTime is shared by all instances and by the creator; -1 marks it as not yet read from
     * storage.
     */
    companion object {
        /**
         * 推频道次数计数开始时间
         */
        private var startTime = -1L
    }
}
