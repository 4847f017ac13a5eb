/*
 * Builds an exported video from a recording, joining two preparation steps before the final
 * export. startExport creates an exporter and then starts either a background combine or a slogan
 * sticker download. Each step posts into its own progress LiveData. mergedState observes both, and
 * when it becomes 1 an observer tied to the host's lifecycle calls export(). The exporter's
 * callbacks clear the exporting flag and post the outcome, along with the result path on success.
 * release destroys the exporter.
 */
package com.yy.game.gamemodule.argame

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.game.GameResources
import com.yy.hiyo.dyres.api.DyResLoader
import com.yy.hiyo.dyres.api.IDRCallback
import com.yy.hiyo.dyres.inner.DResource
import com.yy.hiyo.sticker.IStickerService
import com.yy.hiyo.sticker.IStickerUnzipListener
import com.yy.hiyo.videorecord.IExportRecordCallback
import com.yy.hiyo.videorecord.IVideoExport
import com.yy.hiyo.videorecord.IVideoRecordService
import com.yy.hiyo.videorecord.bean.CreateExporterConfig
import com.yy.hiyo.videorecord.bean.EffectConfig
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class VideoExportPresent(val awardType: Int, private val lifecycleProvider: LifecycleOwnerProvider) {
    val tag: String = "VideoExportPresent"
    private var exporter: IVideoExport? = null
    /**
     * Both progress values use 0 for a finished step and 1 for a failed step.
     */
    val combineProgress = MutableLiveData<Int>()
    val exportProgress = MutableLiveData<Int>()
    private val stateLive = MutableLiveData<Int>()
    val resultPath = MutableLiveData<String>()
    /**
     * Blocks a second start while an export is under way. It is cleared on a creation error, on an
     * export error, on the end of the export, or when the observer sees -1.
     */
    private var exporting = false
    /**
     * Holds 1 once both steps have finished, -1 on any failure, and 0 after the exporter reports
     * its end.
     */
    val mergedState = MediatorLiveData<Int>()

    @Synchronized
    fun startExport(origin: String, comPath: String, target: String, bgMusic: String) {
        // Together with @Synchronized, this makes overlapping calls on one instance return early
        // instead of creating a second exporter.
        if (exporting) {
            MLog.error(tag, "exportVideoWithCombine, isExport$exporting")
            return
        }

        val videoRecord = (ServiceManagerProxy.getInstance().getService(IVideoRecordService::class.java) as IVideoRecordService).videoRecord

        val exporterConfig = CreateExporterConfig(origin, target)
        exporterConfig.setBgMusic(bgMusic)
        exporter = videoRecord.createExporterNew(exporterConfig, object : IExportRecordCallback {
            override fun onCreate() {
            }

            override fun onProgress(progress: Float) {
            }

            override fun onCreateError(code: Int, msg: String?) {
                exporting = false
                mergedState.postValue(-1)
                //合成失败
            }

            override fun onExportError(code: Int, msg: String?) { //合成失败
                exporting = false
                mergedState.postValue(-1)
            }

            override fun onEnd(path: String) {
                MLog.info(tag, "path $path")
                exporting = false
                mergedState.postValue(0)
                resultPath.postValue(path)
            }
        })

        // With a combine path, only the background download starts here. Without one, the combine
        // step counts as done right away (0), and the slogan sticker is loaded next.
        if (comPath.isNotEmpty()) {
            combineVideo(comPath)
        } else {
            combineProgress.postValue(0)
            loadSloganEffect(awardType)
        }

        exporting = true
        // MediatorLiveData only forwards its sources while it has an active observer. Without a
        // lifecycle owner, no observer is attached and export() is never called.
        mergedState.addSource(combineProgress, Observer { updateMergedState() })
        mergedState.addSource(exportProgress, Observer { updateMergedState() })
        lifecycleProvider.getLifecycleOwner()?.also {
            mergedState.observe(it, Observer {
                it?.also {
                    if (it == 1) {
                        exporter?.export()
                    } else if (it == -1) {
                        exporting = false
                    }
                }
            })
        }
    }

    // Both steps done (0) -> ready to export (1); any step failed (1) -> error (-1)
    private fun updateMergedState() {
        // For example, combine 0 and export 0 post 1, while combine 0 and export 1 post -1. A
        // value that is still null matches neither case.
        if (combineProgress.value == 0 && exportProgress.value == 0) {
            mergedState.postValue(1)
        }

        if (combineProgress.value == 1 || exportProgress.value == 1) {
            mergedState.postValue(-1)
        }
    }

    /**
     * 下载贴纸水印
     */
    @ExportStateDef
    private fun loadSloganEffect(awardType: Int) {
        // The sticker archive is fetched, then unzipped by the sticker service. Only a successful
        // unzip marks the step done and adds the effect to the exporter. A failed download or a
        // failed unzip posts 1.
        val effectConfig = EffectConfig()
        effectConfig.setEffectType(2)
        DyResLoader.getResFilePath(getSloganResource(awardType), object : IDRCallback {
            override fun onSucceed(filePath: String) {
                MLog.info(tag, "onSucceed,[filePath:$filePath] ")
                ServiceManagerProxy.getService(IStickerService::class.java)
                        .getPathByZip(filePath, object : IStickerUnzipListener {
                            override fun onFailed(sticker: String?) {
                                exportProgress.postValue(1)
                                MLog.error(tag, "onFailed downloadSlogan getPathByZip:%s", sticker)
                            }

                            override fun onSuccess(sticker: String) {
                                MLog.info(tag, "onSuccess downloadSlogan getPathByZip:%s", filePath)
                                effectConfig.setEffectPath(sticker)
                                exportProgress.postValue(0)
                                exporter?.addEffect(effectConfig)
                            }
                        })
            }

            override fun onFailed(msg: String) {
                exportProgress.postValue(1)
                MLog.info(tag, "download ar_slogan onFailed,[msg:$msg] ")
            }
        })
    }

    /**
     * 下载包合成背景
     */
    @ExportStateDef
    private fun combineVideo(path: String) {
        MLog.info(tag, "combineVideo path=$path")
        // The yellow background resource is downloaded, and the result goes to
        // CombineDownloadCallback, which gets this presenter and the source path.
        DyResLoader.getResFilePath(GameResources.arBgYellow, CombineDownloadCallback(this, path))
    }

    fun release() {
        // After the exporter is destroyed the field is cleared, so a second call does nothing.
        exporter?.also {
            it.destroy()
            exporter = null
        }
    }

    /**
     * 获取水印贴纸
     */
    private fun getSloganResource(awardType: Int): DResource {
        // Award type 1 selects the alternate slogan sticker, and every other value selects the
        // default one.
        return if (awardType == 1) {
            GameResources.arSloganDou
        } else GameResources.arSlogan
    }

    /**
     * Marks the two step-starting methods. With source retention it does not reach the compiled
     * classes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ExportStateDef {
        companion object
    }

    /**
     * Supplied by the host. A null owner leaves mergedState unobserved.
     */
    interface LifecycleOwnerProvider {
        fun getLifecycleOwner(): LifecycleOwner?
    }
}
