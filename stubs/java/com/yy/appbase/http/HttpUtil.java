// Stand-in for the host app's com.yy.appbase.http.HttpUtil (skeleton: members still to write).
package com.yy.appbase.http;

public class HttpUtil {
}
