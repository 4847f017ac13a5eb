/*
 * Turns a ChannelInfo recommendation into a list item and handles taps on it. The companion's
 * binder inflates the item layout and sends each item through bindData. bindData stores the data
 * in the base holder, then fills in the icon, name, play count and slogan, and picks background
 * and tag images by channel type. A tap leaves the current game with a source entry, lowers the
 * channel's stored recommend count and reports the click. Only then is the channel handed to the
 * callback. The slogan and the source entry both use the new-user and old-user checks in the same
 * order, so they always fall in the same branch.
 */
package com.yy.game.gamerecom.ui.v2.viewholder

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import biz.SourceEntry
import com.yy.appbase.abtest.newab.NAB
import com.yy.appbase.abtest.newab.NewABDefine
import com.yy.appbase.extensions.setGone
import com.yy.appbase.extensions.setVisible
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.ui.widget.image.CircleImageView
import com.yy.appbase.ui.widget.image.RoundImageView
import com.yy.base.imageloader.ImageLoader
import com.yy.base.memoryrecycle.views.YYImageView
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.ResourceUtils
import com.yy.game.R
import com.yy.game.gamerecom.GameClickCallback
import com.yy.game.gamerecom.GameRecomReport
import com.yy.game.gamerecom.RecommendCountStore
import com.yy.game.gamerecom.bean.ChannelInfo
import com.yy.hiyo.game.service.IGameCenterService
import java.util.Random
import me.drakeet.multitype.ItemViewBinder

class RecommendChannelViewHolder(itemView: View, val callback: GameClickCallback) :
    BaseRecommendViewHolder<ChannelInfo>(itemView) {
    /**
     * Six slogan string ids. Only the random fallback branch of getSlogan reads them, so the list
     * is built on first use there.
     */
    private val contentList by lazy {
        listOf(
            R.string.slogan_game_exit_guide_1,
            R.string.slogan_game_exit_guide_2,
            R.string.slogan_game_exit_guide_3,
            R.string.slogan_game_exit_guide_4,
            R.string.slogan_game_exit_guide_5,
            R.string.slogan_game_exit_guide_6
        )
    }

    /**
     * super.setData stores the value even when it is null, but the views are refilled only for
     * non-null data, so a null leaves whatever the last bind showed.
     */
    fun bindData(data: ChannelInfo?) {
        super.setData(data)
        data?.let {
            bindItemView(data)
        }
    }

    /**
     * Sends the base class's setData calls to bindData. bindData calls super.setData rather than
     * this override, so the two never call each other in a loop.
     */
    override fun setData(data: ChannelInfo?) {
        bindData(data)
    }

    private fun bindItemView(channel: ChannelInfo) {
        // The listener is set again on every bind so it captures the channel now shown, not one
        // from an earlier bind of this recycled holder. The game is left before the callback runs.
        itemView.setOnClickListener {
            leaveGame(channel)
            callback.onChannelClick(channel, "2")
        }
        ImageLoader.loadImage(itemView.findViewById<CircleImageView>(R.id.mIvUserIcon), channel.iconUrl, R.drawable.icon_default_photo)
        itemView.findViewById<YYTextView>(R.id.mTvRoomName).text = channel.name
        itemView.findViewById<YYTextView>(R.id.mTvPlayNum).text = channel.playNum.toString()
        itemView.findViewById<YYTextView>(R.id.mTvRoomSlogan).text = getSlogan(channel)
        // Reset every optional view to its default state before the type switch. Without this, a
        // tag, mask or game icon shown for a previous channel type would stay visible after the
        // holder is recycled.
        itemView.findViewById<RoundImageView>(R.id.mIvChannelTypeBg).setVisible()
        itemView.findViewById<RoundImageView>(R.id.rivGameIcon).setGone()
        itemView.findViewById<YYImageView>(R.id.mIvChannelTagCenter).setGone()
        itemView.findViewById<YYImageView>(R.id.mIvChannelTag).setGone()
        itemView.findViewById<RoundImageView>(R.id.mIvMask).setGone()
        // Zero means no background resource is applied below. Only type 14 keeps it at zero.
        var bgRes = 0
        when (channel.type) {
            1, 10, 16 -> {
                bgRes = R.drawable.bg_recommend_channel_green
                itemView.findViewById<RoundImageView>(R.id.mIvChannelTypeBg)
                    .setImageResource(R.drawable.bg_recommend_channel_chat)
            }
            11, 12 -> {
                bgRes = R.drawable.bg_recommend_channel_blue
                itemView.findViewById<YYImageView>(R.id.mIvChannelTag).setVisible()
                itemView.findViewById<YYImageView>(R.id.mIvChannelTag)
                    .setImageResource(R.drawable.icon_recommend_channel_tag_ktv)
                itemView.findViewById<RoundImageView>(R.id.mIvChannelTypeBg)
                    .setImageResource(R.drawable.bg_recommend_channel_ktv)
            }
            13 -> {
                bgRes = R.drawable.bg_recommend_channel_pink
                itemView.findViewById<RoundImageView>(R.id.mIvChannelTypeBg)
                    .setImageResource(R.drawable.bg_recommend_channel_date)
            }
            // Type 14 uses the channel's own icon, blurred, as the backdrop, with a colour mask
            // over it instead of the type image.
            14 -> {
                itemView.findViewById<RoundImageView>(R.id.mIvChannelTypeBg).setGone()
                itemView.findViewById<RoundImageView>(R.id.mIvMask).setVisible()
                itemView.findViewById<RoundImageView>(R.id.mIvMask).setImageDrawable(
                    ColorDrawable(0x50000000)
                )
                ImageLoader.loadBlurImageRadius(
                    itemView.findViewById<RoundImageView>(R.id.mIvBg),
                    channel.iconUrl,
                    40,
                    R.drawable.bg_recommend_channel_blue
                )
            }
            15 -> {
                bgRes = R.drawable.bg_recommend_channel_purple
                itemView.findViewById<YYImageView>(R.id.mIvChannelTagCenter).setVisible()
                itemView.findViewById<YYImageView>(R.id.mIvChannelTagCenter)
                    .setImageResource(R.drawable.icon_recommend_channel_tag_multi_video)
                itemView.findViewById<RoundImageView>(R.id.mIvChannelTypeBg)
                    .setImageResource(R.drawable.bg_recommend_channel_video)
            }
            // Types 100, 101, 200 and 300 show the game's icon instead of the type image. If
            // gameInfo is null, an empty URL is passed to the loader.
            100, 101, 200, 300 -> {
                itemView.findViewById<RoundImageView>(R.id.rivGameIcon).setVisible()
                itemView.findViewById<RoundImageView>(R.id.mIvChannelTypeBg).setGone()
                bgRes = R.drawable.bg_recommend_channel_yellow
                ImageLoader.loadImage(itemView.findViewById<RoundImageView>(R.id.rivGameIcon), channel.gameInfo?.iconUrl ?: "")
            }
            else -> {
                bgRes = R.drawable.bg_recommend_channel_blue
                itemView.findViewById<RoundImageView>(R.id.mIvChannelTypeBg).setGone()
            }
        }
        // Skipped for type 14, whose backdrop comes from the blurred image loaded above.
        if (bgRes != 0)
            itemView.findViewById<RoundImageView>(R.id.mIvBg).setBackgroundResource(bgRes)
    }

    private fun leaveGame(channel: ChannelInfo) {
        // The new-user check runs first. isNewUser and its negation cannot both hold, so at most
        // one popup entry matches, and otherwise the game-over guide entry is used.
        val from =
            if (isNewUserExit(channel)) {
                SourceEntry.SE_GAME_EXIT_POPUP_NEW_USER.value
            } else if (isOldUserExit(channel)) {
                SourceEntry.SE_GAME_EXIT_POPUP_OLD_USER.value
            } else {
                SourceEntry.SE_GAME_OVER_GUIDE.value
            }
        val gameCenterService =
            ServiceManagerProxy.getInstance().getService(IGameCenterService::class.java) as IGameCenterService
        // LeaveGameCallback receives the channel and the chosen source entry, so it knows where to
        // go after leaving the game.
        gameCenterService.leaveCurrentGame(LeaveGameCallback(channel, from))
        // Reads the stored count and writes back one less. There is no floor here, so a stored 0
        // becomes -1.
        RecommendCountStore.setChannelRecommendCount(
            channel.id,
            RecommendCountStore.getChannelRecommendCount(channel.id) - 1
        )
        GameRecomReport.reportRecomHiButton(channel.id, false)
    }

    /**
     * Uses the same branch order as leaveGame. In the fallback, nextInt(6) gives an index from 0
     * to 5, and a new one is picked on every bind, so rebinding the same channel can show a
     * different slogan.
     */
    private fun getSlogan(channel: ChannelInfo): String {
        val slogan =
            if (isNewUserExit(channel)) {
                ResourceUtils.getString(R.string.slogan_game_exit_guide_new)
            } else if (isOldUserExit(channel)) {
                ResourceUtils.getString(R.string.slogan_game_exit_guide_old)
            } else {
                val randomIndex = Random().nextInt(contentList.size)
                ResourceUtils.getString(contentList[randomIndex])
            }
        return slogan
    }

    /**
     * 是否新用户弹窗
     */
    private fun isNewUserExit(channel: ChannelInfo): Boolean {
        return channel.isNewUser && NewABDefine.GAME_EXIT_DIALOG_NEW.getTest() == NAB.B
    }

    /**
     * 是否老用户弹窗
     */
    private fun isOldUserExit(channel: ChannelInfo): Boolean {
        // True only for a channel not marked as a new user when the old-user experiment returns
        // group B. Every other group falls through to the random slogan and the game-over entry.
        return !channel.isNewUser && NewABDefine.GAME_EXIT_DIALOG_OLD.getTest() == NAB.B
    }

    companion object {
        /**
         * Only delegates to createBinder.
         */
        fun create(callback: GameClickCallback): ItemViewBinder<ChannelInfo, RecommendChannelViewHolder> = createBinder(callback)

        fun createBinder(callback: GameClickCallback): ItemViewBinder<ChannelInfo, RecommendChannelViewHolder> {
            return object : ItemViewBinder<ChannelInfo, RecommendChannelViewHolder>() {
                override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecommendChannelViewHolder {
                    // The view is inflated with attachToRoot false, because the RecyclerView
                    // attaches item views itself.
                    return RecommendChannelViewHolder(
                        inflater.inflate(R.layout.item_recommend_channel_v2, parent, false),
                        callback
                    )
                }

                override fun onBindViewHolder(holder: RecommendChannelViewHolder, item: ChannelInfo) {
                    // Calls bindData directly, which has the same effect as setData through the
                    // override.
                    holder.bindData(item)
                }
            }
        }
    }
}
