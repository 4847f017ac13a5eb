// Stand-in for the host app's com.yy.appbase.ui.press.ClickScaleAnimProvider (skeleton: members still to write).
package com.yy.appbase.ui.press;

public class ClickScaleAnimProvider {
}
