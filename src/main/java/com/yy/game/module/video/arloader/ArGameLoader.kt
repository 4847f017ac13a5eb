/*
 * Puts a camera SurfaceView under an AR game's content and tracks which game it belongs to.
 * loadArGame does nothing when no video recorder is available. Otherwise it creates the surface
 * once as the container's first child, so it draws beneath the rest, and tells the callback when a
 * different game replaces the loaded one. Show and hide toggle the surface, and release detaches
 * it and forgets the game.
 */
package com.yy.game.module.video.arloader

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.framework.core.Environment
import com.yy.framework.core.ui.DefaultWindow
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.service.ICocosProxyService
import com.yy.hiyo.game.service.bean.GamePlayContext
import com.yy.hiyo.videorecord.IVideoRecordService

/**
 * AR 游戏: 在游戏窗口底层放相机画面的 SurfaceView, 需要视频录制能力
 */
class ArGameLoader(private val env: Environment, private val callback: Callback) {

    interface Callback {
        fun getWindow(): DefaultWindow?
        fun onStateChanged(oldGid: String, restart: Boolean)
        fun getPlayContext(): GamePlayContext
    }

    private var surfaceView: SurfaceView? = null
    private var loadedGid = ""

    fun loadArGame(container: ViewGroup, cocosProxy: ICocosProxyService, gameInfo: GameInfo) {
        if (ServiceManagerProxy.getService(IVideoRecordService::class.java)?.videoRecord == null) {
            MLog.info(TAG, "loadArGame ${gameInfo.gid}: video record not supported")
            return
        }
        val oldGid = loadedGid
        // A null gid is stored as "". With A loaded, loading B calls onStateChanged("A", true); a
        // first load, or loading A again, calls nothing.
        loadedGid = gameInfo.gid ?: ""
        // Only the first container gets the surface. Later calls leave it where it is, whatever
        // container they pass.
        if (surfaceView == null) {
            surfaceView = SurfaceView(env.context).also { container.addView(it, 0) }
        }
        MLog.info(TAG, "loadArGame $loadedGid, old: $oldGid")
        if (oldGid.isNotEmpty() && oldGid != loadedGid) {
            callback.onStateChanged(oldGid, true)
        }
    }

    fun getSurfaceView(): SurfaceView? = surfaceView

    fun onGameViewShow() {
        surfaceView?.visibility = View.VISIBLE
    }

    fun onGameViewHide() {
        surfaceView?.visibility = View.GONE
    }

    fun release() {
        // After release, the next load builds a new surface and, because loadedGid is empty,
        // reports no switch.
        surfaceView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        surfaceView = null
        loadedGid = ""
    }

    companion object {
        private const val TAG = "ArGameLoader"
    }
}
