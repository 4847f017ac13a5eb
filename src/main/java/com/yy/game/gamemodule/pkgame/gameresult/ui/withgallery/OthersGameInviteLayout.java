/*
 * Plain LinearLayout subclass with only the two standard view constructors, so it can be built in
 * code or inflated from XML with attributes.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui.withgallery;

import android.content.Context;
import android.util.AttributeSet;

import com.yy.base.memoryrecycle.views.YYLinearLayout;

/**
 * 相册结算页上对方发来的再来一局邀请气泡的容器
 */
public class OthersGameInviteLayout extends YYLinearLayout {
    public OthersGameInviteLayout(Context context) {
        super(context);
    }

    public OthersGameInviteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
