// Stand-in for the host app's com.yy.base.utils.FontUtils (skeleton: members still to write).
package com.yy.base.utils;

public class FontUtils {
}
