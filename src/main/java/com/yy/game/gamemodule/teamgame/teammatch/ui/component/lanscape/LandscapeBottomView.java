/*
 * Landscape bottom bar for the team match screen. It holds a center button that switches between a
 * match look and a play look, a chat button, test buttons shown only in debuggable builds, an SVGA
 * guide animation and an invite tip bubble. One click handler routes each button by view id to the
 * BottomActionListener given through setActionListener. An outside trigger view bound with
 * bindTriggerView reports its clicks to the same listener. The invite tip scales in only while the
 * value last passed to setTriggerEnabled is true, and one reused runnable hides it three seconds
 * later unless hideInviteTips has already hidden it.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.component.lanscape;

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
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.game.base.teamgame.IInviteCallback;
import com.yy.hiyo.game.base.teamgame.InviteItem;

import java.util.List;

public class LandscapeBottomView extends YYRelativeLayout implements BottomActionView {
    /**
     * Rounded button whose background color and text are replaced by showMatchState and
     * showPlayState.
     */
    private TextView centerButton;
    private View chatButton;

    private BottomActionListener listener;
    private View inviteTipsView;
    private View inviteTipsArrow;
    private Animation tipsAnimation;
    private View triggerView;

    /**
     * Gate checked by showInviteTips; it starts false and only setTriggerEnabled changes it.
     */
    private boolean tipsAllowed;

    /**
     * Created once and reused, so hideInviteTips can cancel a pending delayed hide with
     * removeCallbacks on the same instance.
     */
    private HideTipsRunnable hideTipsTask;

    public LandscapeBottomView(Context context) {
        super(context);
        initView(context);
    }

    public LandscapeBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LandscapeBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private SVGAImageView guideSvga;

    /**
     * Every constructor ends here, so the layout is inflated and attached to this view before any
     * other method reaches the child views.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_land_bottom_operation, this, true);
        centerButton = findViewById(R.id.tv_center_btn);
        chatButton = findViewById(R.id.iv_chat_btn);
        inviteTipsView = findViewById(R.id.view_invite_tips);
        inviteTipsArrow = findViewById(R.id.iv_invite_tips_arrow);
        guideSvga = findViewById(R.id.svga_matching_guide);
        playButton = (Button) findViewById(R.id.test_play_btn);
        addButton = (Button) findViewById(R.id.test_add_btn);
        centerButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        // Shared by all four buttons and dispatched by view id; clicks made before a listener is
        // set are dropped.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener == null) {
                    return;
                }
                int id = v.getId();
                if(id == R.id.tv_center_btn) {
                    listener.onCenterButtonClick();
                }else if(id == R.id.iv_chat_btn) {
                    listener.onChatClick();
                } else if (id == R.id.test_play_btn) {
                    listener.onTestPlayClick();
                } else if (id == R.id.test_add_btn) {
                    listener.onTestAddClick();
                }
            }
        };
        centerButton.setOnClickListener(clickListener);
        chatButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        // Starts in the match look, so the center button has a background and text before any
        // state call arrives.
        showMatchState();
        // GONE rather than INVISIBLE, so in other builds the test buttons take no space in the
        // layout.
        if (RuntimeContext.sIsDebuggable) {
            playButton.setVisibility(VISIBLE);
            addButton.setVisibility(VISIBLE);
        }else {
            playButton.setVisibility(GONE);
            addButton.setVisibility(GONE);
        }
    }

    /**
     * Clicks on the bound view go straight to onTriggerClick on the listener, so setActionListener
     * has to come first.
     */
    public void bindTriggerView(View view) {
        triggerView = view;
        triggerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTriggerClick();
            }
        });
    }

    @Override
    public void setUnused(boolean unused) {

    }

    @Override
    public void setTriggerEnabled(boolean visible) {
        // Stored before the null check, so the tip gate updates even when no trigger view is
        // bound.
        tipsAllowed = visible;
        if(triggerView != null) {
            if(visible) {
                triggerView.setVisibility(GONE);
            } else {
                triggerView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void showMatchState() {
        // Each state call builds a fresh drawable; createButtonBackground derives the pressed
        // variant from the color given here.
        setBackgroundCompat(centerButton, createButtonBackground(0xFFFFC102));
        centerButton.setText(ResourceUtils.getString(R.string.team_game_btn_match));
    }

    @Override
    public void showPlayState() {
        setBackgroundCompat(centerButton, createButtonBackground(0xFFFF4A6D));
        centerButton.setText(ResourceUtils.getString(R.string.team_game_btn_play));
    }

    /**
     * Returns a pill shape with 24dp corners whose pressed color keeps the RGB of color but forces
     * alpha to 0xB2 (about 70% opaque): for example 0xFFFFC102 becomes 0xB2FFC102.
     */
    private Drawable createButtonBackground(int color) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable pressDrawable = new GradientDrawable();
        int pressColor = color & 0xFFFFFF | 0XB2000000;
        pressDrawable.setColor(pressColor);
        pressDrawable.setCornerRadius(ResolutionUtils.dip2Px(24f));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);

        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(color);
        normalDrawable.setCornerRadius(ResolutionUtils.dip2Px(24f));
        // The pressed entry must be added before this one, because StateListDrawable uses the
        // first entry that matches and the empty state set matches every state.
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    /**
     * setBackground exists from API 16 (Jelly Bean); older versions fall back to
     * setBackgroundDrawable.
     */
    private void setBackgroundCompat(View chatButton, Drawable drawable) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            chatButton.setBackground(drawable);
        } else {
            chatButton.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setCenterButtonVisible(boolean visible) {
        if(visible) {
            centerButton.setVisibility(VISIBLE);
        } else {
            centerButton.setVisibility(GONE);
        }
    }

    @Override
    public boolean isCenterButtonShown() {
        // Only VISIBLE counts, so INVISIBLE and GONE both report false, as does a missing button.
        if (centerButton != null && centerButton.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public void onInvitesChanged(List<InviteItem> invites) {

    }

    @Override
    public void setInviteCallback(IInviteCallback callback) {

    }

    @Override
    public void setReserved(boolean reserved) {

    }

    @Override
    public void setChatButtonVisible(boolean visible) {
        if(chatButton == null) {
            return;
        }

        if(visible) {
            chatButton.setVisibility(VISIBLE);
        } else {
            chatButton.setVisibility(GONE);
        }
    }

    @Override
    public void setGuideVisible(boolean visible) {
        if(guideSvga == null) {
            return;
        }

        // Loading is asynchronous: playback starts only once the resource arrives, and a failed
        // load leaves the view visible but still.
        if(visible) {
            guideSvga.setVisibility(VISIBLE);
            DyResLoader.INSTANCE.loadSvga(guideSvga, GameResources.landscapeGuideSvgaUrl, new ISvgaLoadCallback() {
                public void onFinished(SVGAVideoEntity videoItem) {
                    if(guideSvga != null) {
                        guideSvga.startAnimation();
                    }
                }

                public void onFailed(Exception e) {

                }
            });
        } else {
            // Hiding also stops playback, so the animation does not keep running while the view is
            // gone.
            guideSvga.setVisibility(GONE);
            guideSvga.stopAnimation();
        }
    }

    @Override
    public void showTrigger() {
        if (triggerView != null) {
            triggerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getChatView() {
        return chatButton;
    }

    @Override
    public void showInviteTips() {
        if(inviteTipsView == null) {
            return;
        }
        if(!tipsAllowed) {
            return;
        }
        // Pins the bubble to the parent top with no top margin, and clears any BELOW rule, since
        // passing 0 as the subject removes that rule.
        RelativeLayout.LayoutParams params = (LayoutParams) inviteTipsView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.BELOW, 0);
        params.topMargin = 0;

        inviteTipsView.setVisibility(VISIBLE);

        // A repeated show restarts the scale-in and cancels one that is still running.
        if(tipsAnimation != null && !tipsAnimation.hasEnded()) {
            tipsAnimation.cancel();
        }
        // Grows from zero to full size around its bottom center (pivot 0.5 and 1.0 of its own
        // size) over 200ms with ease-in-out.
        tipsAnimation = new ScaleAnimation(0f, 1f,
                                    0f, 1f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 1f);
        tipsAnimation.setDuration(200);
        tipsAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        inviteTipsView.setAnimation(tipsAnimation);
        tipsAnimation.start();

        if(hideTipsTask == null) {
            hideTipsTask = new HideTipsRunnable();
        }
        // Auto-hide after 3000ms; hideInviteTips removes any run still pending.
        postDelayed(hideTipsTask, 3000);
    }

    /**
     * Hides the tip only while it is still visible, so it does nothing when the tip was already
     * dismissed.
     */
    class HideTipsRunnable implements Runnable {

        @Override
        public void run() {
            if(inviteTipsView != null && inviteTipsView.getVisibility() == VISIBLE) {
                hideInviteTips();
            }
        }
    }

    @Override
    public void hideInviteTips() {
        // The animation is cancelled even when the tip view is missing. Nulling it afterwards
        // makes the next showInviteTips build a new one.
        if(tipsAnimation != null && !tipsAnimation.hasEnded()) {
            tipsAnimation.cancel();
        }
        if(inviteTipsView == null) {
            return;
        }
        tipsAnimation = null;
        if(hideTipsTask != null) {
            removeCallbacks(hideTipsTask);
        }
        inviteTipsView.setVisibility(GONE);
    }

    @Override
    public void setActionListener(BottomActionListener listener) {
        this.listener = listener;
    }


   private Button playButton;
    private Button addButton;
}
