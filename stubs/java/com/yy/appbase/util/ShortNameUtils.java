// Stand-in for the host app's com.yy.appbase.util.ShortNameUtils (skeleton: members still to write).
package com.yy.appbase.util;

public class ShortNameUtils {
}
