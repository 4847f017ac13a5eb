// Stand-in for the host app's com.yy.framework.core.ui.PanelLayer (skeleton: members still to write).
package com.yy.framework.core.ui;

public class PanelLayer {
}
