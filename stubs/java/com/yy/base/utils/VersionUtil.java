// Stand-in for the host app's com.yy.base.utils.VersionUtil (skeleton: members still to write).
package com.yy.base.utils;

public class VersionUtil {
}
