// Stand-in for the game SDK's result callback (com.yy.hago.gamesdk.interfaces.ICommonCallback).
package com.yy.hago.gamesdk.interfaces;

public interface ICommonCallback<T> {
    void onSuccess(T data);

    void onError(int code, String msg);
}
