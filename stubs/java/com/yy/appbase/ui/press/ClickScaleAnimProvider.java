// Stand-in for the host app's press-scale effect (com.yy.appbase.ui.press.ClickScaleAnimProvider).
package com.yy.appbase.ui.press;

import android.view.MotionEvent;
import android.view.View;

public final class ClickScaleAnimProvider {
    public static void apply(View view) {
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
            }
            return false;
        });
    }
}
