// Stand-in for the host app's window (com.yy.framework.core.ui.AbstractWindow): a full-screen view with base, bar, ext and panel layers.
package com.yy.framework.core.ui;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public abstract class AbstractWindow extends FrameLayout {
    public enum WindowLayerType {
        ONLY_USE_BASE_LAYER, USE_ALL_LAYER
    }

    public static class WindowInfo {
        private boolean canPopByBackKey = true;

        public void setCanPopByBackKey(boolean can) {
            canPopByBackKey = can;
        }

        public boolean canPopByBackKey() {
            return canPopByBackKey;
        }
    }

    protected final UICallBacks mCallBacks;
    protected final WindowInfo mWindowInfo = new WindowInfo();
    private final String name;
    private final FrameLayout baseLayer;
    private FrameLayout barLayer;
    private RelativeLayout extLayer;
    private PanelLayer panelLayer;
    private int windowType;
    private int pushAnimationType;
    private int screenOrientationType = 1;
    protected boolean needFullScreen;
    private boolean singleTop = true;
    private boolean transparent;

    public AbstractWindow(Context context, UICallBacks callBacks, WindowLayerType layerType, String name) {
        super(context);
        mCallBacks = callBacks;
        this.name = name;
        baseLayer = new FrameLayout(context);
        addView(baseLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (layerType == WindowLayerType.USE_ALL_LAYER) {
            getBarLayer();
            getExtLayer();
            getPanelLayer();
        }
    }

    public String getName() {
        return name;
    }

    public ViewGroup getBaseLayer() {
        return baseLayer;
    }

    public ViewGroup getBarLayer() {
        if (barLayer == null) {
            barLayer = new FrameLayout(getContext());
            addView(barLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return barLayer;
    }

    public RelativeLayout getExtLayer() {
        if (extLayer == null) {
            extLayer = new RelativeLayout(getContext());
            addView(extLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return extLayer;
    }

    public PanelLayer getPanelLayer() {
        if (panelLayer == null) {
            panelLayer = new PanelLayer(getContext());
            addView(panelLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return panelLayer;
    }

    public int getWindowType() {
        return windowType;
    }

    public void setWindowType(int type) {
        windowType = type;
    }

    public void setPushAnimationType(int type) {
        pushAnimationType = type;
    }

    /** 0: landscape; any other value: portrait. */
    public int getScreenOrientationType() {
        return screenOrientationType;
    }

    public void setScreenOrientationType(int type) {
        screenOrientationType = type;
    }

    public boolean isNeedFullScreen() {
        return needFullScreen;
    }

    public void setNeedFullScreen(boolean need) {
        needFullScreen = need;
    }

    public void setNeedFullScreen(boolean need, boolean layoutInNotch) {
        needFullScreen = need;
    }

    public void setSingleTop(boolean singleTop) {
        this.singleTop = singleTop;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public AnimatorSet getPushAnimator(AbstractWindow newWindow) {
        return null;
    }

    public void onAttach() {
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    public void onDetached() {
    }

    /** Back key while this window is on top; true when the window consumed it. */
    public boolean handleBackPress() {
        return false;
    }
}
