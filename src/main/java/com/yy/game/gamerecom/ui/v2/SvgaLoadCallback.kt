/*
 * Once an SVGA animation finishes loading, swaps a bundled drawable into the "img_14" image slot,
 * then plays the animation on the owner dialog's view. It loops indefinitely with loop count -1
 * and keeps its frame after stopping. If the bitmap fails to decode, nothing plays, and load
 * failures are ignored.
 */
package com.yy.game.gamerecom.ui.v2

import android.graphics.BitmapFactory
import com.opensource.svgaplayer.hago.SVGADynamicEntity
import com.opensource.svgaplayer.hago.SVGAVideoEntity
import com.yy.framework.core.ui.svga.ISvgaLoadCallback
import com.yy.framework.core.ui.svga.YYSvgaImageView
import com.yy.game.R

class SvgaLoadCallback internal constructor(
    private val svgaView: YYSvgaImageView, private val owner: RecommendGameExitDialog
) : ISvgaLoadCallback {
    override fun onFinished(videoEntity: SVGAVideoEntity?) {
        val dynamicEntity = SVGADynamicEntity()
        val bmpClose =
            BitmapFactory.decodeResource(owner.context.resources, R.drawable.icon_game_exit_recommend_game)
        if (bmpClose != null) {
            dynamicEntity.setDynamicImage(bmpClose, "img_14")
            svgaView.setVideoItem(videoEntity, dynamicEntity)
            svgaView.setLoopCount(-1)
            svgaView.clearsAfterStop = false
            svgaView.startAnimation()
        }
    }

    override fun onFailed(exception: Exception?) {
    }
}
