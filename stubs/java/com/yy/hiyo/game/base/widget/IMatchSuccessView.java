// Stand-in for the host app's com.yy.hiyo.game.base.widget.IMatchSuccessView (skeleton: members still to write).
package com.yy.hiyo.game.base.widget;

public class IMatchSuccessView {
}
