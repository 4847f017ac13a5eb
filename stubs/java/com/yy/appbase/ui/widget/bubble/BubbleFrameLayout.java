// Stand-in for the host app's com.yy.appbase.ui.widget.bubble.BubbleFrameLayout (skeleton: members still to write).
package com.yy.appbase.ui.widget.bubble;

public class BubbleFrameLayout {
}
