// Stand-in for the host app's upload callback (com.yy.appbase.service.oos.IUploadObjectCallBack).
package com.yy.appbase.service.oos;

public interface IUploadObjectCallBack {
    void onSuccess(UploadObjectRequest request);

    void onFailure(UploadObjectRequest request, int errorCode, Exception exception);
}
