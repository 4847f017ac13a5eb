// Stand-in for the host app's com.yy.appbase.ui.dialog.OkCancelDialog (skeleton: members still to write).
package com.yy.appbase.ui.dialog;

public class OkCancelDialog {
}
