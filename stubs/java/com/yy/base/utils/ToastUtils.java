// Stand-in for the host app's com.yy.base.utils.ToastUtils (skeleton: members still to write).
package com.yy.base.utils;

public class ToastUtils {
}
