// Stand-in for the host app's app-to-game notify registration (com.yy.appbase.service.cocosproxy.IAppNotifyGameFunction).
package com.yy.appbase.service.cocosproxy;

public interface IAppNotifyGameFunction {
    void registerNotify(String id, long extendId, int function);

    void unRegisterNotify(String id, long extendId, int function);
}
