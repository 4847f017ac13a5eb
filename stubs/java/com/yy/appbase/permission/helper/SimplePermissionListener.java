// Stand-in for the host app's empty permission listener (com.yy.appbase.permission.helper.SimplePermissionListener).
package com.yy.appbase.permission.helper;

public class SimplePermissionListener implements IPermissionListener {
    @Override
    public void onPermissionGranted(String[] permissions) {
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
    }
}
