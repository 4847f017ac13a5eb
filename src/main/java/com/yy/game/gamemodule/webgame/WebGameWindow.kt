/*
 * Game window subclass that only passes context, callbacks, layer type and config to AbsGameWindow
 * and leaves both bind hooks empty.
 */
package com.yy.game.gamemodule.webgame

import android.content.Context
import android.widget.RelativeLayout
import com.yy.base.imageloader.view.RecycleImageView
import com.yy.framework.core.ui.AbstractWindow
import com.yy.framework.core.ui.UICallBacks
import com.yy.game.module.gameroom.ui.AbsGameWindow
import com.yy.game.module.gameroom.ui.GameWindowConfig

/**
 * 网页游戏的游戏窗口; 顶栏由 [WebGameTopBar] 加到扩展层
 */
internal class WebGameWindow(
    player: WebGamePlayer,
    windowConfig: GameWindowConfig,
    context: Context,
    uiCallBacks: UICallBacks,
    layerType: AbstractWindow.WindowLayerType,
    config: GameWindowConfig
) : AbsGameWindow(context, uiCallBacks, layerType, config) {

    /**
     * Empty: nothing is added to the extension root view here.
     */
    override fun onBindExtLayer(mExtRootView: RelativeLayout?) {
    }

    /**
     * Empty: the loading image is not set up here.
     */
    override fun onBindLoadingImage(loadImage: RecycleImageView?) {
    }
}
