/*
 * Shows a single prompt dialog over the game window. Each show dismisses the previous dialog
 * before showing a new one through a fresh DialogLinkManager. When no custom dialog is given, it
 * builds an OK and cancel dialog whose buttons report to the callback.
 */
package com.yy.game.module.gameroom.ui;

import android.content.Context;

import com.yy.appbase.ui.dialog.OkCancelDialog;
import com.yy.appbase.ui.dialog.OkCancelDialogListener;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.game.R;
import com.yy.hiyo.game.base.bean.IGameDialogCallback;

/**
 * 游戏窗口上的提示框: 一次只显示一个
 */
public class GameDialogManager {
    /**
     * Null when no dialog is showing.
     */
    private DialogLinkManager linkManager;

    public void show(Context context, String title, String content, String btn, BaseDialog custom,
                     final IGameDialogCallback callback) {
        // Dismissing first ensures the dialog being replaced is closed before the new one appears.
        dismiss();
        linkManager = new DialogLinkManager(context);
        // A custom dialog is shown as given, and title, content, btn and callback are not applied
        // to it.
        BaseDialog dialog = custom;
        if (dialog == null) {
            // The message is the content alone when the title is null or empty; otherwise it is
            // the title, a newline and the content. For example, "Tip" and "Retry?" become
            // "Tip\nRetry?". Back can close the dialog, but a tap outside cannot.
            OkCancelDialog.Builder builder = new OkCancelDialog.Builder()
                    .message(title == null || title.isEmpty() ? content : title + "\n" + content).okLabel(btn)
                    .setCancelLabel(ResourceUtils.getString(R.string.str_button_cancel)).cancelable(true)
                    .outSideCancelable(false).listener(new OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            if (callback != null) {
                                callback.onOk();
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onCancel();
                            }
                        }
                    });
            dialog = new OkCancelDialog(builder);
        }
        MLog.info("GameDialogManager", "show dialog title:%s", title);
        linkManager.showDialog(dialog);
    }

    /**
     * Does nothing when no dialog is showing; clearing the field lets show check it next time.
     */
    public void dismiss() {
        if (linkManager != null) {
            linkManager.dismissDialog();
            linkManager = null;
        }
    }
}
