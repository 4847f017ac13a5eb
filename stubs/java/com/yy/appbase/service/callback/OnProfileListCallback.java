// Stand-in for the host app's user-profile list callback (com.yy.appbase.service.callback.OnProfileListCallback).
package com.yy.appbase.service.callback;

import com.yy.appbase.data.UserInfoBean;

import java.util.List;

import okhttp3.Call;

public interface OnProfileListCallback {
    void onUISuccess(List<UserInfoBean> list);

    default void onError(Call call, Exception e, int id) {
    }

    default void onResponseError(int code, String info, String response) {
    }
}
