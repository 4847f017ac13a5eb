package com.yy.game.gamemodule.pkgame.gameresult.ui;

class FeClosure13 implements Runnable {
    final GameResultPagerNew outer;

    FeClosure13(GameResultPagerNew outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        AjClosure15.popIn(outer.otherBubble1);
    }
}
