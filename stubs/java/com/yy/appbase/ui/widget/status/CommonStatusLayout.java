// Stand-in for the host app's com.yy.appbase.ui.widget.status.CommonStatusLayout (skeleton: members still to write).
package com.yy.appbase.ui.widget.status;

public class CommonStatusLayout {
}
