// Stand-in for the host app's com.yy.appbase.ui.dialog.ProgressDialog (skeleton: members still to write).
package com.yy.appbase.ui.dialog;

public class ProgressDialog {
}
