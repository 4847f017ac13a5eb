// Stand-in for the host app's com.yy.socialplatformbase.callback.IShareCallBack (skeleton: members still to write).
package com.yy.socialplatformbase.callback;

public class IShareCallBack {
}
