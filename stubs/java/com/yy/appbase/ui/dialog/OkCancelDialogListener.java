// Stand-in for the host app's com.yy.appbase.ui.dialog.OkCancelDialogListener (skeleton: members still to write).
package com.yy.appbase.ui.dialog;

public interface OkCancelDialogListener {
}
