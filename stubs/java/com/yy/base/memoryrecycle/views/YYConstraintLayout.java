// Stand-in for the host app's com.yy.base.memoryrecycle.views.YYConstraintLayout (skeleton: members still to write).
package com.yy.base.memoryrecycle.views;

public class YYConstraintLayout {
}
