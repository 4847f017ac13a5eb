/*
 * Quick-barrage panel. setBarrages fills a white column with one row per phrase plus a final "..."
 * row, and a small white block beside the column acts as the arrow. Quick rows call
 * onBarrageSelected with QUICK_COLOR, and the last row asks the listener to open input and
 * dismiss. Callers line the arrow up with their button through getArrowCenterY and setArrowTop.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.base.utils.ResolutionUtils;

import java.util.List;

/** 快捷弹幕(默认短语)和输入入口的面板, 带一个指向弹幕按钮的箭头 */
public class BarragePanelView extends LinearLayout {
    /** 面板事件; 快捷弹幕带着它的背景色发出 */
    public interface BarrageListener {
        /**
         * By default a quick pick is forwarded to onSend, so a listener that overrides only onSend
         * still receives it.
         */
        default void onBarrageSelected(String text, int bgColor) {
            onSend(text, bgColor);
        }

        default void onSend(String text, int bgColor) {
        }

        default void onInputClick() {
        }

        default void onPanelDismiss() {
        }
    }

    /**
     * Same value as the first entry of BarrageInputView's COLORS, so quick picks match the
     * composer's starting colour.
     */
    private static final int QUICK_COLOR = 0xFFFFC102;

    private final LinearLayout itemsView;
    private final View arrowView;
    /**
     * Field initializers run before the constructor body, so this value is ready when the arrow is
     * sized there.
     */
    private final int arrowHeight = ResolutionUtils.dip2Px(12);
    private BarrageListener listener;

    public BarragePanelView(Context context) {
        this(context, null);
    }

    public BarragePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarragePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsView = new LinearLayout(context);
        itemsView.setOrientation(VERTICAL);
        itemsView.setBackgroundColor(Color.WHITE);
        // LinearLayout defaults to horizontal, so the items take the remaining width and the arrow
        // sits to their right.
        addView(itemsView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        arrowView = new View(context);
        arrowView.setBackgroundColor(Color.WHITE);
        // The arrow block is half as wide as it is tall.
        LayoutParams arrowParams = new LayoutParams(arrowHeight / 2, arrowHeight);
        arrowParams.topMargin = ResolutionUtils.dip2Px(20);
        addView(arrowView, arrowParams);
    }

    public void setBarrages(List<String> barrages) {
        itemsView.removeAllViews();
        int padding = ResolutionUtils.dip2Px(8);
        for (final String text : barrages) {
            addItem(text, padding).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBarrageSelected(text, QUICK_COLOR);
                }
            });
        }
        // The "..." row is always last and is added even for an empty list. It reports
        // onInputClick then onPanelDismiss, while quick picks report no dismiss.
        addItem("...", padding).setOnClickListener(v -> {
            if (listener != null) {
                listener.onInputClick();
                listener.onPanelDismiss();
            }
        });
    }

    private TextView addItem(String text, int padding) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(Color.BLACK);
        item.setPadding(padding, padding, padding, padding);
        itemsView.addView(item);
        return item;
    }

    public void setBarrageListener(BarrageListener listener) {
        this.listener = listener;
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    public int getArrowCenterY() {
        // Gives the arrow centre measured from the panel top. For example, with arrowHeight 36 px
        // and topMargin 60 px, the centre is 60 + 18 = 78.
        return ((LayoutParams) arrowView.getLayoutParams()).topMargin + arrowHeight / 2;
    }

    public void setArrowTop(int top) {
        LayoutParams params = (LayoutParams) arrowView.getLayoutParams();
        params.topMargin = top;
        // Reassigning the params requests a new layout, so the arrow moves at once.
        arrowView.setLayoutParams(params);
    }
}
