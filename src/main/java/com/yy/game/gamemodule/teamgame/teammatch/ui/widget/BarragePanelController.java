/*
 * Shows a pop-up list of barrage texts beside a bar view, places it on screen, and animates it in
 * and out. setBarrages or setItems stores the texts and marks the panel dirty. show then builds a
 * new BarragePanelView when none exists or the texts changed, sizes it through the
 * PanelLayoutProvider, lines its arrow up with the bar's vertical center, and scales it in from
 * the arrow. hide, a click on the container and the panel's own dismiss callback all end in
 * dismissPanel, which hides the container and clears showing; selections from the panel go on to
 * the outside listener.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.utils.LanguageUtils;
import com.yy.base.utils.ResolutionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>弹幕的控制管理类</p>
 *
 */
public class BarragePanelController implements BarragePanelView.BarrageListener {
    private Context context;
    private BarragePanelView barragePanelView;
    private FrameLayout container;

    /**
     * Own copy of the texts: setBarrages clears and refills it instead of holding on to the
     * caller's list.
     */
    private List<String> barrageTexts = new ArrayList<>();
    private BarragePanelView.BarrageListener listener;
    private long animDuration = 150l;
    /**
     * Set when the texts change so the next show builds a new panel view; createPanel clears it
     * again.
     */
    private boolean dirty = false;
    private boolean showing = false;
    /**
     * Cached measured height of the panel, where 0 means not measured yet; setBarrages resets it
     * so the new texts are measured on the next show.
     */
    private int panelHeight = 0;
    /**
     * Smallest gap kept between the bottom of the panel and the bottom of the screen.
     */
    private int marginPx = ResolutionUtils.dip2Px(10);
    
    /**弹幕布局提供者*/
    private PanelLayoutProvider layoutProvider;

    public interface PanelLayoutProvider {

        /**
         * 弹幕面板的宽度
         */
        int getPanelWidth(View view);

        /**
         * 弹幕面板的左边距
         */
        int getLeftMargin(View view);

    }
    
    /**
     * Default layout: the panel takes the screen width minus one bar width on each side, with a
     * left margin of one bar width; e.g. a 1080 px screen and a 100 px bar give width 880 and left
     * margin 100.
     */
    private class DefaultPanelLayout implements PanelLayoutProvider{

        @Override
        public int getPanelWidth(View view) {
            return ResolutionUtils.getScreenWidth(context) - view.getWidth()*2;
        }

        @Override
        public int getLeftMargin(View view) {
            return view.getWidth();
        }
    }

    /**
     * The container starts GONE, and any click on it closes the panel with animation.
     */
    public BarragePanelController(Context context) {
        layoutProvider = new DefaultPanelLayout();

        this.context = context;
        container = new YYFrameLayout(context);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide(true);
            }
        });
        container.setVisibility(View.GONE);
    }

    public void setBarrages(List<String> barrageTexts) {
        this.barrageTexts.clear();
        this.barrageTexts.addAll(barrageTexts);
        dirty = true;
        panelHeight = 0;
    }

    public void setLayoutProvider(PanelLayoutProvider layoutProvider) {
        this.layoutProvider = layoutProvider;
    }

    /**
     * Adds the panel with WRAP_CONTENT FrameLayout params, which show later casts back to
     * FrameLayout.LayoutParams to set the width and margins.
     */
    private void createPanel() {
        barragePanelView = new BarragePanelView(context);
        barragePanelView.setBarrages(barrageTexts);
        barragePanelView.setBarrageListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(barragePanelView, layoutParams);
        dirty = false;
    }

    public void setListener(BarragePanelView.BarrageListener listener) {
        this.listener = listener;
    }

    public View getContainer() {
        return container;
    }

    public View getView() {
        return getContainer();
    }

    public void setItems(List<String> items) {
        setBarrages(items);
    }

    /**
     * Does nothing when the layout provider is null, which setLayoutProvider allows.
     */
    public void show(View barView) {
        if(layoutProvider == null){
            return;
        }

        if (barragePanelView == null || dirty) {
            createPanel();
        }

        MLog.info("BarragePanel", "show");

        container.setVisibility(View.VISIBLE);

        int leftMargin = layoutProvider.getLeftMargin(barView);
        int panelWidth = layoutProvider.getPanelWidth(barView);

        FrameLayout.LayoutParams barrageParams = (FrameLayout.LayoutParams) barragePanelView.getLayoutParams();
        barrageParams.width = panelWidth;
        barrageParams.gravity = Gravity.LEFT | Gravity.TOP;
        barrageParams.leftMargin = leftMargin;
        barragePanelView.setLayoutParams(barrageParams);

        int[] location = new int[2];
        barView.getLocationOnScreen(location);

        // Puts the arrow's center level with the bar's center; e.g. bar top at screen y 800, bar
        // height 60 and arrow center 40 give topMargin 800 - 40 + 30 = 790.
        int topMargin = location[1] - barragePanelView.getArrowCenterY() + barView.getHeight() / 2;

        // Measured once for each set of texts, with the width capped at panelWidth and the height
        // left unbounded.
        if (panelHeight <= 0){
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int width = View.MeasureSpec.makeMeasureSpec(panelWidth, View.MeasureSpec.AT_MOST);

            barragePanelView.measure(width, height);

            panelHeight = barragePanelView.getMeasuredHeight();
        }

        int screenHeight = ResolutionUtils.getScreenHeight(context);

        // Example: screen height 1200, panel 500, gap 30 and topMargin 790 give 1320 > 1200, so
        // topMargin becomes 670 and, with arrow height 20, arrowY = 800 - 670 + (60 - 20) / 2 =
        // 150, which keeps the arrow on the bar.
        if (topMargin + panelHeight + marginPx > screenHeight){
            //如果布局的底部距离屏幕底部的距离 小于marginPx,移动到底部
            topMargin = screenHeight - panelHeight - marginPx;

            int arrowY = location[1] - topMargin + (barView.getHeight() - barragePanelView.getArrowHeight()) / 2;

            barragePanelView.setArrowTop(arrowY);
        }

        // Written into the same params object that was passed to setLayoutParams above.
        barrageParams.topMargin = topMargin;

        barragePanelView.setVisibility(View.VISIBLE);

        showing = true;

        // Scales from zero to full size around a pivot on the panel's right edge in left-to-right
        // layouts (left edge otherwise), at the arrow's height, so the panel grows out of the
        // arrow; fillAfter keeps the final scale.
        Animation anim = new ScaleAnimation(0, 1, 0, 1,
                ScaleAnimation.RELATIVE_TO_SELF, LanguageUtils.isLtr() ? 1f : 0f,
                ScaleAnimation.ABSOLUTE, barragePanelView.getArrowCenterY());
        anim.setDuration(animDuration);
        anim.setFillAfter(true);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        barragePanelView.startAnimation(anim);
    }

    /**
     * Acts only while showing. With animation the panel shrinks toward the same pivot and
     * dismissPanel runs after animDuration (150 ms); without it, dismissPanel runs at once.
     */
    public void hide(boolean animation) {
        if (barragePanelView != null && showing) {
            MLog.info("BarragePanel", "hide");
            if (animation) {
                Animation anim = new ScaleAnimation(1, 0, 1, 0,
                        ScaleAnimation.RELATIVE_TO_SELF, LanguageUtils.isLtr() ? 1f : 0f,
                        ScaleAnimation.ABSOLUTE, barragePanelView.getArrowCenterY());
                anim.setDuration(animDuration);
                anim.setFillAfter(true);
                anim.setInterpolator(new AccelerateInterpolator());
                barragePanelView.startAnimation(anim);

                barragePanelView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissPanel();
                    }
                }, animDuration);
            } else {
                dismissPanel();
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void onBarrageSelected(String content, int index) {
        if (listener != null) {
            listener.onBarrageSelected(content, index);
        }
    }

    /**
     * Called by the panel itself: the panel is hidden here first and the outside listener is told
     * afterwards.
     */
    @Override
    public void onPanelDismiss() {
        dismissPanel();
        if (listener != null) {
            listener.onPanelDismiss();
        }
    }

    /**
     * The null check covers a dismiss that comes before any show has built the panel.
     */
    private void dismissPanel() {
        if (barragePanelView == null) {
            return;
        }
        barragePanelView.setVisibility(View.INVISIBLE);
        container.setVisibility(View.GONE);
        showing = false;
    }
}
