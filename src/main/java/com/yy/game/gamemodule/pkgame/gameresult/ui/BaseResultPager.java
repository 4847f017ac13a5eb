/*
 * Base layout for game result pages. It builds a bubble tooltip popup in every constructor,
 * repeatedly slides a player avatar sideways, and plays a one-shot SVGA animation over an anchor
 * view that subclasses supply through getAnchorView. The SVGA view is created lazily and placed
 * from the anchor's window location. When playback ends, it hides itself and restores the anchor's
 * visibility and enabled state from the flag given to showResultSvga.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.hago.SVGACallback;
import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.ui.widget.bubble.BubblePopupWindow;
import com.yy.appbase.ui.widget.bubble.BubbleTextView;
import com.yy.appbase.ui.widget.bubble.RelativePos;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.LanguageUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.dyres.inner.DResource;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

public class BaseResultPager extends YYRelativeLayout {
    protected SVGAImageView svgaView;
    protected BubblePopupWindow bubblePopup;
    protected BubbleTextView tipTextView;
    /**
     * Built once by createSlideAnimation and then reused; it stays null until a positive width is
     * seen.
     */
    private Animation showAnimation;
    /**
     * Written by showResultSvga before loading starts, and read only when playback finishes, to
     * decide whether the anchor comes back visible and enabled.
     */
    protected boolean shouldEnable = false;

    public BaseResultPager(Context context) {
        super(context);
        initViews();
    }

    public BaseResultPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseResultPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Touch cancelling is turned off in initViews, so the popup is scheduled to close through
     * setCancelOnLater, or earlier through dismissBubble.
     */
    protected void showBubbleAt(View view) {
        RelativePos relativePos = new RelativePos(0, 0);
        relativePos.setVerticalRelate(2);
        bubblePopup.showArrowTo(view, relativePos, 0, 10);
        bubblePopup.setCancelOnLater(5000);
    }

    protected void dismissBubble() {
        if (null != bubblePopup) {
            bubblePopup.dismiss();
        }
    }

    /**
     * Every constructor calls this, so bubblePopup and tipTextView are non-null once construction
     * ends. The layout is inflated without a parent because its root goes to the popup, not to
     * this layout.
     */
    private void initViews() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.game_result_like_textview, null);
        tipTextView = (BubbleTextView) contentView.findViewById(R.id.tv_like_tip);
        tipTextView.setFillColor(ResourceUtils.getColor(R.color.game_like_pop_color));
        tipTextView.setCornerRadius(ResolutionUtils.dip2Px(3));
        bubblePopup = new BubblePopupWindow(contentView, tipTextView);
        bubblePopup.setCancelOnTouch(false);
        bubblePopup.setCancelOnTouchOutside(false);
    }

    protected boolean isBubbleShowing(){
        return bubblePopup != null && bubblePopup.isShowing();
    }

    /**
     * The slide distance is the background width plus the avatar width, read inside a posted
     * main-thread task. For example, 200 + 60 gives 260 px, or -260 in right-to-left languages. A
     * total of zero creates no animation, so a later call can try again.
     */
    protected void animateAfterMeasure(final View backgroundView, final View playerAvatar){
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (backgroundView == null || playerAvatar == null)
                    return;
                int currentWidth = backgroundView.getMeasuredWidth() + playerAvatar.getMeasuredWidth();

                createSlideAnimation(currentWidth);
                if (showAnimation != null)
                    playerAvatar.startAnimation(showAnimation);
            }
        });
    }

    protected void cancelAnimation(){
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (showAnimation != null) {
                    showAnimation.cancel();
                }
            }
        });
    }


    /**
     * On a successful load the anchor is hidden while the SVGA plays. The statistics event fires
     * only when the resource is the same object as LIKE_POP_SVGA. A failed load changes nothing.
     */
    protected void showResultSvga(final DResource resource, final boolean enable) {
        this.shouldEnable = enable;
        ensureSvgaView();
        DyResLoader.INSTANCE.loadSvga(svgaView, resource, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity svgaVideoEntity) {
                svgaView.setVisibility(VISIBLE);
                if (getAnchorView() != null)
                    getAnchorView().setVisibility(GONE);
                svgaView.startAnimation();
                if (resource == GameResources.LIKE_POP_SVGA) {
                    HiidoStatis.reportEvent(HiidoEvent.obtain()
                            .eventId("20023779")
                            .put("function_id", "like_pop"));
                }
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    /**
     * Builds the view only once. It is 80 by 120 dp, centred over a 36 dp wide anchor with its
     * bottom level with a 45 dp tall anchor: x = anchorX - 22 dp and y = anchorY - 75 dp. Window
     * coordinates are used directly as translations here. With no anchor the location stays at (0,
     * 0).
     */
    protected void ensureSvgaView() {
        if (svgaView == null) {
            svgaView = new SVGAImageView(getContext());
            addView(svgaView, new RelativeLayout.LayoutParams(ResolutionUtils.dip2Px(80), ResolutionUtils.dip2Px(120)));
            int[] location = new int[2];
            if (getAnchorView() != null) {
                getAnchorView().getLocationInWindow(location);
            }
            svgaView.setTranslationX(
                    location[0] - (ResolutionUtils.dip2Px(80) - ResolutionUtils.dip2Px(36)) / 2);
            svgaView.setTranslationY(location[1] - (ResolutionUtils.dip2Px(120) - ResolutionUtils.dip2Px(45)));

            svgaView.setCallback(new SVGACallback(){
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    svgaView.setVisibility(GONE);
                    if (getAnchorView() != null) {
                        getAnchorView().setEnabled(shouldEnable);
                        getAnchorView().setVisibility(shouldEnable ? VISIBLE : GONE);
                    }
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int i, double v) {

                }
            });
            svgaView.setLoopCount(1);
        }
    }

    /**
     * Returns null here, so subclasses are expected to override it. With null, the SVGA sits
     * relative to (0, 0) and all anchor toggling is skipped.
     */
    public View getAnchorView() {
        return null;
    }

    /**
     * Only the first positive width is used, and later widths are ignored. The slide waits 1000
     * ms, runs for 500 ms, and repeats without end. Because fill-after is off, the avatar jumps
     * back to its start at the end of each pass.
     */
    private void createSlideAnimation(int width) {
        if (showAnimation == null) {
            if (width <= 0)
                return;
            if (LanguageUtils.isRtl())
                width = -width;
            showAnimation = new TranslateAnimation(0, width, 0, 0);
            showAnimation.setFillAfter(false);
            showAnimation.setRepeatCount(-1);
            showAnimation.setDuration(500);
            showAnimation.setStartOffset(1000);
        }
    }
}
