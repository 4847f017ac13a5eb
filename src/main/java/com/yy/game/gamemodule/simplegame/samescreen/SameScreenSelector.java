/*
 * Turns a game selection request into a SELECT_SAMESCREEN message sent through
 * BaseGameSelector.sendMessage. The game id goes in obj, and auto-download and auto-start flags go
 * in a Bundle.
 */
package com.yy.game.gamemodule.simplegame.samescreen;

import android.os.Bundle;
import android.os.Message;

import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.base.BaseGameSelector;
import com.yy.hiyo.game.base.MsgGameDefProvider;
import com.yy.hiyo.game.service.bean.GameSelectContext;
import com.yy.hiyo.game.service.protocol.ISelectCallBack;

public class SameScreenSelector extends BaseGameSelector {

    public SameScreenSelector(Environment environment, ISelectCallBack callBack) {
        super(environment, callBack);
    }

    /**
     * A null context sends nothing. "selectDownloadGame" sets KEY_AUTO_DOWNLOAD, "selectOpenGame"
     * sets KEY_AUTO_START, and "selectDownloadAndOpen" sets both. Any other mode, null included
     * since equals is called on the literal, sends an empty bundle.
     */
    @Override
    public void toSelectPage(GameSelectContext context) {
        if (context != null) {
            MLog.info("SameScreenSelector", "SameScreenSelector toSelectPage game id:%s", context.getGameId());
            Message msg = Message.obtain();
            msg.what = MsgGameDefProvider.SELECT_SAMESCREEN;
            msg.obj = context.getGameId();
            Bundle bundle = new Bundle();
            if ("selectDownloadGame".equals(context.getGameSelectMode())) {
                bundle.putBoolean("KEY_AUTO_DOWNLOAD", true);
            }
            if ("selectOpenGame".equals(context.getGameSelectMode())) {
                bundle.putBoolean("KEY_AUTO_START", true);
            }
            if ("selectDownloadAndOpen".equals(context.getGameSelectMode())) {
                bundle.putBoolean("KEY_AUTO_DOWNLOAD", true);
                bundle.putBoolean("KEY_AUTO_START", true);
            }
            msg.setData(bundle);
            sendMessage(msg);
        }
    }
}
