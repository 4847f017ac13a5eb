// Stand-in for the host app's com.yy.base.utils.StringUtils (skeleton: members still to write).
package com.yy.base.utils;

public class StringUtils {
}
