// Stand-in for the host app's com.yy.appbase.http.BaseResponseBean (skeleton: members still to write).
package com.yy.appbase.http;

public class BaseResponseBean<T0> {
}
