/*
 * Click handler for the join button on GameResultLandPager2 that asks the presenter to start
 * another game.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.view.View;

import com.yy.appbase.util.RepeatClickUtils;

class LandPager2JoinClickListener implements View.OnClickListener {
    final GameResultLandPager2 outer;

    LandPager2JoinClickListener(GameResultLandPager2 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // Throttled through RepeatClickUtils with the key game_result_click_both, which
        // Result2V2JoinClickListener also uses, so both pages share one repeat-click limit; a null
        // presenter drops the click.
        if (RepeatClickUtils.canRepeatClick("game_result_click_both", 500) && outer.presenter != null) {
            outer.presenter.onPlayGameClicked();
        }
    }
}
