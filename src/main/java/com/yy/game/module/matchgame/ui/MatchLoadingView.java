/*
 * Full-size download page: a centered column with the game name, a 0–100 horizontal progress bar,
 * one tip line and a cancel text. show fills the page and makes it visible, and setProgress moves
 * the bar. Both the cancel action and the tip text come from the Callback given to setCallback.
 * Without a callback, cancel does nothing and the tip stays empty.
 */
package com.yy.game.module.matchgame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResourceUtils;
import com.yy.game.R;
import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.List;

/**
 * 匹配前下载游戏时的加载页: 游戏名、进度、提示语和取消
 */
public class MatchLoadingView extends YYFrameLayout {
    private final TextView nameTv;
    private final ProgressBar progressBar;
    private final TextView tipsTv;
    private Callback callback;

    public MatchLoadingView(Context context) {
        this(context, null);
    }

    public MatchLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        nameTv = new YYTextView(context);
        content.addView(nameTv);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is read as a percentage. ProgressBar clamps values outside 0–100, so 150 shows
        // a full bar.
        progressBar.setMax(100);
        content.addView(progressBar, new LinearLayout.LayoutParams(-1, -2));
        tipsTv = new YYTextView(context);
        content.addView(tipsTv);
        TextView cancel = new YYTextView(context);
        cancel.setText(ResourceUtils.getString(R.string.str_button_cancel));
        cancel.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
        content.addView(cancel);
        addView(content, new LayoutParams(-1, -1));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The callback must be set before this call, because the tip is read only here. Only the first
     * tip is used, and a null or empty list leaves the line blank. A null gameInfo shows an empty
     * name, and the bar is reset to 0 each time.
     */
    public void show(GameInfo gameInfo) {
        setVisibility(VISIBLE);
        nameTv.setText(gameInfo != null ? gameInfo.getGname() : "");
        setProgress(0);
        List<String> tips = callback != null ? callback.getLoadingTips() : null;
        tipsTv.setText(tips != null && !tips.isEmpty() ? tips.get(0) : "");
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public interface Callback {
        void onCancel();

        List<String> getLoadingTips();
    }
}
