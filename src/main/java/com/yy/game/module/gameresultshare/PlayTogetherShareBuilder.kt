/*
 * Builds share data that invites friends to play a game together. The logged-in uid, game id and
 * text are combined with a localized title made from the game name, and both URLs pass through
 * URLUtils.replaceUrl first.
 */
package com.yy.game.module.gameresultshare

import com.yy.appbase.account.AccountUtil
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.URLUtils
import com.yy.game.R
import com.yy.socialplatformbase.data.HagoShareData

object PlayTogetherShareBuilder {
    /**
     * Exposes the singleton to Java callers as a plain static field.
     */
    @JvmField
    val instance: PlayTogetherShareBuilder = this

    fun buildShareData(gameId : String, gameName : String, text : String, jumpUrl : String, image : String) : HagoShareData {
        return HagoShareData.Builder(0, "game",
                AccountUtil.getUid(), gameId, text, "",
                getShareTitle(gameName), URLUtils.replaceUrl(jumpUrl), URLUtils.replaceUrl(image))
                .apply { setCardType(1) }.build()
    }

    private fun getShareTitle(gameName : String) :String{
        return ResourceUtils.getString(R.string.title_share_play_game_together, gameName)
    }
}
