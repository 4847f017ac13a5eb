/*
 * Room layout without a top bar or expression bar, keeping only the barrage and emoji animation.
 */
package com.yy.game.module.gameroom.ui;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 模板 3 的房间: 游戏自带界面, 只保留弹幕和表情动画
 */
public class GameRoomViewTypeB extends GameView {
    public GameRoomViewTypeB(Context context, RelativeLayout parent) {
        super(context, parent, false, BAR_NONE);
    }
}
