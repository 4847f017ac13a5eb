// Stand-in for the host app's HTTP callback (com.yy.appbase.http.INetRespCallback); data parsed to T.
package com.yy.appbase.http;

import okhttp3.Call;

public interface INetRespCallback<T> {
    void onError(Call call, Exception e, int id);

    void onResponse(String response, BaseResponseBean<T> res, int id);
}
