// Stand-in for the host app's com.yy.appbase.ui.widget.status.IRequestCallback (skeleton: members still to write).
package com.yy.appbase.ui.widget.status;

public class IRequestCallback {
}
