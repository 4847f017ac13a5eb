// Stand-in for the host app's com.yy.framework.core.ui.dialog.popmenu.ButtonItem (skeleton: members still to write).
package com.yy.framework.core.ui.dialog.popmenu;

public class ButtonItem {
}
