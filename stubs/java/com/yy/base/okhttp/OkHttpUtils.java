// Stand-in for the host app's com.yy.base.okhttp.OkHttpUtils (skeleton: members still to write).
package com.yy.base.okhttp;

public class OkHttpUtils {
}
