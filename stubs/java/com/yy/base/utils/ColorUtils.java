// Stand-in for the host app's com.yy.base.utils.ColorUtils (skeleton: members still to write).
package com.yy.base.utils;

public class ColorUtils {
}
