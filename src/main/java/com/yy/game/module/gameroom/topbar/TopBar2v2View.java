/*
 * Top bar for 2v2 room templates; it inherits the four-seat layout.
 */
package com.yy.game.module.gameroom.topbar;

/**
 * 2v2 房间模板的顶栏
 */
public class TopBar2v2View extends TopBar2v2ViewBase {
    public TopBar2v2View(TopBarCallback callback) {
        super(callback);
    }
}
