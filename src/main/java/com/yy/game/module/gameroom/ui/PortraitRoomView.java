/*
 * Portrait room layout with a top bar and an expression bar at the bottom.
 */
package com.yy.game.module.gameroom.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 竖屏房间模板: 顶栏和底部表情栏
 */
public class PortraitRoomView extends GameView {
    public PortraitRoomView(Context context, RelativeLayout parent) {
        super(context, parent, true, BAR_BOTTOM);
    }
}
