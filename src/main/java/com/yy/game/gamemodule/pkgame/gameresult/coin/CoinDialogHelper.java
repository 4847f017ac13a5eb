/*
 * Process-wide singleton that decides whether leaving a coin game's result page needs a confirm
 * dialog. onGameResult resets the flag for each new result. showBackDialog then either shows the
 * dialog once or calls the listener's onOk straight away.
 */
package com.yy.game.gamemodule.pkgame.gameresult.coin;

import com.yy.appbase.ui.dialog.OkCancelDialog;
import com.yy.appbase.ui.dialog.OkCancelDialogListener;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.game.R;

/**
 * 金币场结算页返回时的确认框: 赢了金币后每局结果只提示一次, 其余直接离开
 */
public class CoinDialogHelper {
    public static final CoinDialogHelper INSTANCE = new CoinDialogHelper();
    private boolean shownForResult = false;

    public void onGameResult() {
        shownForResult = false;
    }

    public void showBackDialog(boolean showCoin, DialogLinkManager dialogLinkManager, OkCancelDialogListener listener) {
        // With no coins, with the dialog already shown for this result, or with no dialog manager,
        // the exit goes ahead at once through onOk.
        if (!showCoin || shownForResult || dialogLinkManager == null) {
            listener.onOk();
            return;
        }
        shownForResult = true;
        MLog.info("CoinDialogHelper", "show back dialog");
        dialogLinkManager.showDialog(new OkCancelDialog(ResourceUtils.getString(R.string.game_exit_confirm),
                ResourceUtils.getString(R.string.ok), ResourceUtils.getString(R.string.str_button_cancel), true, true,
                listener));
    }
}
