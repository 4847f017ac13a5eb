/*
 * Plain Dialog that holds a caller-built input view across the bottom of a transparent window. It
 * raises the keyboard on show and resizes so the view sits above it; a touch outside cancels it.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** 屏幕底部、软键盘上方装着输入视图的对话框 */
public class InputDialog extends Dialog {
    public InputDialog(Context context, View inputView) {
        super(context);
        // Window features must be requested before content is set, so this step comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(inputView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // When getWindow returns null, the dialog keeps its default placement and background.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
