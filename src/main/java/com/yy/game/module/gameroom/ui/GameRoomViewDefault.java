/*
 * Room view with only the top bar; it has no expression bar.
 */
package com.yy.game.module.gameroom.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 默认房间: 只有顶栏
 */
public class GameRoomViewDefault extends GameView {
    public GameRoomViewDefault(Context context, RelativeLayout parent) {
        super(context, parent, true, BAR_NONE);
    }
}
