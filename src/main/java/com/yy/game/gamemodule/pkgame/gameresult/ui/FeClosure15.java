package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.view.View;

class FeClosure15 implements Runnable {
    final GameResultPagerNew outer;

    FeClosure15(GameResultPagerNew outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.mplEnergyLayout != null) {
            outer.mplEnergyLayout.setVisibility(View.VISIBLE);
            AjClosure15.popIn(outer.mplEnergyLayout);
        }
    }
}
