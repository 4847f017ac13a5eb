/*
 * Base presenter for one game session. Its public fields are filled in after creation;
 * setAppCallGameRouter then builds a call-app controller and registers a message router with the
 * cocos proxy, and onCleared undoes both.
 */
package com.yy.game.base;

import android.view.View;

import com.yy.framework.core.Environment;
import com.yy.game.module.appcallgamemodle.AppCallGameRouter;
import com.yy.game.module.jscallappmodule.CocosGameCallAppController;
import com.yy.game.module.jscallappmodule.GameCallAppTypeRouter;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;
import com.yy.hiyo.game.service.ICocosProxyService;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.mvp.base.BasePresenter;

/**
 * 一局游戏里的 presenter: 由 GameMvpContext 创建, 创建后由游戏填入上下文; 填入完成时把它的"游戏调 App"处理器登记到游戏通道
 */
public abstract class BaseGamePresenter extends BasePresenter {
    public GamePlayContext playContext;
    public Environment environment;
    public ICocosProxyService cocosProxy;
    public MvpViewHolder viewHolder;
    private AppCallGameRouter appCallGameRouter;
    private CocosGameCallAppController callAppController;
    private GameCallAppTypeRouter typeRouter;

    /**
     * Subclasses override this; the default empty array means nothing gets registered.
     */
    public IGameCallAppHandler[] getSupportHandler() {
        return new IGameCallAppHandler[0];
    }

    public void setAppCallGameRouter(AppCallGameRouter router) {
        appCallGameRouter = router;
        IGameCallAppHandler[] handlers = getSupportHandler();
        // Needs cocosProxy and environment set first, and registers nothing while cocosProxy is
        // null. The null check on callAppController keeps a repeated call from registering twice.
        if (callAppController == null && cocosProxy != null && handlers.length > 0) {
            callAppController = new CocosGameCallAppController(environment, cocosProxy, handlers);
            callAppController.init();
            typeRouter = new GameCallAppTypeRouter(handlers, cocosProxy);
            cocosProxy.addGameTypeMessageHandler(typeRouter);
        }
    }

    public AppCallGameRouter getAppCallGameRouter() {
        return appCallGameRouter;
    }

    public GameMvpContext getGameMvpContext() {
        return (GameMvpContext) getMvpContext();
    }

    /** 游戏窗口; 嵌在接入方界面里的游戏没有自己的窗口, 用所在页面的根视图 */
    public View getView() {
        View window = viewHolder != null && viewHolder.view != null ? viewHolder.view.getWindow() : null;
        // Uses the game view's window when there is one; otherwise the activity's decor view, or
        // null when there is no MVP context.
        return window != null || getMvpContext() == null ? window : getGameMvpContext().getActivity().getWindow().getDecorView();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Undoes the registration from setAppCallGameRouter; callAppController is non-null only
        // after that registration ran.
        if (callAppController != null) {
            callAppController.onPause();
            callAppController = null;
            cocosProxy.removeGameTypeMessageHandler(typeRouter);
            typeRouter = null;
        }
    }
}
