// Stand-in for the host app's observable-profile callback (com.yy.appbase.service.callback.OnProfileCallback).
package com.yy.appbase.service.callback;

import com.yy.appbase.kvo.UserInfoKS;

import java.util.List;

public interface OnProfileCallback {
    void onSuccess(int id, List<UserInfoKS> list);

    default void onFail(int code, String msg, String extra) {
    }

    default int id() {
        return 0;
    }
}
