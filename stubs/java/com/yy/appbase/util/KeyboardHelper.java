// Stand-in for the host app's soft keyboard watcher (com.yy.appbase.util.KeyboardHelper): compares the visible frame
// of the view's window with the root height on each layout.
package com.yy.appbase.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardHelper {
    public static void watchKeyboardStatus(View view, OnKeyboardShowListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public static void unwatchKeyboardStatus(View view, OnKeyboardShowListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public abstract static class OnKeyboardShowListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final View mView;
        private boolean mShowing;

        public OnKeyboardShowListener(View view) {
            mView = view;
        }

        public abstract void onShow(boolean isShowing, int keyboardHeight);

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mView.getWindowVisibleDisplayFrame(r);
            int height = mView.getRootView().getHeight() - r.bottom;
            boolean showing = height > mView.getRootView().getHeight() / 4;
            if (showing != mShowing) {
                mShowing = showing;
                onShow(showing, showing ? height : 0);
            }
        }
    }
}
