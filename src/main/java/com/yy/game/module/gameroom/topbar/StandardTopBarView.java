/*
 * Default 2v2 top bar; it gets its four seats from TopBar2v2ViewBase.
 */
package com.yy.game.module.gameroom.topbar;

/**
 * 2v2 默认房间的顶栏
 */
public class StandardTopBarView extends TopBar2v2ViewBase {
    public StandardTopBarView(TopBarCallback callback) {
        super(callback);
    }
}
