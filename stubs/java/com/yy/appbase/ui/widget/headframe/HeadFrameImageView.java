// Stand-in for the host app's com.yy.appbase.ui.widget.headframe.HeadFrameImageView (skeleton: members still to write).
package com.yy.appbase.ui.widget.headframe;

public class HeadFrameImageView {
}
