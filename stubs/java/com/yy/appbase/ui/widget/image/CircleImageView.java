// Stand-in for the host app's com.yy.appbase.ui.widget.image.CircleImageView (skeleton: members still to write).
package com.yy.appbase.ui.widget.image;

public class CircleImageView {
}
