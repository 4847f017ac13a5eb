// Stand-in for the host app's com.yy.base.memoryrecycle.views.YYImageView (skeleton: members still to write).
package com.yy.base.memoryrecycle.views;

public class YYImageView {
}
