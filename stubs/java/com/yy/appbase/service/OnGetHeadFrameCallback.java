// Stand-in for the host app's head frame callback (com.yy.appbase.service.OnGetHeadFrameCallback).
package com.yy.appbase.service;

import java.util.List;

import okhttp3.Call;

public interface OnGetHeadFrameCallback {
    void onGetHeadFrameSuccess(List<Integer> headFrameIds);

    default void onError(Call call, Exception e, int id) {
    }

    default void onResponseError(int code, String info, String response) {
    }
}
