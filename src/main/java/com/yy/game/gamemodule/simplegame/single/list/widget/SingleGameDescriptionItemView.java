/*
 * A vertical, centred pair of white text views: the game name at 16sp, then its description at
 * 13sp, 8dp below.
 */
package com.yy.game.gamemodule.simplegame.single.list.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;

/**
 * 没玩过的游戏在中间页上显示的玩法说明
 */
public class SingleGameDescriptionItemView extends YYLinearLayout {
    private final YYTextView titleView;
    private final YYTextView descView;

    public SingleGameDescriptionItemView(Context context) {
        this(context, null);
    }

    public SingleGameDescriptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new YYTextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16f);
        descView = new YYTextView(context);
        descView.setTextColor(Color.WHITE);
        descView.setTextSize(13f);
        descView.setGravity(Gravity.CENTER);
        // These params carry the 8dp top margin and are used only for descView, to space it below
        // the title. The title gets its own wrap-content params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.topMargin = ResolutionUtils.dip2Px(8f);
        addView(titleView, new LinearLayout.LayoutParams(-2, -2));
        addView(descView, params);
    }

    /**
     * Both values are shown as given; a TextView shows null as empty text.
     */
    public void setData(String gameName, String description) {
        titleView.setText(gameName);
        descView.setText(description);
    }
}
