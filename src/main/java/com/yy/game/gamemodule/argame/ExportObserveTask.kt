/*
 * Runs the video export for the controller, then watches the export presenter's merged state for
 * as long as the window's lifecycle owner lives. When that state reports -1, it shows a retry
 * toast only if the controller is busy, and always asks the controller to retry with the same
 * path.
 */
package com.yy.game.gamemodule.argame

import androidx.lifecycle.Observer
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.ToastUtils
import com.yy.game.R

internal class ExportObserveTask(val outerCallback: ExportCallback, val videoPath: String) : Runnable {
    override fun run() {
        GameVideoShareController.invokeExportVideo(outerCallback.controller, videoPath)
        // If there is no window, owner or presenter, nothing is observed, so a failed export is
        // not retried from here.
        GameVideoShareController.getWindow(outerCallback.controller)?.owner?.let { owner ->
            GameVideoShareController.getExportPresent(outerCallback.controller)?.let {
                it.mergedState?.observe(owner, Observer<Int> {
                    // -1: export failed
                    if (it == -1) {
                        if (GameVideoShareController.isBusy(outerCallback.controller)) {
                            ToastUtils.showToast(outerCallback.controller.environment.context,
                                    ResourceUtils.getString(R.string.export_error_retry), 0);
                        }
                        GameVideoShareController.retryExport(outerCallback.controller, videoPath)
                    }
                })
            }
        }
    }

}
