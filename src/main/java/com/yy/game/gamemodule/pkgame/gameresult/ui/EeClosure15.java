package com.yy.game.gamemodule.pkgame.gameresult.ui;

class EeClosure15 implements Runnable {
    final GameResultDefaultView outer;

    EeClosure15(GameResultDefaultView outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        AjClosure15.popIn(outer.otherBubbleLayout1);
    }
}
