/*
 * Runnable that plays the bubble pop-in animation on the default view's otherBubbleLayout1; popIn
 * ignores a null layout.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

class DefaultViewBubblePopInTask implements Runnable {
    final GameResultDefaultView outer;

    DefaultViewBubblePopInTask(GameResultDefaultView outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        Result2V2BubblePopInTask.popIn(outer.otherBubbleLayout1);
    }
}
