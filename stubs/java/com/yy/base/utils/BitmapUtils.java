// Stand-in for the host app's com.yy.base.utils.BitmapUtils (skeleton: members still to write).
package com.yy.base.utils;

public class BitmapUtils {
}
