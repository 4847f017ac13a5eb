// Stand-in for the host app's album callback (com.yy.appbase.service.callback.OnAlbumCallback).
package com.yy.appbase.service.callback;

import java.util.List;

import okhttp3.Call;

public interface OnAlbumCallback {
    void onUISuccess(List<String> album, long uid);

    default void onError(Call call, Exception e, int id) {
    }

    default void onResponseError(int code, String info, String response) {
    }
}
