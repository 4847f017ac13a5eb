/*
 * Lays out a barrage strip alongside a quick-message entrance button, inflated once in the
 * constructor. A click on the entrance is passed to a listener that can be set later. The barrage
 * strip is set up with argument 2 on each attach and cleared on each detach, and setTopMargin
 * moves the strip down.
 */
package com.yy.game.module.gameroom.barrageview;

import android.content.Context;
import android.view.View;

import com.yy.appbase.widget.barrage.Barrage;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.game.R;
import com.yy.game.gamemodule.teamgame.teammatch.ui.widget.BarrageShowTransView;

/**
 * 只有barrage的弹幕
 */
public class BarrageMessageView extends YYRelativeLayout {
    private BarrageShowTransView barrageView;
    private RecycleImageView entranceButton;
    private EntranceClickListener listener;

    public BarrageMessageView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        // Inflating with this view as root attaches the layout as its child, so the child views
        // can be found right after.
        View mRootView = inflate(context, R.layout.game_message_layout, this);
        barrageView = mRootView.findViewById(R.id.view_barrage_show);
        entranceButton = mRootView.findViewById(R.id.message_entrance);
        entranceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set after construction and may still be null, in which case the
                // click is ignored.
                if (listener != null) {
                    listener.onEntranceClick();
                }
            }
        });
    }

    public void addBarrage(String avatar, String msg, int bgColor) {
        // Wraps avatar, text and background colour into one Barrage. The controller passes -1 as
        // the colour for its local echo.
        barrageView.addBarrage(Barrage.builder().avatar(avatar).msg(msg).bgColor(bgColor).build());
    }

    public void setEntranceVisible(boolean show) {
        if (entranceButton != null) {
            // INVISIBLE keeps the button's space, so hiding it does not shift the rest of the
            // layout.
            entranceButton.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, paired with clear() on detach, so a view that is reattached starts
        // again with a freshly set-up barrage strip.
        barrageView.initBarrageView(2);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        barrageView.clear();
    }

    /**
     * 调整topMargin
     */
    public void setTopMargin(int topMargin) {
        if (barrageView != null) {
            // Casts to MarginLayoutParams. Calling setLayoutParams afterwards is what applies the
            // new margin.
            MarginLayoutParams params = (MarginLayoutParams) barrageView.getLayoutParams();
            params.topMargin = topMargin;
            barrageView.setLayoutParams(params);
            MLog.info("MessageBarrageView", "updateBarrageView, marginTop:%d", topMargin);
        }
    }

    public void setListener(EntranceClickListener listener) {
        this.listener = listener;
    }

    public interface EntranceClickListener {
        void onEntranceClick();
    }
}
