// Stand-in for the host app's progress dialog (com.yy.appbase.ui.dialog.ProgressDialog): spinner and optional text.
package com.yy.appbase.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.framework.core.ui.dialog.frame.BaseDialog;

public class ProgressDialog implements BaseDialog {
    public static final int ID = 0x5052;
    private final String mText;
    private final boolean mCancelable;
    private final boolean mOutsideCancelable;
    private final DialogInterface.OnDismissListener mDismissListener;

    public ProgressDialog() {
        this("", false, false, null);
    }

    public ProgressDialog(String text, boolean cancelable, boolean outsideCancelable, DialogInterface.OnDismissListener listener) {
        mText = text;
        mCancelable = cancelable;
        mOutsideCancelable = outsideCancelable;
        mDismissListener = listener;
    }

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public void init(Dialog dialog) {
        LinearLayout root = new LinearLayout(dialog.getContext());
        root.setPadding(48, 48, 48, 48);
        root.addView(new ProgressBar(dialog.getContext()));
        if (mText != null && !mText.isEmpty()) {
            TextView text = new TextView(dialog.getContext());
            text.setText(mText);
            root.addView(text);
        }
        dialog.setContentView(root);
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mOutsideCancelable);
        if (mDismissListener != null) {
            root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mDismissListener.onDismiss(dialog);
                }
            });
        }
    }
}
