/*
 * Runnable that fills in the coin, experience and multiplier texts held by a ShowResultTask and
 * then shows the result container.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import android.view.View;

import com.yy.base.utils.StringUtils;

/**
 * 结算动画后显示金币、经验和翻倍
 */
class ShowResultTextTask implements Runnable {
    final ShowResultTask task;

    ShowResultTextTask(ShowResultTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.helper.setCoinText(task.addSilverExp, StringUtils.safeParseLong(task.coinNum));
        // Negative experience is shown as +0.
        task.textSilverExp.setText("+" + Math.max(task.experience, 0));
        task.textSilverExp.setVisibility(View.VISIBLE);
        task.doubleSilverExp.setText("x" + task.time);
        // The multiplier only shows when time is above 1, so x1 stays hidden.
        task.doubleSilverExp.setVisibility(task.time > 1 ? View.VISIBLE : View.GONE);
        task.deuceContainer.setVisibility(View.VISIBLE);
    }
}
