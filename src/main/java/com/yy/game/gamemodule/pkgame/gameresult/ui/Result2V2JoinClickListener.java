/*
 * Click handler for the 2v2 result page's join button; it uses the same throttle key as
 * LandPager2JoinClickListener, so the two pages share one repeat-click limit.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.view.View;

import com.yy.appbase.util.RepeatClickUtils;

class Result2V2JoinClickListener implements View.OnClickListener {
    final GameResult2V2Page outer;

    Result2V2JoinClickListener(GameResult2V2Page outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        // A null presenter drops the click.
        if (RepeatClickUtils.canRepeatClick("game_result_click_both", 500) && outer.presenter != null) {
            outer.presenter.onPlayGameClicked();
        }
    }
}
