// Stand-in for the host app's bitmap transformation type (com.yy.base.imageloader.transform.YYBitmapTransformation).
package com.yy.base.imageloader.transform;

public abstract class YYBitmapTransformation {
}
