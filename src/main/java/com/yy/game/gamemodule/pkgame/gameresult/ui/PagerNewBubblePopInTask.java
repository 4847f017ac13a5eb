/*
 * Runnable that plays the shared bubble pop-in animation on GameResultPagerNew's otherBubble1; a
 * null bubble is ignored.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

class PagerNewBubblePopInTask implements Runnable {
    final GameResultPagerNew outer;

    PagerNewBubblePopInTask(GameResultPagerNew outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Result2V2BubblePopInTask.popIn(outer.otherBubble1);
    }
}
