// Stand-in for the host app's com.yy.base.utils.ResolutionUtils (skeleton: members still to write).
package com.yy.base.utils;

public class ResolutionUtils {
}
