/*
 * Subclass of GameResultLandPager2 that adds no behaviour; its constructor only forwards the
 * context and controller.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.content.Context;

import com.yy.game.gamemodule.pkgame.gameresult.GameResultController;

/**
 * 横屏 2v2 的结算面板(结算页工厂用的名字), 即 GameResultLandPager2
 */
public class GameLandPager2Placeholder extends GameResultLandPager2 {
    public GameLandPager2Placeholder(Context context, GameResultController controller) {
        super(context, controller);
    }
}
