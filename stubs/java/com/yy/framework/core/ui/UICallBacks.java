// Stand-in for the host app's com.yy.framework.core.ui.UICallBacks (skeleton: members still to write).
package com.yy.framework.core.ui;

public class UICallBacks {
}
