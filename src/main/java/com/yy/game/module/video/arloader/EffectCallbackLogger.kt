/*
 * Logs each add-effect result from the video recorder, the success id or the failure code, at info
 * level under the baseGame tag.
 */
package com.yy.game.module.video.arloader

import com.yy.base.logger.MLog
import com.yy.hiyo.videorecord.IVideoRecord

public class EffectCallbackLogger : IVideoRecord.IAddEffectCallback {
    override fun onSuccess(id : Int) {
        MLog.info("baseGame", "initGame onSuccess id :" + id);

    }

    override fun onFail(code : Int) {
        MLog.info("baseGame", "initGame onFail code :" + code);
    }

}
