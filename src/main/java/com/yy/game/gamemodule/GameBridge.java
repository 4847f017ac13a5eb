/*
 * Base controller that plugs one game's game-to-app handlers into ICocosProxyService. bindGame
 * takes the subclass's handlers and registers one function per handler event, each routing into
 * dispatch. It also adds a GameCallAppTypeRouter over the same handlers. release removes both and
 * empties the state. The handlers array is shared by bind, dispatch and release.
 */
package com.yy.game.gamemodule;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.game.module.jscallappmodule.GameCallAppCallback;
import com.yy.game.module.jscallappmodule.GameCallAppTypeRouter;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;
import com.yy.hiyo.game.service.ICocosProxyService;

import java.util.Vector;

/**
 * 某类游戏特有的"游戏调 App"能力: 绑定游戏时把 {@link #getSupportHandler()} 的事件和名字注册到游戏通道, 释放时注销
 */
public abstract class GameBridge extends DefaultController {
    private static final String TAG = "GameBridge";

    protected final ICocosProxyService cocosProxyService;
    protected GameInfo gameInfo;
    private IGameCallAppHandler[] handlers = new IGameCallAppHandler[0];
    private GameCallAppTypeRouter typeRouter;

    public GameBridge(Environment env, ICocosProxyService cocosProxyService) {
        super(env);
        this.cocosProxyService = cocosProxyService;
    }

    public abstract IGameCallAppHandler[] getSupportHandler();

    public void bindGame(GameInfo info) {
        gameInfo = info;
        IGameCallAppHandler[] supports = getSupportHandler();
        // A null result becomes an empty array, so the later loops need no null check.
        handlers = supports != null ? supports : new IGameCallAppHandler[0];
        // Without the service, the handlers are still stored but nothing is registered.
        if (cocosProxyService == null) {
            return;
        }
        for (IGameCallAppHandler handler : handlers) {
            CocosProxyType type = handler.getEvent();
            if (type != null) {
                // Every registered function calls the same dispatch, which picks the handler again
                // by event number at call time.
                cocosProxyService.addGameCallAppFunction(type, (context, seqId, event, args) -> {
                    dispatch(context, seqId, event, args);
                    return null;
                });
            }
        }
        typeRouter = new GameCallAppTypeRouter(handlers, cocosProxyService);
        cocosProxyService.addGameTypeMessageHandler(typeRouter);
        MLog.info(TAG, "bindGame gid:%s, handlers:%d", info != null ? info.getGid() : "", handlers.length);
    }

    private void dispatch(String context, long seqId, int event, Vector<String> args) {
        // Only the first argument is passed on as params, with "" used when args is null or empty.
        String params = args != null && args.size() > 0 ? args.get(0) : "";
        for (IGameCallAppHandler handler : handlers) {
            CocosProxyType type = handler.getEvent();
            // The first handler whose event matches handles the call and the loop returns, so
            // later handlers with the same event are not reached.
            if (type != null && type.getEvent() == event) {
                GameCallAppCallback callback = new GameCallAppCallback(context, seqId, cocosProxyService);
                callback.setEventCallback(handler.getEventCallback());
                handler.callApp(params, callback);
                return;
            }
        }
        MLog.warn(TAG, "no handler for event %d", event);
    }

    public void release() {
        if (cocosProxyService != null) {
            // Unregistering walks the handlers before they are reset; clearing them first would
            // leave the functions registered.
            for (IGameCallAppHandler handler : handlers) {
                CocosProxyType type = handler.getEvent();
                if (type != null) {
                    cocosProxyService.removeGameCallAppFunction(type);
                }
            }
            cocosProxyService.removeGameTypeMessageHandler(typeRouter);
        }
        handlers = new IGameCallAppHandler[0];
        gameInfo = null;
    }
}
