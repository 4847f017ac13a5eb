/*
 * Top bar for portrait games, using the default two seats.
 */
package com.yy.game.module.gameroom.topbar;

/**
 * 竖屏游戏的顶栏
 */
public class PortraitTopBarView extends TopBarViewBase {
    public PortraitTopBarView(TopBarCallback callback) {
        super(callback);
    }
}
