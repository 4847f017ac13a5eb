// Stand-in for the host app's com.yy.base.utils.DateFormatUtils (skeleton: members still to write).
package com.yy.base.utils;

public class DateFormatUtils {
}
