// Stand-in for the host app's com.yy.base.memoryrecycle.views.YYLinearLayout (skeleton: members still to write).
package com.yy.base.memoryrecycle.views;

public class YYLinearLayout {
}
