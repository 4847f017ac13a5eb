/*
 * Nullable fields for a guide channel; toString leaves out the password.
 */
package com.yy.game.growth

/**
 * 游戏结束后推荐的频道: 图片、文案、颜色, 以及频道 id 和密码
 */
class GuideChannelInfo {
    var picUrl: String? = null
    var roomId: String? = null
    var password: String? = null
    var text: String? = null
    var color: String? = null

    override fun toString(): String = "GuideChannelInfo(roomId=$roomId, picUrl=$picUrl, text=$text, color=$color)"
}
