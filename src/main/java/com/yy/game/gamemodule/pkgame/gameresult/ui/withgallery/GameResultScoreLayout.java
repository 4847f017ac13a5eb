/*
 * Centred text view that shows the player's score and the other side's as "mine : other", tinted
 * by the player's result.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui.withgallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import com.yy.base.memoryrecycle.views.YYTextView;

/**
 * 相册结算页的比分, 颜色表示自己的输赢
 */
public class GameResultScoreLayout extends YYTextView {
    public GameResultScoreLayout(Context context) {
        this(context, null);
    }

    public GameResultScoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setScores(int mine, int other, GameResultState state) {
        setText(mine + " : " + other);
        // Green for WIN, red for LOSE, and gray for TIE or a null state.
        setTextColor(state == GameResultState.WIN ? Color.GREEN : state == GameResultState.LOSE ? Color.RED : Color.GRAY);
    }
}
