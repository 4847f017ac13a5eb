/*
 * Mode chooser shown over a window. setModeList rebuilds one row per GameModeInfo in a centred
 * white column. A tap on an enabled row dismisses the overlay, then hands that mode to the
 * ModeSelectListener.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.popview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.base.utils.ResolutionUtils;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;

import java.util.List;

/** 列出游戏模式的弹窗; 由队长选择队伍的模式 */
public class ModePopView extends PopView {
    public interface ModeSelectListener {
        void onModeSelected(GameModeInfo modeInfo);
    }

    private final LinearLayout listView;
    /**
     * Optional; a pick with no listener still dismisses the pop-up.
     */
    private ModeSelectListener listener;

    public ModePopView(Context context) {
        this(context, null);
    }

    public ModePopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModePopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        listView.setBackgroundColor(Color.WHITE);
        // Gravity.CENTER in the FrameLayout params keeps the list centred, and taps on the dim
        // area around it reach PopView's dismiss.
        addView(listView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** 座位数少于队员数的模式显示为不可选 */
    public void setModeList(List<GameModeInfo> modes, int memberCount) {
        // Rows from a previous call are always dropped first, so a null list leaves the pop-up
        // empty.
        listView.removeAllViews();
        if (modes == null) {
            return;
        }
        int padding = ResolutionUtils.dip2Px(12);
        for (final GameModeInfo mode : modes) {
            TextView item = new TextView(getContext());
            item.setText(mode.getName());
            item.setTextColor(Color.BLACK);
            item.setPadding(padding, padding, padding, padding);
            // A mode is selectable when its player count is at least memberCount. With 3 members,
            // a 4-player mode is enabled and a 2-player mode is not.
            item.setEnabled(mode.getPlayerCount() >= memberCount);
            item.setOnClickListener(v -> {
                // Dismissal happens before the callback, so the overlay is already detached when
                // onModeSelected runs.
                dismiss();
                if (listener != null) {
                    listener.onModeSelected(mode);
                }
            });
            listView.addView(item);
        }
    }

    public void setModeSelectListener(ModeSelectListener listener) {
        this.listener = listener;
    }
}
