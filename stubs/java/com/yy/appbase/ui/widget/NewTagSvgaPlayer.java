// Stand-in for the host app's com.yy.appbase.ui.widget.NewTagSvgaPlayer (skeleton: members still to write).
package com.yy.appbase.ui.widget;

public class NewTagSvgaPlayer {
}
