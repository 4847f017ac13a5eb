// Stand-in for the host app's OK/cancel dialog (com.yy.appbase.ui.dialog.OkCancelDialog): message and two buttons.
package com.yy.appbase.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.framework.core.ui.dialog.frame.BaseDialog;

public class OkCancelDialog implements BaseDialog {
    public static final int ID = 0x4F4B;
    final Builder mBuilder;
    private DialogInterface.OnCancelListener mCancelListener;

    public OkCancelDialog(String message, String okLabel, String cancelLabel, boolean cancelable, boolean outSideCancelable,
                          OkCancelDialogListener listener) {
        this(new Builder().message(message).okLabel(okLabel).setCancelLabel(cancelLabel).cancelable(cancelable)
                .outSideCancelable(outSideCancelable).listener(listener));
    }

    public OkCancelDialog(String message, String okLabel, String cancelLabel, boolean cancelable,
                          OkCancelDialogListener listener) {
        this(message, okLabel, cancelLabel, cancelable, cancelable, listener);
    }

    public OkCancelDialog(Builder builder) {
        mBuilder = builder;
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        mCancelListener = listener;
    }

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public void init(Dialog dialog) {
        Context c = dialog.getContext();
        Builder b = mBuilder;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 24);
        if (b.title != null) {
            TextView title = new TextView(c);
            title.setText(b.title);
            title.setTextSize(18);
            root.addView(title);
        }
        TextView message = new TextView(c);
        message.setText(b.message);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        if (b.withCloseBtn) {
            buttons.addView(button(c, "×", v -> dialog.cancel()));
        }
        buttons.addView(button(c, b.cancelLabel, v -> {
            dialog.dismiss();
            if (b.listener != null) {
                b.listener.onCancel();
            }
        }));
        buttons.addView(button(c, b.okLabel, v -> {
            dialog.dismiss();
            if (b.listener != null) {
                b.listener.onOk();
            }
        }));
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.setCancelable(b.cancelable);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        if (mCancelListener != null) {
            dialog.setOnCancelListener(mCancelListener);
        }
    }

    private static Button button(Context c, String text, android.view.View.OnClickListener l) {
        Button button = new Button(c);
        button.setText(text);
        button.setOnClickListener(l);
        return button;
    }

    public static class Builder {
        String title;
        String message;
        String okLabel = "OK";
        String cancelLabel = "Cancel";
        boolean cancelable = true;
        boolean outSideCancelable = true;
        boolean withCloseBtn;
        OkCancelDialogListener listener;

        public Builder message(String v) { message = v; return this; }
        public Builder okLabel(String v) { okLabel = v; return this; }
        public Builder setCancelLabel(String v) { cancelLabel = v; return this; }
        public Builder cancelable(boolean v) { cancelable = v; return this; }
        public Builder outSideCancelable(boolean v) { outSideCancelable = v; return this; }
        public Builder withCloseBtn(boolean v) { withCloseBtn = v; return this; }
        public Builder listener(OkCancelDialogListener v) { listener = v; return this; }
    }
}
