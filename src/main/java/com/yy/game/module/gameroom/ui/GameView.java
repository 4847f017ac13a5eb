/*
 * Builds the non-game layer of a game room into a given RelativeLayout. Subclasses choose whether
 * a top bar appears and where the expression bar goes. The views are built once setGameInfo runs
 * after a room helper is set, and the helper supplies the controllers that create each view. The
 * order of adding sets the drawing order: the emoji animation layer sits beneath the top bar, the
 * expression bar and the barrage, which are added later. showEmoji and setFullScreen then act on
 * the views created there.
 */
package com.yy.game.module.gameroom.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.base.logger.MLog;
import com.yy.game.bean.EmojiBean;
import com.yy.game.module.gameroom.barrageview.BarrageMessageView;
import com.yy.game.wight.GameEmotionAnimView;
import com.yy.hiyo.game.base.bean.GameInfo;

/**
 * 游戏房间的非游戏部分(顶栏、表情栏、弹幕、表情动画), 放在游戏窗口的扩展层上
 */
public abstract class GameView {
    /**
     * BAR_NONE adds no expression bar; BAR_BOTTOM puts a horizontal bar at the bottom centre;
     * BAR_SIDE puts a vertical bar at the end edge, centred vertically.
     */
    protected static final int BAR_NONE = 0;
    protected static final int BAR_BOTTOM = 1;
    protected static final int BAR_SIDE = 2;

    protected final Context context;
    protected final RelativeLayout parent;
    private final boolean withTopBar;
    private final int barPosition;
    protected GameRoomHelper roomHelper;
    protected GameInfo gameInfo;
    private View topBarView;
    private GameEmotionAnimView emotionView;

    protected GameView(Context context, RelativeLayout parent, boolean withTopBar, int barPosition) {
        this.context = context;
        this.parent = parent;
        this.withTopBar = withTopBar;
        this.barPosition = barPosition;
    }

    /**
     * Must be called before setGameInfo, otherwise no views are built.
     */
    public void setRoomHelper(GameRoomHelper helper) {
        this.roomHelper = helper;
    }

    /**
     * Same as setRoomHelper.
     */
    public void setViewListener(GameRoomHelper helper) {
        setRoomHelper(helper);
    }

    /**
     * The info is always stored, but views are built only when a helper, the info and the parent
     * are all present.
     */
    public void setGameInfo(GameInfo info) {
        this.gameInfo = info;
        if (roomHelper == null || info == null || parent == null) {
            return;
        }
        MLog.info("GameView", "build room view gid:%s", info.getGid());
        // The full-size layer for emoji animations is added first so the other views are drawn
        // above it.
        emotionView = new GameEmotionAnimView(context);
        parent.addView(emotionView, new RelativeLayout.LayoutParams(-1, -1));
        // The top bar controller is used without a null check, unlike the other two controllers.
        if (withTopBar) {
            topBarView = roomHelper.getTopBarController().createTopBar(info);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            add(topBarView, lp);
        }
        // Skipped when the layout has no bar or the helper supplies no expression bar controller.
        if (barPosition != BAR_NONE && roomHelper.getExpressionBarPresenter() != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
            View bar;
            if (barPosition == BAR_SIDE) {
                bar = roomHelper.getExpressionBarPresenter().createVerticalBar();
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                bar = roomHelper.getExpressionBarPresenter().createHorizontalBar();
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            add(bar, lp);
        }
        if (roomHelper.getBarrageViewPresenter() != null) {
            BarrageMessageView barrage = roomHelper.getBarrageViewPresenter().createMessageView(info);
            add(barrage, new RelativeLayout.LayoutParams(-1, -2));
        }
    }

    /**
     * A view can only have one parent, so it is detached first; otherwise addView would throw.
     */
    private void add(View view, RelativeLayout.LayoutParams lp) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.addView(view, lp);
    }

    /**
     * Ignored before setGameInfo has created the animation layer.
     */
    public void showEmoji(EmojiBean bean) {
        if (emotionView != null && bean != null) {
            emotionView.addEmotion(bean);
        }
    }

    /**
     * Full screen hides only the top bar; the other views stay.
     */
    public void setFullScreen(boolean full) {
        if (topBarView != null) {
            topBarView.setVisibility(full ? View.GONE : View.VISIBLE);
        }
    }
}
