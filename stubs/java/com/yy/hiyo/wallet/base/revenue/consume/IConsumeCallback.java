// Stand-in for the host app's consume callback (com.yy.hiyo.wallet.base.revenue.consume.IConsumeCallback).
package com.yy.hiyo.wallet.base.revenue.consume;

public interface IConsumeCallback<T> {
    void onSucceed(T result);

    void onFailed(int code, String msg);
}
