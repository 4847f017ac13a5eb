/*
 * Listener for clicks on recommended games and channels. The onGameClick and onChannelClick
 * defaults just forward to onClickGame and onClickChannel, so implementers only supply those two.
 */
package com.yy.game.gamerecom

import com.yy.game.gamerecom.bean.ChannelInfo
import com.yy.hiyo.game.base.bean.GameInfo

/**
 * 推荐游戏/频道被点击; from: "1" 浮层, "2" 退出弹窗
 */
interface GameClickCallback {
    fun onClickGame(gInfo: GameInfo, gameValid: Boolean, from: String)

    fun onClickChannel(channelInfo: ChannelInfo, from: String)

    fun onGameClick(gInfo: GameInfo, gameValid: Boolean, from: String) = onClickGame(gInfo, gameValid, from)

    fun onChannelClick(channelInfo: ChannelInfo, from: String) = onClickChannel(channelInfo, from)
}
