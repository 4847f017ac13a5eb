// Stand-in for the host app's com.yy.appbase.widget.barrage.BarrageShowView (skeleton: members still to write).
package com.yy.appbase.widget.barrage;

public class BarrageShowView {
}
