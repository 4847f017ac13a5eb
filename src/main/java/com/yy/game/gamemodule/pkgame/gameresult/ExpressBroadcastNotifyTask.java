/*
 * Runnable that parses a broadcast emoji message off the main thread and then shows it on the
 * result window.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.appbase.account.AccountUtil;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.json.JsonParser;
import com.yy.game.bean.EmojiBean;

class ExpressBroadcastNotifyTask implements Runnable {
    final GameResultWindowController controller;
    final String data;
    final long fromUid;

    ExpressBroadcastNotifyTask(GameResultWindowController this$0, String data, long fromUid) {
        controller = this$0;
        this.data = data;
        this.fromUid = fromUid;
    }

    @Override
    public void run() {
        final EmojiBean bean = JsonParser.parseJsonObject(data, EmojiBean.class);
        // The bean and window checks happen on the main thread at run time; a null bean or a
        // cleared window shows nothing.
        YYTaskExecutor.postToMainThread(() -> {
            if (bean != null && controller.resultWindow != null) {
                // Uses side 0 when the sender is the current account and 1 otherwise. For example,
                // one's own emoji lands on 0, the side EmojiSendListener uses for local sends.
                controller.resultWindow.showEmoji(bean, fromUid == AccountUtil.getUid() ? 0 : 1);
            }
        });
    }
}
