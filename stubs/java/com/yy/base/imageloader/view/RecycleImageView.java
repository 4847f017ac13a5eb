// Stand-in for the host app's com.yy.base.imageloader.view.RecycleImageView (skeleton: members still to write).
package com.yy.base.imageloader.view;

public class RecycleImageView {
}
