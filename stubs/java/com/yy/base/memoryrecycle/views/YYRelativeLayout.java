// Stand-in for the host app's com.yy.base.memoryrecycle.views.YYRelativeLayout (skeleton: members still to write).
package com.yy.base.memoryrecycle.views;

public class YYRelativeLayout {
}
