/*
 * Turns a game-select request into a message that opens the single-game list window. The message
 * carries the game id, auto-start or auto-download flags taken from the select mode, any ext
 * object, and optional mpl fields. It is sent through sendMessage from BaseGameSelector. A null
 * request throws only in debuggable builds.
 */
package com.yy.game.gamemodule.simplegame.single;

import android.os.Bundle;
import android.os.Message;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.base.BaseGameSelector;
import com.yy.hiyo.game.service.bean.GameSelectContext;
import com.yy.hiyo.game.service.protocol.ISelectCallBack;

public class SingleGameSelector extends BaseGameSelector {
    private static final String TAG = "SingleGameSelector";

    public SingleGameSelector(Environment environment, ISelectCallBack iSelectCallBack) {
        super(environment, iSelectCallBack);
    }

    @Override
    public void toSelectPage(GameSelectContext gameSelectContext) {
        if (gameSelectContext != null) {
            MLog.info(TAG, "SingleGameSelector toSelectPage game id:%s", gameSelectContext.getGameId());
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("game_id", gameSelectContext.getGameId());
            if (gameSelectContext.getGameSelectMode() != null) {
                // Modes are compared exactly. For example, "selectDownloadAndOpen" sets both
                // flags, and an unknown mode sets neither.
                if ("selectOpenGame".equals(gameSelectContext.getGameSelectMode())) {
                    bundle.putBoolean("KEY_AUTO_START", true);
                }
                if ("selectDownloadGame".equals(gameSelectContext.getGameSelectMode())) {
                    bundle.putBoolean("KEY_AUTO_DOWNLOAD", true);
                }
                if ("selectDownloadAndOpen".equals(gameSelectContext.getGameSelectMode())) {
                    bundle.putBoolean("KEY_AUTO_START", true);
                    bundle.putBoolean("KEY_AUTO_DOWNLOAD", true);
                }
            }
            if (gameSelectContext.getExt() != null) {
                // The ext object travels as message.obj, apart from the bundle, so it need not fit
                // a Bundle type.
                message.obj = gameSelectContext.getExt();
            }
            // The mpl fields are copied only when mpl_id is non-empty. The two parseInt calls then
            // throw NumberFormatException if mpl_playType or mpl_award_type is absent (default "")
            // or not numeric.
            if (StringUtils.isNotEmpty(gameSelectContext.getExtendValue("mpl_id", "").toString())) {
                bundle.putString("mpl_game_id", gameSelectContext.getExtendValue("mpl_game_id", "").toString());
                bundle.putString("mpl_id", gameSelectContext.getExtendValue("mpl_id", "").toString());
                bundle.putInt("mpl_playType", Integer.parseInt(gameSelectContext.getExtendValue("mpl_playType", "").toString()));
                bundle.putInt("mpl_award_type", Integer.parseInt(gameSelectContext.getExtendValue("mpl_award_type", "").toString()));
                bundle.putString("key_activity", gameSelectContext.getExtendValue("key_activity", "").toString());
            }
            message.setData(bundle);
            // The window id goes in what, which the receiver of sendMessage matches on.
            message.what = BaseMsgDef.MSG_OPEN_SINGLE_GAME_LIST_WINDOW;
            sendMessage(message);

        } else {
            // In non-debuggable builds a null request is dropped without logging or sending.
            if (RuntimeContext.sIsDebuggable) {
                throw new IllegalArgumentException("SingleGameSelector toSelectPage argument can not be null.");
            }
        }
    }

}
