// Stand-in for the host app's com.scwang.smartrefresh.layout.util.DensityUtil (skeleton: members still to write).
package com.scwang.smartrefresh.layout.util;

public class DensityUtil {
}
