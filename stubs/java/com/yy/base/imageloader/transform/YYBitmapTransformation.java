// Stand-in for the host app's com.yy.base.imageloader.transform.YYBitmapTransformation (skeleton: members still to write).
package com.yy.base.imageloader.transform;

public class YYBitmapTransformation {
}
