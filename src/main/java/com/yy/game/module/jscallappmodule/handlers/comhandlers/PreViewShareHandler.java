/*
 * Registers under hg.preViewShare and hands each request, together with this handler, to a
 * PreViewShareTask on YYTaskExecutor. getCallback exposes the router given at construction.
 */
package com.yy.game.module.jscallappmodule.handlers.comhandlers;

import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.module.jscallappmodule.ComGameCallAppRouter;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;

/**
 * 游戏录制的视频的预览分享: 把游戏缓存里的文件路径转成完整路径后打开预览分享
 */
public class PreViewShareHandler implements IGameCallAppHandler {
    private final ComGameCallAppRouter callback;

    public PreViewShareHandler(ComGameCallAppRouter callback) {
        this.callback = callback;
    }

    public ComGameCallAppRouter getCallback() {
        return callback;
    }

    @Override
    public String getType() {
        return "hg.preViewShare";
    }

    @Override
    public CocosProxyType getEvent() {
        // No CocosProxyType is supplied in either direction.
        return null;
    }

    @Override
    public String getTypeCallback() {
        // An empty callback type, so this handler declares no reply type to the game.
        return "";
    }

    @Override
    public CocosProxyType getEventCallback() {
        return null;
    }

    @Override
    public <E> void callApp(E reqJson, IComGameCallAppCallBack callback) {
        YYTaskExecutor.execute(new PreViewShareTask(this, reqJson));
    }
}
