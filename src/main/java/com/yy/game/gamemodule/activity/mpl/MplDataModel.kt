/*
 * Fetches MPL activity data over ProtoManager RPCs and reports each outcome through a callback.
 * The result-page request turns the reply into a list of GameResultItem through
 * MplResultConverter, choosing the converter by the game mode the caller passes in. The validity
 * check hands the raw IsMplValidRes to an ICommonCallback. Timeout and error handlers post their
 * failure callbacks to the main thread, while onResponse calls the callbacks directly on whichever
 * thread delivers the response.
 */
package com.yy.game.gamemodule.activity.mpl

import com.yy.appbase.callback.ICommonCallback
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.StringUtils
import com.yy.hiyo.proto.ProtoManager
import com.yy.hiyo.proto.callback.IProtoCallback
import net.ihago.activity.srv.mpl.IsMplValidReq
import net.ihago.activity.srv.mpl.IsMplValidRes
import net.ihago.activity.srv.mpl.ResultPageReq
import net.ihago.activity.srv.mpl.ResultPageRes

object MplDataModel {
    /**
     * Requests the result page for roomId, sending uuid as the request uid; mplGameMode must be 1
     * (PK) or 3 (single), and any other value only fails once a successful response arrives.
     */
    fun requestResultPage(
        callback: MplDataCallback,
        uuid: Long,
        roomId: String,
        mplGameMode: Int
    ) {
        val req = ResultPageReq.Builder()
            .roomId(roomId)
            .uid(uuid)
            .build()
        MLog.info("MPLDataModel", "roomid : $roomId")
        ProtoManager.getInstance().sendRpc(req, object :
            IProtoCallback<ResultPageRes>() {
            // Posts onError("timeout") to the main thread before returning true, so the caller
            // hears of the timeout whatever the returned value leads the proto layer to do.
            override fun retryWhenTimeout(canRetry: Boolean): Boolean {
                MLog.info("MPLDataModel", "getResultPage timeout")
                YYTaskExecutor.postToMainThread(Runnable { callback.onError("timeout") })
                return true
            }

            override fun retryWhenError(
                canRetry: Boolean,
                reason: String?,
                code: Int
            ): Boolean {
                MLog.info("MPLDataModel", "getResultPage error:$reason")
                YYTaskExecutor.postToMainThread(Runnable {
                    callback.onError(
                        reason ?: ""
                    )
                })
                return false
            }

            override fun onResponse(
                message: ResultPageRes,
                l: Long,
                s: String?
            ) {
                super.onResponse(message, l, s)
                // A non-success code is reported through onError with the server message, or an
                // empty string when it is null, without being posted to the main thread.
                if (!ProtoManager.isSuccessCode(l)) {
                    callback.onError(s ?: "")
                    MLog.info("MPLDataModel", "getResultPage failed:$s")
                    return
                }
                MLog.info(
                    "MPLDataModel",
                    "getResultPage success:," +
                            "pkResultList:" + message.pkResult +
                            ",singleResultList:" + message.singleResults
                )
                // game mode 1: PK results, 3: single results
                val dataList = when (mplGameMode) {
                    1 -> {
                        MplResultConverter.convertPkResults(message.pkResult)
                    }
                    3 -> {
                        MplResultConverter.convertSingleResults(message.singleResults)
                    }
                    else -> {
                        // The exception is thrown inside the response handler, so for a mode such
                        // as 2 the callback receives neither onResults nor onError.
                        throw IllegalArgumentException("not allowed gameMode")
                    }
                }
                callback.onResults(dataList)
            }
        })
    }

    /**
     * Sends an empty IsMplValidReq and reports failures with code 0 for a timeout and 1 for an
     * error; both handlers return false.
     */
    fun requestIsMplValid(callback: ICommonCallback<IsMplValidRes>) {
        MLog.info("MPLDataModel", "getIsMplValid")
        val req = IsMplValidReq.Builder().build()
        ProtoManager.getInstance().sendRpc(req, object : IProtoCallback<IsMplValidRes>() {
            override fun retryWhenTimeout(canRetry: Boolean): Boolean {
                YYTaskExecutor.postToMainThread(Runnable {
                    MLog.error("MPLDataModel","getIsMplValid retryWhenTimeout")
                    callback.onFail(0, "retryWhenTimeout")
                })
                return false
            }

            override fun retryWhenError(
                canRetry: Boolean,
                reason: String?,
                code: Int
            ): Boolean {
                YYTaskExecutor.postToMainThread(Runnable {
                    val msg = StringUtils.formatWitUSLocal(
                        "getIsMplValid retryWhenError, error:%s,code:%d",
                        reason, code
                    )
                    MLog.error("MPLDataModel",msg)
                    callback.onFail(1, msg)
                })
                return false
            }

            // Unlike requestResultPage, the result code l is not checked here, so every delivered
            // response reaches onSuccess.
            override fun onResponse(message: IsMplValidRes, l: Long, s: String?) {
                MLog.info("MPLDataModel", "getIsMplValid success")
                callback.onSuccess(message)
            }
        })
    }

    /**
     * onResults receives the converted list and onError receives a text reason.
     */
    interface MplDataCallback {
        fun onResults(results: List<GameResultItem>)
        fun onError(error: String)
    }

}
