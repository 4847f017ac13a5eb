package com.yy.game.module.gameroom.topbar;

/**
 * 只有退出和双方头像的简单顶栏
 */
public class SimpleTopBarView extends TopBarViewBase {
    public SimpleTopBarView(TopBarCallback callback) {
        super(callback);
    }

    @Override
    protected boolean micVisible() {
        return false;
    }
}
