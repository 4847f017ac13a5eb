/*
 * Shows a system AlertDialog whose text comes from the given MplInvalidType. Its OK button
 * dismisses the dialog and then calls the optional listener.
 */
package com.yy.game.gamemodule.activity.mpl.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.game.R;

/**
 * MPL 比赛不能开始时的提示弹窗
 */
public class MplInvalidDialog {
    private static final String TAG = "MplInvalidDialog";
    private final Context context;
    private final MplInvalidType type;
    private final MplInvalidListener listener;

    public MplInvalidDialog(Context context, MplInvalidType type, MplInvalidListener listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
    }

    public void show() {
        MLog.info(TAG, "show invalid dialog, type:%s", type);
        // The context must be able to host a dialog window, such as an Activity; each show call
        // builds a new dialog.
        new AlertDialog.Builder(context)
                .setMessage(type.getMessage())
                .setCancelable(true)
                .setPositiveButton(ResourceUtils.getString(R.string.btn_ok), (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .show();
    }
}
