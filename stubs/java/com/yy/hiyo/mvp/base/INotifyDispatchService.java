// Stand-in for the host app's server-notify dispatch contract (com.yy.hiyo.mvp.base.INotifyDispatchService).
package com.yy.hiyo.mvp.base;

public interface INotifyDispatchService {
    interface INotifyHandler<T> {
        void onHandleNotify(T notify);
    }
}
