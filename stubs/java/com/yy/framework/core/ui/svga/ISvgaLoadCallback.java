// Stand-in for the host app's com.yy.framework.core.ui.svga.ISvgaLoadCallback (skeleton: members still to write).
package com.yy.framework.core.ui.svga;

public interface ISvgaLoadCallback {
}
