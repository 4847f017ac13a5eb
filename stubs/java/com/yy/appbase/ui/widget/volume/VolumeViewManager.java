// Stand-in for the host app's com.yy.appbase.ui.widget.volume.VolumeViewManager (skeleton: members still to write).
package com.yy.appbase.ui.widget.volume;

public class VolumeViewManager {
}
