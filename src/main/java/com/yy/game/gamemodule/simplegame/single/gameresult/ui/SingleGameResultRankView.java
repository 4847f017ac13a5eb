/*
 * Shows the result-page ranking as a vertical stack, with one row view per rank item.
 */
package com.yy.game.gamemodule.simplegame.single.gameresult.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.game.gamemodule.simplegame.single.model.SingleGameResultRankItem;

import java.util.List;

/**
 * 结算页排行榜: 每个名次一行 {@link SingleGameResultRankItemView}
 */
public class SingleGameResultRankView extends YYLinearLayout {

    public SingleGameResultRankView(Context context) {
        this(context, null);
    }

    public SingleGameResultRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setRanks(List<SingleGameResultRankItem> ranks) {
        // Old rows are removed first, so each call replaces the list instead of adding to it. A
        // null list leaves the view empty.
        removeAllViews();
        if (ranks == null) {
            return;
        }
        for (SingleGameResultRankItem item : ranks) {
            // Null entries are skipped, so there can be fewer rows than list items.
            if (item == null) {
                continue;
            }
            SingleGameResultRankItemView itemView = new SingleGameResultRankItemView(getContext());
            addView(itemView, new LinearLayout.LayoutParams(-1, -2));
            // Each row gets full width and wrapped height, and is bound right after it is added.
            itemView.bindData(item);
        }
    }
}
