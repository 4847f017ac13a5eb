// Stand-in for the host app's game history callback (com.yy.appbase.service.callback.OnGameHistoryCallback).
package com.yy.appbase.service.callback;

import com.yy.appbase.data.GameHistoryBean;

import java.util.List;

import okhttp3.Call;

public abstract class OnGameHistoryCallback {
    public abstract void onUISuccess(List<GameHistoryBean> list, int id);

    public void onError(Call call, Exception e, int id) {
    }

    public void onResponseError(int id, String message, String response) {
    }
}
