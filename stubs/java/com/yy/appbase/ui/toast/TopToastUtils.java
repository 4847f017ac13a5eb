// Stand-in for the host app's com.yy.appbase.ui.toast.TopToastUtils (skeleton: members still to write).
package com.yy.appbase.ui.toast;

public class TopToastUtils {
}
