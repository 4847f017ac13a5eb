package com.yy.game.gamemodule.cloudgame.toast

import android.content.Context
import com.yy.appbase.core.DefaultController
import com.yy.framework.core.Environment

class CloudGameToastController(env: Environment) : DefaultController(env) {

    /**
     * The toast container is built on first access, not when the controller is constructed.
     */
    private val mToastContainer by lazy(CloudGameToastContainerCreator(this))

    // Lets the container factory in this package reach the protected controller context.
    internal val controllerContext: Context
        get() = mContext

}
