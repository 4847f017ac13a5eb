package com.yy.game.module.jscallappmodule.handlers.comhandlers;

import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;

/**
 * 游戏请求跳转到 App 内的页面 (json 的 uri)
 */
public class UriJumpHandler implements IGameCallAppHandler {
    @Override
    public String getType() {
        return "hg.uriJump";
    }

    @Override
    public CocosProxyType getEvent() {
        return null;
    }

    @Override
    public String getTypeCallback() {
        return "";
    }

    @Override
    public CocosProxyType getEventCallback() {
        return null;
    }

    @Override
    public <E> void callApp(E reqJson, IComGameCallAppCallBack callback) {
        // Parsing runs off the main thread, and the jump is posted back to it. The callback is
        // ignored, so the game gets no reply.
        YYTaskExecutor.execute(new UriJumpTask(this, reqJson));
    }
}
