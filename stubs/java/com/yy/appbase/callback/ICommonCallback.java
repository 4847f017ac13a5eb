// Stand-in for the host app's generic result callback (com.yy.appbase.callback.ICommonCallback).
package com.yy.appbase.callback;

public interface ICommonCallback<T> {
    default void onSuccess(T data, Object... ext) {
    }

    default void onFail(int code, String msg, Object... ext) {
    }
}
