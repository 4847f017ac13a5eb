// Stand-in for the host app's com.yy.appbase.permission.helper.IPermissionListener (skeleton: members still to write).
package com.yy.appbase.permission.helper;

public class IPermissionListener {
}
