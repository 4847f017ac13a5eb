// Stand-in for the host app's permission result listener (com.yy.appbase.permission.helper.IPermissionListener).
package com.yy.appbase.permission.helper;

public interface IPermissionListener {
    void onPermissionGranted(String[] permissions);

    void onPermissionDenied(String[] permissions);
}
