// Stand-in for the host app's handler of one call from a game to the app (com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler).
package com.yy.hiyo.game.base.module.jscallappmodule;

import com.yy.appbase.service.cocosproxy.CocosProxyType;

public interface IGameCallAppHandler {
    String getType();

    String getTypeCallback();

    CocosProxyType getEvent();

    CocosProxyType getEventCallback();

    <E> void callApp(E reqJson, IComGameCallAppCallBack callback);
}
