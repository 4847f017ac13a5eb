/*
 * Builds the bottom action bar of the team matching screen: a center button with a match look and
 * a play look, a cancel control, a chat button, an invite list, an invite tip bubble and a guide
 * animation. Clicks on all five buttons go through one shared handler to the BottomActionListener
 * given by setListener, and clicks before that are dropped. The invite tip is placed by the flag
 * that setInviteListShown records. It scales in and is hidden after three seconds by a reused
 * TipsHideTask, or earlier by hideInviteTips. Debuggable builds also show two test buttons.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.component.normal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.base.env.RuntimeContext;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.game.gamemodule.teamgame.teammatch.ui.base.BottomActionView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.widget.InviteListView;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.game.base.teamgame.IInviteCallback;
import com.yy.hiyo.game.base.teamgame.InviteItem;

import java.util.List;

public class NormalBottomView extends YYRelativeLayout implements BottomActionView {

    private TextView centerButton;// 匹配按钮
    private View cancelView;// 取消匹配
    private View chatButton;// 聊天按钮
    private BottomActionListener listener;
    private boolean inviteListShown;

    private View inviteTipsView;// 邀请tips
    private View inviteTipsArrow;// 邀请tips 箭头
    private Animation tipsAnimation;
    private TipsHideTask hideTipsTask;

    private InviteListView inviteList;// 邀请列表
    private SVGAImageView guideSvga;// 引导动画
    private Button testPlayButton, testAddButton;

    public NormalBottomView(Context context) {
        super(context);
        initView(context);
    }

    public NormalBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NormalBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so all child fields are set before any interface method can
     * run. It ends by calling showMatchButton, so the center button always starts in the match
     * look.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_operation, this, true);
        centerButton = findViewById(R.id.tv_center_btn);
        cancelView = findViewById(R.id.iv_matching_cancel);
        chatButton = findViewById(R.id.iv_chat_btn);
        inviteTipsView = findViewById(R.id.view_invite_tips);
        inviteTipsArrow = findViewById(R.id.iv_invite_tips_arrow);
        inviteList = findViewById(R.id.view_invite);
        guideSvga = findViewById(R.id.svga_matching_guide);
        testPlayButton = findViewById(R.id.test_play_btn);
        testAddButton = findViewById(R.id.test_add_btn);

        // 设置字体
        centerButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));

        // A single handler serves all five buttons and branches on the view id. It reads the
        // listener field at click time, so setListener may be called any time after construction.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (v.getId() == R.id.tv_center_btn) {
                    listener.onCenterButtonClick();
                } else if (v.getId() == R.id.iv_matching_cancel) {
                    listener.onCancelClick();
                } else if (v.getId() == R.id.iv_chat_btn) {
                    listener.onChatClick();
                } else if (v.getId() == R.id.test_play_btn) {
                    listener.onTestPlayClick();
                } else if (v.getId() == R.id.test_add_btn) {
                    listener.onTestAddClick();
                }
            }
        };
        centerButton.setOnClickListener(onClickListener);
        cancelView.setOnClickListener(onClickListener);
        chatButton.setOnClickListener(onClickListener);
        testPlayButton.setOnClickListener(onClickListener);
        testAddButton.setOnClickListener(onClickListener);
        showMatchButton();

        // The two test buttons show only when RuntimeContext.sIsDebuggable is set, and are GONE
        // otherwise, so they take no layout space.
        if (RuntimeContext.sIsDebuggable) {
            testPlayButton.setVisibility(View.VISIBLE);
            testAddButton.setVisibility(View.VISIBLE);
        } else {
            testPlayButton.setVisibility(View.GONE);
            testAddButton.setVisibility(View.GONE);
        }
    }

    /**
     * showInviteTips reads the stored flag later, so this must be called before showing the tip if
     * the tip is to be placed correctly. True hides the invite list and false shows it; the cancel
     * control ends up GONE in both cases.
     */
    @Override
    public void setInviteListShown(boolean shown) {
        inviteListShown = shown;
        if (shown) {
            cancelView.setVisibility(GONE);
            inviteList.setVisibility(GONE);
        } else {
            cancelView.setVisibility(GONE);
            inviteList.setVisibility(VISIBLE);
        }
    }

    @Override
    public void showMatchButton() {
        // Opaque yellow normal state; createButtonBackground derives a pressed state of 0xb2ffc102
        // from it.
        setBackgroundCompat(centerButton, createButtonBackground(0xffffc102));
        centerButton.setText(ResourceUtils.getString(R.string.team_game_btn_match));
    }

    @Override
    public void showPlayButton() {
        setBackgroundCompat(centerButton, createButtonBackground(0xffff4a6d));
        centerButton.setText(ResourceUtils.getString(R.string.team_game_btn_play));
    }

    /**
     * Returns a two-state background with 24dp rounded corners. The pressed variant keeps the RGB
     * of the given color and replaces its alpha with 0xb2, about 70% opacity: 0xffff4a6d becomes
     * 0xb2ff4a6d. The pressed state is added first because StateListDrawable uses the first
     * matching entry, and the empty state set matches every state. In the reverse order the
     * pressed look would never appear.
     */
    private Drawable createButtonBackground(int color) {
        StateListDrawable drawable = new StateListDrawable();
        // 按下
        GradientDrawable pressedBgDrawable = new GradientDrawable();
        pressedBgDrawable.setColor(0xb2000000 | (color & 0xffffff));
        pressedBgDrawable.setCornerRadius(ResolutionUtils.dip2Px(24));
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedBgDrawable);

        // 普通状态
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(color);
        bgDrawable.setCornerRadius(ResolutionUtils.dip2Px(24));
        drawable.addState(new int[]{}, bgDrawable);

        return drawable;
    }

    /**
     * View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
     * setBackgroundDrawable.
     */
    private void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the views around it do not shift.
     * isCenterButtonVisible reports false in both hidden cases.
     */
    @Override
    public void setCenterButtonVisible(boolean visible) {
        if (visible) {
            centerButton.setVisibility(View.VISIBLE);
        } else {
            centerButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setChatButtonVisible(boolean visible) {
        if (chatButton == null) {
            return;
        }

        if (visible) {
            chatButton.setVisibility(View.VISIBLE);
        } else {
            chatButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setInviteListVisible(boolean visible) {
        if (visible) {
            inviteList.setVisibility(VISIBLE);
        } else {
            inviteList.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void showInviteTips() {
        if (inviteTipsView == null) {
            return;
        }

        // 修改tips位置
        RelativeLayout.LayoutParams arrowLp = (LayoutParams) inviteTipsView.getLayoutParams();
        // Layout params persist between calls, so each branch clears the other branch's rule with
        // addRule(verb, 0). Without this, ALIGN_PARENT_TOP and ABOVE could both stay active. With
        // the list flag set, the tip sits 50dp below the top of the parent with no arrow.
        // Otherwise it sits just above the invite list with its arrow shown.
        if (inviteListShown) {
            arrowLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            arrowLp.topMargin = ResolutionUtils.dip2Px(50);
            arrowLp.addRule(RelativeLayout.ABOVE, 0);
            inviteTipsArrow.setVisibility(View.INVISIBLE);
        } else {
            arrowLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            arrowLp.topMargin = 0;
            arrowLp.addRule(RelativeLayout.ABOVE, R.id.view_invite);
            inviteTipsArrow.setVisibility(View.VISIBLE);
        }

        inviteTipsView.setVisibility(View.VISIBLE);
        // A scale still running from an earlier call is cancelled before a new one replaces it.
        if (tipsAnimation != null && !tipsAnimation.hasEnded()) {
            tipsAnimation.cancel();
        }
        // Grows from zero to full size on both axes over 200ms, pivoting on the horizontal center
        // and bottom edge of the tip, so it appears to rise out of the arrow.
        tipsAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 1f);
        tipsAnimation.setDuration(200);
        tipsAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        inviteTipsView.setAnimation(tipsAnimation);
        tipsAnimation.start();
        // The task is created once and reused. Because it is always the same Runnable,
        // removeCallbacks in hideInviteTips removes every pending post of it.
        if (hideTipsTask == null) {
            hideTipsTask = new TipsHideTask();
        }
        postDelayed(hideTipsTask, 3000);
    }

    @Override
    public void hideInviteTips() {
        // Clearing tipsAnimation afterwards makes the next showInviteTips build a fresh animation.
        // Removing the pending task keeps a hide that is already queued from firing after a later
        // show.
        if (tipsAnimation != null && !tipsAnimation.hasEnded()) {
            tipsAnimation.cancel();
        }
        if (inviteTipsView == null) {
            return;
        }
        tipsAnimation = null;
        if (hideTipsTask != null) {
            removeCallbacks(hideTipsTask);
        }
        inviteTipsView.setVisibility(GONE);
    }

    @Override
    public void showCancelButton() {
        if (cancelView != null) {
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getChatButton() {
        return chatButton;
    }

    @Override
    public void setListener(BottomActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setInviteItems(List<InviteItem> list) {
        if (inviteList != null) {
            inviteList.setInviteItems(list);
        }
    }

    @Override
    public void setInviteCallback(IInviteCallback callback) {
        if (inviteList != null) {
            inviteList.setInviteCallback(callback);
        }
    }

    @Override
    public void setGuideVisible(boolean visible) {
        if (guideSvga == null) {
            return;
        }

        // When shown, the guide is loaded through DyResLoader from
        // GameResources.landscapeGuideSvgaUrl on every call. It starts playing only once loading
        // finishes, and onFailed does nothing, so the view stays visible without playing. When
        // hidden, playback stops.
        if (visible) {
            guideSvga.setVisibility(View.VISIBLE);
            DyResLoader.INSTANCE.loadSvga(guideSvga, GameResources.landscapeGuideSvgaUrl, new ISvgaLoadCallback() {
                @Override
                public void onFinished(SVGAVideoEntity svgaVideoEntity) {
                    // The callback may arrive after this view's state has changed, so the field is
                    // checked again before playing.
                    if (guideSvga != null) {
                        guideSvga.startAnimation();
                    }
                }

                @Override
                public void onFailed(Exception e) {

                }
            });
        } else {
            guideSvga.setVisibility(View.GONE);
            guideSvga.stopAnimation();
        }
    }

    @Override
    public boolean isCenterButtonVisible() {
        // Only VISIBLE counts; both INVISIBLE and GONE return false.
        if (centerButton != null && centerButton.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public void setInviteListEnabled(boolean enabled) {
        if (inviteList != null) {
            inviteList.setInviteEnabled(enabled);
        }
    }

    /**
     * 邀请提示，自动隐藏
     */
    class TipsHideTask implements Runnable {

        @Override
        public void run() {
            // Runs three seconds after showInviteTips. It hides the tip only if it is still
            // visible, so a tip that was already hidden is left alone.
            if (inviteTipsView != null && inviteTipsView.getVisibility() == VISIBLE) {
                hideInviteTips();
            }
        }
    }
}
