/*
 * Handles a game's screenshot-report request by throttling, uploading the screenshot and then
 * submitting a report about another user. A stored timestamp limits reports to one per 10 seconds.
 * On a background task, the JSON request is parsed and the image is uploaded to object storage. On
 * upload success, sendReport looks up the reported user's profile and queues a
 * ScreenShotReportTask with the filled GameReportParam. Results reach the game through the
 * callback as ReportResult codes: 1 when throttled, 2 when the upload fails and 4 when the profile
 * lookup fails.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers

import com.yy.appbase.account.AccountUtil
import com.yy.appbase.data.UserInfoBean
import com.yy.appbase.service.IOOSService
import com.yy.appbase.service.IUserInfoService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.appbase.service.callback.OnProfileListCallback
import com.yy.appbase.service.cocosproxy.CocosProxyType
import com.yy.appbase.service.oos.IUploadObjectCallBack
import com.yy.appbase.service.oos.UploadObjectRequest
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.SettingFlags
import com.yy.base.utils.StringUtils
import com.yy.base.utils.YYFileUtils
import com.yy.base.utils.json.JsonParser
import com.yy.base.utils.network.NetworkUtils
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler
import okhttp3.Call

class GameScreenShotReportHandler : IGameCallAppHandler {
    override fun getType(): String {
        return ""
    }

    override fun getEvent(): CocosProxyType {
        return CocosProxyType.gameScreenShotReport
    }

    override fun getTypeCallback(): String? {
        return ""
    }

    override fun getEventCallback(): CocosProxyType? {
        return CocosProxyType.gameScreenShotReportCallback
    }

    override fun <E : Any?> callApp(reqJson: E, callback: IComGameCallAppCallBack) {
        // Example: if the stored time is 9000 ms before now, 9000 <= 10000, so the game gets code
        // 1 and nothing is parsed or uploaded.
        val lastTime = SettingFlags.getLongValue("key_last_game_screen_shot_report_time")
        MLog.info(TAG, "lastTime:$lastTime")
        // 举报时间间隔，如果距离上次举报在10s以内，则提示操作太频繁
        if(System.currentTimeMillis() - lastTime <= 10 * 1000)
        {
            callback.callGame(ReportResult(1))
            MLog.info(TAG, "call too busy")
            return
        }
        // A request that is not a String is dropped without any reply to the game.
        if (reqJson is String) {
            reqJson as String
            // Parsing, file-name extraction and the upload start are queued on the task executor
            // instead of running on the caller's thread.
            YYTaskExecutor.execute(Runnable {
                val screenShotReportBean = JsonParser.parseJsonObject<GameScreenShotReportBean>(reqJson, GameScreenShotReportBean::class.java)
                // reportText is itself a JSON array string, so it is parsed a second time into the
                // list of report texts.
                val texts = JsonParser.parseJsonList<String>(screenShotReportBean.reportText, String::class.java)
                val filename = YYFileUtils.getFileName(screenShotReportBean.imagePath)
                // The upload key combines the reporter uid, the current millis and the file name,
                // for example uid 7, time 1000 and shot.png give "report_img/7/1000/shot.png". The
                // US-locale formatting keeps the digits in plain ASCII.
                val formatWitUSLocal = StringUtils.formatWitUSLocal("report_img/%d/%d/%s", AccountUtil.getUid(), System.currentTimeMillis(), filename)
                // If the storage service cannot be obtained, no upload happens and the game gets
                // no reply.
                val service = ServiceManagerProxy.getServiceManager()?.getService(IOOSService::class.java) as IOOSService?
                service?.uploadFile(formatWitUSLocal, screenShotReportBean.imagePath, object : IUploadObjectCallBack {
                    override fun onFailure(request: UploadObjectRequest?, clientError: Int, serviceError: Exception?) {
                        MLog.info(TAG, "upload File fail")
                        callback.callGame(ReportResult(2))
                    }

                    override fun onSuccess(uploadRequest: UploadObjectRequest?) {
                        MLog.info(TAG, "upload File success")
                        // Concatenating onto "" turns the nullable URL into a String, and a null
                        // URL becomes the text "null".
                        val imageUrl = "" + uploadRequest?.mUrl
                        sendReport(texts, imageUrl, screenShotReportBean, callback)

                    }

                })
            })
        }
    }

    /**
     * Reads the reporter's own cached info first, then requests the target's profile. Only when
     * both are available does it build the report, which is handed to the executor together with
     * the listener object.
     */
    private fun sendReport(texts: MutableList<String>, imageUrl: String, screenShotReportBean: GameScreenShotReportBean, back: IComGameCallAppCallBack) {
        val iUserInfoService = ServiceManagerProxy.getServiceManager()?.getService(IUserInfoService::class.java) as IUserInfoService?
        val simpleUserInfo = iUserInfoService?.getUserInfo(AccountUtil.getUid(), null)
        (ServiceManagerProxy.getServiceManager()?.getService(IUserInfoService::class.java) as IUserInfoService?)?.getUserInfo(screenShotReportBean.targetUid, object : OnProfileListCallback, ScreenShotHandler {
            // The listener also implements ScreenShotHandler, so ScreenShotReportTask, which
            // receives this object, can reach the game callback through getCallback.
            override fun getCallback() = back

            override fun onUISuccess(user: MutableList<UserInfoBean>?) {

                // The report is built only if at least one profile came back and the reporter's
                // info was found. Otherwise the game gets no reply.
                if (!user.isNullOrEmpty() && user.size > 0 && simpleUserInfo != null) {
                    val userInfo = user[0]
                    val param: GameReportParam = GameReportParam()
                    param.setType(23)
                    param.setReportUserName(simpleUserInfo.nick) //举报者
                    param.setReportedUid(userInfo.getUid()) //被举报id
                    param.setReportedUserName(userInfo.getNick()) //被举报者
                    param.setReportedAvatarUrl(userInfo.getAvatar()) //被举报id 头像
                    param.setGameId(screenShotReportBean.gameId) //游戏id
                    // Exactly one picture is attached: the URL from the finished upload.
                    param.setReportPictures(listOf(imageUrl))
                    param.setReportTexts(texts)
                    param.setMac(NetworkUtils.getMac(RuntimeContext.sApplicationContext))
                    param.setIp(NetworkUtils.getLocalIpAddress())
                    param.setMemo(screenShotReportBean.memo)
                    YYTaskExecutor.execute(ScreenShotReportTask(this, param))
                }
            }

            // Transport failures of the profile lookup are reported to the game as code 4.
            override fun onError(call: Call?, e: Exception?, id: Int) {
                MLog.info(TAG, "getUserInfo failed")
                back.callGame(ReportResult(4))
            }

            override fun onResponseError(id: Int, code: String?, msg: String?) {

            }

        })

    }

    companion object {
        private const val TAG = "GameScreenShotReportHandler"
    }
}
