/*
 * Draws a page as one TextView row per item and rebuilds every row on each refresh. Subclasses
 * supply each row's title and click action.
 */
package com.yy.game.module.gameinvite.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.game.module.gameinvite.panel.bean.InviteItem2;

import java.util.ArrayList;
import java.util.List;

/** 游戏分享面板的一页: 每项一行可点击, 显示是否已邀请 */
abstract class InviteItemListView<T extends InviteItem2> extends LinearLayout {
    protected InviteClickListener listener;
    private final List<T> items = new ArrayList<>();

    InviteItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setInviteClickListener(InviteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen; null clears the page.
     */
    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        refresh();
    }

    public void refresh() {
        removeAllViews();
        for (T item : items) {
            TextView row = new TextView(getContext());
            // The check mark uses the clock at refresh time, so an expired invite keeps its mark
            // until the next refresh.
            row.setText(getTitle(item) + (item.state.isInvited() ? " ✓" : ""));
            row.setOnClickListener(v -> {
                // Clicks that happen before a listener is set are dropped.
                if (listener != null) {
                    onClick(item);
                }
            });
            addView(row);
        }
    }

    abstract String getTitle(T item);

    abstract void onClick(T item);
}
