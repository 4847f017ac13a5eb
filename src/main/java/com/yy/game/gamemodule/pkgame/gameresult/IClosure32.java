package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.appbase.ui.dialog.OkCancelDialogListener;

class IClosure32 implements OkCancelDialogListener {
    final GameResultWindowController controller;

    IClosure32(GameResultWindowController this$0) {
        controller = this$0;
    }

    @Override
    public void onOk() {
        controller.exitToNextPage();
    }
}
