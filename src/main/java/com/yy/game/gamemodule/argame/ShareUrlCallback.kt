/*
 * Receives the result of a short URL request made for sharing, and in either case hides the
 * controller's window first. On success it logs how long the request took since startTime and
 * shares the description plus the short URL to the chosen channel. On error it logs the failure
 * and asks the user to check the network.
 */
package com.yy.game.gamemodule.argame

import com.yy.base.logger.MLog
import com.yy.base.utils.ToastUtils
import com.yy.game.R
import com.yy.hiyo.game.base.helper.ShortUrlUtil
import com.yy.hiyo.share.base.BaseShareChannel

class ShareUrlCallback(private val startTime: Long,
                       private val description: String,
                       private val controller: GameVideoShareController,
                       private val channel: BaseShareChannel) : ShortUrlUtil.IGetShortUrl {
    override fun onSuccess(input: String, shortUrl: String) {
        GameVideoShareController.getWindow(controller)?.hide()
        MLog.info("GameVideoShareController", "share, get short url success：$shortUrl, cost = ${System.currentTimeMillis() - startTime}")
        // The description stays on its own line, with the short URL on the line below it.
        val shareContent = "$description" + "\n" + shortUrl
        GameVideoShareController.shareTo(controller,channel.id,shareContent)
    }

    override fun onError(input: String, code: Int, msg: String) {
        GameVideoShareController.getWindow(controller)?.hide()
        MLog.info("GameVideoShareController", "share, get short url onFailure, code=$code, msg=$msg")
        //toast
        ToastUtils.showToast(controller.environment.context, R.string.check_network_and_retry)
    }
}
