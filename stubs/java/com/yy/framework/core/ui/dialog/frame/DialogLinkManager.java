// Stand-in for the host app's dialog manager (com.yy.framework.core.ui.dialog.frame.DialogLinkManager): one dialog at a time over the host Activity.
package com.yy.framework.core.ui.dialog.frame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.framework.core.ui.dialog.popmenu.ButtonItem;

import java.util.List;

public class DialogLinkManager {
    private final Context context;
    private Dialog dialog;
    private BaseDialog current;

    public DialogLinkManager(Context context) {
        this.context = context;
    }

    public void showDialog(BaseDialog baseDialog) {
        show(baseDialog, false);
    }

    public void showTransparentDialog(BaseDialog baseDialog) {
        show(baseDialog, true);
    }

    private void show(BaseDialog baseDialog, boolean transparent) {
        dismissDialog();
        Dialog d = new Dialog(context);
        if (transparent && d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.getWindow().setDimAmount(0f);
        }
        current = baseDialog;
        dialog = d;
        d.setOnDismissListener(x -> {
            if (dialog == d) {
                dialog = null;
                current = null;
            }
        });
        baseDialog.init(d);
        d.show();
    }

    public void showCommonPopupDialog(List<ButtonItem> items, boolean cancelable, boolean canceledOnTouchOutside) {
        dismissDialog();
        Dialog d = new Dialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (ButtonItem item : items) {
            TextView button = new TextView(context);
            button.setText(item.text);
            button.setPadding(48, 36, 48, 36);
            button.setOnClickListener(v -> {
                d.dismiss();
                if (item.listener != null) {
                    item.listener.onClick();
                }
            });
            list.addView(button);
        }
        d.setContentView(list);
        d.setCancelable(cancelable);
        d.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog = d;
        d.show();
    }

    public void dismissDialog() {
        Dialog d = dialog;
        dialog = null;
        current = null;
        if (d != null && d.isShowing()) {
            d.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
