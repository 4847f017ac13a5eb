/*
 * Dialog content telling the user how much storage games use. It offers a button to open the
 * management page and a checkbox to stop future reminders. The dialog framework passes the Dialog
 * into init, which builds the views, wires the button to the callback and reports the checkbox
 * state when the dialog closes.
 */
package com.yy.game.module.gamesource;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.framework.core.ui.dialog.frame.BaseDialog;
import com.yy.game.download.version.GameVersion;

/**
 * 游戏资源占用过大时的提示弹窗: 进入资源管理页, 或勾选不再提示
 */
public class GameSourceDialog implements BaseDialog {
    /**
     * Returned by getId.
     */
    public static final int DIALOG_ID = 502;
    private final GameSourceDialogCallback callback;
    private Dialog dialog;
    private CheckBox notNotifyBox;
    /**
     * Makes sure onDismiss is reported only once, however the dismiss listener is triggered.
     */
    private boolean dismissed;

    public GameSourceDialog(GameSourceDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Called with the framework's Dialog; it stores the dialog for dismiss and builds its content.
     */
    @Override
    public void init(Dialog dialog) {
        this.dialog = dialog;
        Context context = dialog.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        // The total size is divided by 1024 × 1024 to give the MB figure.
        message.setText("Games take up " + GameVersion.INSTANCE.getTotalSize() / (1024 * 1024) + "MB of storage");
        notNotifyBox = new CheckBox(context);
        notNotifyBox.setText("Don't remind me again");
        Button enter = new Button(context);
        enter.setText("Manage");
        // The button only reports; it does not close the dialog itself.
        enter.setOnClickListener(v -> callback.onEnterPage());
        root.addView(message);
        root.addView(notNotifyBox);
        root.addView(enter);
        dialog.setContentView(root);
        // Any way of closing the dialog passes the checkbox state to the callback.
        dialog.setOnDismissListener(d -> {
            if (!dismissed) {
                dismissed = true;
                callback.onDismiss(notNotifyBox.isChecked());
            }
        });
    }

    /**
     * Does nothing when the dialog was never initialised or is not showing.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public int getId() {
        return DIALOG_ID;
    }
}
