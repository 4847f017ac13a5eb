// Stand-in for the host app's com.yy.appbase.service.oos.IUploadObjectCallBack (skeleton: members still to write).
package com.yy.appbase.service.oos;

public interface IUploadObjectCallBack {
}
