// Stand-in for the host app's com.yy.base.utils.ImageUtil (skeleton: members still to write).
package com.yy.base.utils;

public class ImageUtil {
}
