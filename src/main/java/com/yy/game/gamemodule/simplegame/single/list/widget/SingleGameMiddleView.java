/*
 * Shows today's best score and a tappable rank-entrance icon for a played game. When the info is
 * flagged disconnected, it shows a network-error line with "--" instead. The constructor stacks
 * three children in a centered vertical column. Taps on the icon go to whichever
 * EntranceClickListener was last set; with none set, a tap does nothing.
 */
package com.yy.game.gamemodule.simplegame.single.list.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.game.R;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddleInfo;

/**
 * 玩过的游戏在中间页上显示的战绩: 今日最佳, 以及进入每日排行的入口
 */
public class SingleGameMiddleView extends YYLinearLayout {
    private final YYTextView todayTitleView;
    private final YYTextView todayScoreView;
    private final YYImageView entranceView;
    private EntranceClickListener listener;

    public SingleGameMiddleView(Context context) {
        this(context, null);
    }

    public SingleGameMiddleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        todayTitleView = new YYTextView(context);
        todayTitleView.setTextColor(Color.WHITE);
        todayTitleView.setTextSize(14f);
        todayScoreView = new YYTextView(context);
        todayScoreView.setTextColor(Color.WHITE);
        todayScoreView.setTextSize(28f);
        entranceView = new YYImageView(context);
        entranceView.setImageResource(R.drawable.single_game_ranked_icon);
        // The lambda reads the listener field at click time, so setListener works whether it is
        // called before or after construction.
        entranceView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSingleGameDailyEntranceClick();
            }
        });
        // The icon is a 44dp square with a 10dp gap above it, below the score.
        int size = ResolutionUtils.dip2Px(44f);
        LinearLayout.LayoutParams entranceParams = new LinearLayout.LayoutParams(size, size);
        entranceParams.topMargin = ResolutionUtils.dip2Px(10f);
        // -2 is WRAP_CONTENT for both width and height.
        addView(todayTitleView, new LinearLayout.LayoutParams(-2, -2));
        addView(todayScoreView, new LinearLayout.LayoutParams(-2, -2));
        addView(entranceView, entranceParams);
    }

    public void setListener(EntranceClickListener listener) {
        this.listener = listener;
    }

    public void setData(SingleGameMiddleInfo info) {
        // A null info leaves whatever text was shown before.
        if (info == null) {
            return;
        }
        if (info.isDisconnect) {
            todayTitleView.setText(ResourceUtils.getString(R.string.network_error));
            todayScoreView.setText("--");
        } else {
            todayTitleView.setText(ResourceUtils.getString(R.string.single_game_best_of_today));
            // Negative todayBest values are shown as 0; for example, -1 prints "0".
            todayScoreView.setText(String.valueOf(Math.max(0, info.todayBest)));
        }
    }

    public interface EntranceClickListener {
        void onSingleGameDailyEntranceClick();
    }
}
