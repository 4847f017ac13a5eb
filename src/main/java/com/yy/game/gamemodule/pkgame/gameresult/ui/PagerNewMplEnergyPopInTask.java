/*
 * Runnable that reveals the MPL energy layout and plays the bubble pop-in animation on it.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.view.View;

class PagerNewMplEnergyPopInTask implements Runnable {
    final GameResultPagerNew outer;

    PagerNewMplEnergyPopInTask(GameResultPagerNew outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.mplEnergyLayout != null) {
            // Made visible first, because popIn only scales the view and never changes its
            // visibility.
            outer.mplEnergyLayout.setVisibility(View.VISIBLE);
            Result2V2BubblePopInTask.popIn(outer.mplEnergyLayout);
        }
    }
}
