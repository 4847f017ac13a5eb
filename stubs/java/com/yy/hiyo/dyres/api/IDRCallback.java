// Stand-in for the host app's dynamic resource callback (com.yy.hiyo.dyres.api.IDRCallback).
package com.yy.hiyo.dyres.api;

public interface IDRCallback {
    void onSucceed(String filePath);

    void onFailed(String msg);
}
