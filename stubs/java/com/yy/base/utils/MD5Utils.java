// Stand-in for the host app's com.yy.base.utils.MD5Utils (skeleton: members still to write).
package com.yy.base.utils;

public class MD5Utils {
}
