/*
 * Holds the game view the presenter reads; the field may be null until set.
 */
package com.yy.game.base;

import com.yy.game.gamemodule.base.gameview.GameViewProvider;

/**
 * presenter 持有的游戏视图
 */
public class MvpViewHolder {
    public GameViewProvider<?> view;
}
