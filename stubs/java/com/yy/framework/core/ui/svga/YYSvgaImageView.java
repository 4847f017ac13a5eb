// Stand-in for the host app's com.yy.framework.core.ui.svga.YYSvgaImageView (skeleton: members still to write).
package com.yy.framework.core.ui.svga;

public class YYSvgaImageView {
}
