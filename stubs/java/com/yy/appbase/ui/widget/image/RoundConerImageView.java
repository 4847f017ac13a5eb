// Stand-in for the host app's com.yy.appbase.ui.widget.image.RoundConerImageView (skeleton: members still to write).
package com.yy.appbase.ui.widget.image;

public class RoundConerImageView {
}
