/*
 * Room layout with a top bar and an expression bar on the side.
 */
package com.yy.game.module.gameroom.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 2v2 横屏房间模板: 顶栏和侧边表情栏
 */
public class GameRoomViewLandscape extends GameView {
    public GameRoomViewLandscape(Context context, RelativeLayout parent) {
        super(context, parent, true, BAR_SIDE);
    }
}
