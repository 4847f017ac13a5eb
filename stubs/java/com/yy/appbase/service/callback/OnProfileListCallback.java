// Stand-in for the host app's com.yy.appbase.service.callback.OnProfileListCallback (skeleton: members still to write).
package com.yy.appbase.service.callback;

public interface OnProfileListCallback {
}
