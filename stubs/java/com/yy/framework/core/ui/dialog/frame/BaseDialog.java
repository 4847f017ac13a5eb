// Stand-in for the host app's com.yy.framework.core.ui.dialog.frame.BaseDialog (skeleton: members still to write).
package com.yy.framework.core.ui.dialog.frame;

public class BaseDialog {
}
