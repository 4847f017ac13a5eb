/*
 * Vertical column of TextView rows, one per record; addRecord appends at the bottom, and
 * updateRecord and removeRecord address rows by their current child index.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 组队窗口首页上用户的战绩, 每项一行 */
public class RecordView extends LinearLayout {
    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void addRecord(String text, int color) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextColor(color);
        addView(line);
    }

    /** 标记第 index 项战绩为刚变化的 */
    public void updateRecord(int index) {
        // Every row is reset on each call, so only the given index stays bold. An index outside
        // the rows, such as -1, leaves all rows normal. The cast expects each child to come from
        // addRecord.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public void removeRecord(int index) {
        // Out-of-range indices are ignored. Removing index 0 of three rows shifts the others to 0
        // and 1, and a bold row stays bold.
        if (index >= 0 && index < getChildCount()) {
            removeViewAt(index);
        }
    }
}
