// Stand-in for the host app's OK/cancel dialog listener (com.yy.appbase.ui.dialog.OkCancelDialogListener).
package com.yy.appbase.ui.dialog;

public interface OkCancelDialogListener {
    void onOk();

    default void onCancel() {
    }
}
