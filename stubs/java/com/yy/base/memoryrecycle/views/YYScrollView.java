// Stand-in for the host app's com.yy.base.memoryrecycle.views.YYScrollView (skeleton: members still to write).
package com.yy.base.memoryrecycle.views;

public class YYScrollView {
}
