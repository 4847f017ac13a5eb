/*
 * Room layout with a top bar and an expression bar at the bottom.
 */
package com.yy.game.module.gameroom.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 2v2 竖屏房间模板: 顶栏和底部表情栏
 */
public class GameRoomViewTypeA extends GameView {
    public GameRoomViewTypeA(Context context, RelativeLayout parent) {
        super(context, parent, true, BAR_BOTTOM);
    }
}
