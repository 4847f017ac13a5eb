/*
 * Top bar for landscape games, using the default two seats.
 */
package com.yy.game.module.gameroom.topbar;

/**
 * 横屏游戏的顶栏
 */
public class LandscapeTopBarView extends TopBarViewBase {
    public LandscapeTopBarView(TopBarCallback callback) {
        super(callback);
    }
}
