/*
 * OK handler for the back-confirmation dialog: pressing OK calls exitToNextPage on the owning
 * GameResultWindowController.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.appbase.ui.dialog.OkCancelDialogListener;

class BackDialogOkListener implements OkCancelDialogListener {
    final GameResultWindowController controller;

    BackDialogOkListener(GameResultWindowController this$0) {
        controller = this$0;
    }

    @Override
    public void onOk() {
        controller.exitToNextPage();
    }
}
