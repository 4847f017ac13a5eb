// Stand-in for the host app's dialog content contract (com.yy.framework.core.ui.dialog.frame.BaseDialog).
package com.yy.framework.core.ui.dialog.frame;

import android.app.Dialog;

public interface BaseDialog {
    /** Fills the android Dialog that the DialogLinkManager created for it. */
    void init(Dialog dialog);

    int getId();
}
