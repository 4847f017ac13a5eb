/*
 * Simple top bar, using the base class's default two seats.
 */
package com.yy.game.module.gameroom.topbar;

/**
 * 简单顶栏: 退出、麦克风和双方头像
 */
public class SimpleTopBarView extends TopBarViewBase {
    public SimpleTopBarView(TopBarCallback callback) {
        super(callback);
    }
}
