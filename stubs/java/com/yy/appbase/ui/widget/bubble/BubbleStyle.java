// Stand-in for the host app's com.yy.appbase.ui.widget.bubble.BubbleStyle (skeleton: members still to write).
package com.yy.appbase.ui.widget.bubble;

public class BubbleStyle {
}
