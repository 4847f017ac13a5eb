/*
 * Runnable that parses a direct emoji message and shows it on the result window from the main
 * thread.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.json.JsonParser;
import com.yy.game.bean.EmojiBean;

class ExpressNotifyTask implements Runnable {
    final GameResultWindowController controller;
    final long fromUid;
    final String msg;

    ExpressNotifyTask(GameResultWindowController this$0, long fromUid, String msg) {
        controller = this$0;
        this.fromUid = fromUid;
        this.msg = msg;
    }

    @Override
    public void run() {
        final EmojiBean bean = JsonParser.parseJsonObject(msg, EmojiBean.class);
        YYTaskExecutor.postToMainThread(() -> {
            if (bean != null && controller.resultWindow != null) {
                // Placed on side 1, the side ExpressBroadcastNotifyTask uses for other players; a
                // null bean or cleared window shows nothing.
                controller.resultWindow.showEmoji(bean, 1);
            }
        });
    }
}
