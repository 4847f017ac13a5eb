// Stand-in for the host app's com.yy.base.imageloader.ImageUtil (skeleton: members still to write).
package com.yy.base.imageloader;

public class ImageUtil {
}
