/*
 * Shows a loading page for cloud games that inflates its own layout and fills it in when game info
 * arrives. It shows the game icon and name, an SVGA animation loaded dynamically that starts once
 * loading finishes, and a tips flipper that rotates every five seconds. stopLoadingAnimation halts
 * both the animation and the flipper. setProgress writes the given value into the progress bar.
 */
package com.yy.game.gamemodule.cloudgame

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ViewFlipper
import com.opensource.svgaplayer.hago.SVGAImageView
import com.opensource.svgaplayer.hago.SVGAVideoEntity
import com.yy.appbase.ui.widget.image.RoundConerImageView
import com.yy.base.imageloader.ImageLoader
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.framework.core.ui.svga.ISvgaLoadCallback
import com.yy.game.GameResources
import com.yy.game.R
import com.yy.game.module.gameroom.ui.GameLoadingPage
import com.yy.hiyo.dyres.api.DyResLoader
import com.yy.hiyo.game.base.bean.GameInfo

class CloudGameLoadingPage @JvmOverloads constructor(
    context: Context
) : GameLoadingPage(context) {

    companion object {

    }


    /**
     * Any access before initView runs throws UninitializedPropertyAccessException.
     */
    private lateinit var mView: View

    override fun initView(context: Context?) {
        // The layout is inflated without attaching, then added with explicit MATCH_PARENT params
        // that replace the params from the layout, so it fills the page.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_cloud_game_loading_page, this, false)
        addView(mView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun stopLoadingAnimation() {
        mView.findViewById<SVGAImageView>(R.id.svgaLoading).stopAnimation()
        mView.findViewById<ViewFlipper>(R.id.tipsFlipper).stopFlipping()
    }

    override fun startLoadingAnimation() {

    }

    override fun showGameInfo(info: GameInfo?) {
        val icon = mView.findViewById<RoundConerImageView>(R.id.rcivGameIcon)
        // A null info throws NullPointerException here, before the icon or name is set.
        ImageLoader.loadImage(icon, info!!.iconUrl)
        val gameName = mView.findViewById<YYTextView>(R.id.tvGameName)
        gameName.text = info!!.gname

        val svgaLoading = mView.findViewById<SVGAImageView>(R.id.svgaLoading)
        DyResLoader.loadSvga(svgaLoading, GameResources.gameQueueLoading,
            object : ISvgaLoadCallback {
                // The animation starts only after the resource has loaded. On failure the error is
                // only logged, and the view stays still.
                override fun onFinished(svgaVideoEntity: SVGAVideoEntity?) {
                    (mView.findViewById<SVGAImageView>(R.id.svgaLoading)).findViewById<SVGAImageView>(R.id.svgaLoading).startAnimation()
                }

                override fun onFailed(e: Exception?) {
                    MLog.error("CloudGameLoadingPage", "CloudGameLoadingPage svga load error, ${e?.message}")
                }

            })

        // Each tip stays visible for 5000 ms before the flipper moves to the next one.
        mView.findViewById<ViewFlipper>(R.id.tipsFlipper).setFlipInterval(5000)
        mView.findViewById<ViewFlipper>(R.id.tipsFlipper).startFlipping()
    }

    override fun showNormalLoading() {

    }

    override fun setProgress(l: Long) {
        // This searches the page's own view tree, which includes the layout inflated in initView.
        val progressBar = findViewById<ProgressBar>(R.id.loadingProgress)
        // toInt keeps only the low 32 bits, so 45 becomes 45, but values outside the Int range
        // wrap.
        progressBar.progress = l.toInt()
    }
}
