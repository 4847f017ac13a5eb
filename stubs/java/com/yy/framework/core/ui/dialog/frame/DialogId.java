// Stand-in for the host app's dialog ids (com.yy.framework.core.ui.dialog.frame.DialogId).
package com.yy.framework.core.ui.dialog.frame;

public class DialogId {
    public static final int RecommendGameExitDialog = 501;
}
