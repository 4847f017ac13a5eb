/*
 * Downloads game files through the shared downloader and relays their results to whichever game
 * download listener is currently set. `downloadFile` splits the target path and starts a resumable
 * task. Its callbacks report straight to the caller's `DownloadCallback`, except when the
 * downloader rejects the request as a duplicate task. Such duplicates are parked in
 * `pendingRequests` under their URL. The `onGetFile*` and `onProgress` hooks forward each event
 * once for the original tag and once for every parked tag stored under the same key.
 */
package com.yy.game.gamemodule.common

import com.yy.appbase.dowload.DownloadBussinessGroup
import com.yy.base.logger.MLog
import com.yy.base.utils.StringUtils
import com.yy.hago.gamesdk.download.DownloadCallback
import com.yy.hago.gamesdk.interfaces.IFileFunction
import com.yy.hiyo.game.base.gamemode.IGameDownloadInterface
import downloader.Downloader
import downloader.IDownloadCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class GameFileFunction : IFileFunction {
    private val TAG = "GameFileFunction"
    /**
     * When this is null, every forwarding hook below silently does nothing, including the fan-out
     * to parked requests.
     */
    private var gameDownloadInterface: IGameDownloadInterface? = null
    /**
     * Maps a key to requests waiting on an already running download. Copy-on-write lists let a
     * loop walk a snapshot while downloader callbacks add entries concurrently.
     */
    private val pendingRequests = ConcurrentHashMap<String, CopyOnWriteArrayList<PendingRequest>>()

    fun getGameDownloadInterface(): IGameDownloadInterface? {
        return gameDownloadInterface
    }

    fun setGameDownloadInterface(gameDownloadInterface: IGameDownloadInterface?) {
        this.gameDownloadInterface = gameDownloadInterface
    }

    fun getTag(): String {
        return TAG
    }

    /**
     * Both strings must be non-empty and the path must contain a '/'. Otherwise the call only
     * logs, and `callback` is never invoked.
     */
    override fun downloadFile(fileUrl: String, toFilePath: String, callback: DownloadCallback, tag: Int) {
            if (!StringUtils.isEmpty(fileUrl) && !StringUtils.isEmpty(toFilePath)) {
                val index = toFilePath.lastIndexOf("/")
                if (index < 0) {
                    MLog.info(TAG, "toFilePath not valid,path:%s", toFilePath)
                    return@downloadFile
                }
                // The split keeps the slash with the directory: "/data/game/a.zip" gives
                // "/data/game/" and "a.zip", and "/data/" gives "/data/" and an empty name.
                val filePath = toFilePath.substring(0, index + 1)
                val fileName = toFilePath.substring(index + 1)
                val builder = Downloader.Builder(fileUrl, filePath, fileName)
                // Resume support, the combined games group and that group's concurrency cap all
                // apply to every game file task built here.
                builder.setSupportContinueTransfer(true)
                builder.setTaskGroup(DownloadBussinessGroup.COMBINED_GAMES_FILE_DOWNLOAD)//游戏单独一个分组
                builder.setTaskMaxConcurrency(DownloadBussinessGroup.getMaxConcurrencyByGroup(
                        DownloadBussinessGroup.COMBINED_GAMES_FILE_DOWNLOAD).toString()) //设置最大并发数
                builder.setCallBack(object : IDownloadCallback {
                    override fun onStart(downloader: Downloader) {}
                    override fun onComplete(downloader: Downloader) {
                        MLog.info(TAG, "gameDownloadFile complete, url:%s, toFilePath:%s", fileUrl, toFilePath)
                        // The tag passed into `downloadFile` is echoed back, so the caller can
                        // match the result to its request.
                        callback.success(fileUrl, toFilePath, tag)
                    }

                    override fun onError(downloader: Downloader, errorType: Int, errorInfo: String) {
                        MLog.info(TAG, "gameDownloadFile, url:%s, errorType:%d, errorInfo:%s", fileUrl, errorType, errorInfo)
                        // 3: a download task for this url already exists, so wait for its result
                        if (errorType == 3) {
                            // Repeated duplicate errors for one URL append to the same list, so
                            // several callers can wait on one running task.
                            val list = pendingRequests.getOrPut(fileUrl) { CopyOnWriteArrayList() }
                            MLog.info(TAG, "gameDownloadFile onError DOWNLOAD_TASK_HAD_EXIST and add cache!!!tag,:%d", tag)
                            list.add(PendingRequest(fileUrl, toFilePath, callback, tag))
                        } else {
                            // Every other error type goes straight to the caller; nothing is
                            // queued or retried.
                            callback.error(fileUrl, errorType, errorInfo, tag)
                        }
                    }

                    override fun onProgressChange(downloader: Downloader, totalProgressSize: Long, completeProgressSize: Long) {
                        MLog.info(TAG,
                                "gameDownloadFile, onProgressChange: totalSize:%d, curSize:%s", totalProgressSize, completeProgressSize)
                        callback.onProgress(
                                fileUrl, completeProgressSize, totalProgressSize, tag)
                    }
                })
                // Start returns right away; all outcomes arrive later through the callback object
                // above.
                builder.build().start()
            } else {
                MLog.info(TAG, "gameDownloadFile err, fileUrl:%s, toFilePath:%s", fileUrl, toFilePath)
            }
    }

    private class PendingRequest(val downloadUrl: String, val localPath: String, val callback: DownloadCallback, val tag: Int)

    override fun readFileTextInPKG(pkgFullPath: String, filePathInPKG: String): ByteArray? {
        /**
         * Always returns null, so nothing can be read out of a package through this class.
         */
        return null
    }

    override fun onGetFileFail(filePath: String, tag: Int, code: Int, error: String?) {
        gameDownloadInterface?.onGetFileFail(filePath, tag, code, error)


        // The map is looked up with `filePath` as the key, so only requests parked under exactly
        // that string receive the failure.
        val list = pendingRequests[filePath]
        if (list != null && !list.isEmpty()) {
            for (request in list) {
                gameDownloadInterface?.onGetFileFail(filePath, request.tag, code, error)
            }
        }
        // The entry is removed after the fan-out, so a later result for the same key does not
        // notify these requests again.
        pendingRequests.remove(filePath)

    }

    /**
     * Same fan-out as the failure path: the first call carries the caller's tag, then each parked
     * request gets its own tag with the same `dest` and `fromCache`.
     */
    override fun onGetFileSuccess(filePath: String, dest: String, tag: Int, fromCache: Boolean) {
        gameDownloadInterface?.onGetFileSuccess(filePath, dest, tag, fromCache)


        val list = pendingRequests[filePath]
        if (list != null && !list.isEmpty()) {
            for (request in list) {
                gameDownloadInterface?.onGetFileSuccess(filePath, dest, request.tag, fromCache)
            }
        }

        pendingRequests.remove(filePath)
    }

    override fun onProgress(url: String, current: Long, total: Long, tag: Int) {
        // Sizes arrive as Long but the listener takes Int, so each value is converted with
        // `toInt`.
        gameDownloadInterface?.onProgress(url, current.toInt(), total.toInt(), tag)

        // Unlike success and failure, progress leaves the parked list in place, so waiting
        // requests get every progress tick until a final result clears them.
        val list = pendingRequests[url]
        if (list != null && !list.isEmpty()) {
            for (request in list) {
                gameDownloadInterface?.onProgress(url, current.toInt(), total.toInt(), request.tag)
            }
        }
    }

    override fun fileNotInManifest(tag: Int) {
        gameDownloadInterface?.fileNotInManifest(tag)
    }
}
