/*
 * Acts as the lazy initializer for the controller's toast container, building it from the
 * controller's context on first access.
 */
package com.yy.game.gamemodule.cloudgame.toast

/**
 * Creates the toast container for [CloudGameToastController].
 */
internal class CloudGameToastContainerCreator(private val controller: CloudGameToastController) : () -> CloudGameToastContainer {

    override fun invoke(): CloudGameToastContainer {
        return CloudGameToastContainer(controller.controllerContext)
    }
}
