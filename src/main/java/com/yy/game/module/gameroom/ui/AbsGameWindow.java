/*
 * Hosts a game inside a full-screen framework window and passes the window's lifecycle on to a
 * GameViewListener as integer event codes. startGame records the play context and sends code 0 at
 * once. It also prepares a callback that, once the game view has loaded, sends code 1, stores the
 * gid in the static gameId and can show the loading page in the ext layer. The window callbacks
 * and the activity resume/pause hooks share the shown flag so that each transition is reported
 * once. Dialogs go through a lazily created GameDialogManager, and the Cocos view is reached
 * through a CocosGameHolder handed in after the engine is created.
 */
package com.yy.game.module.gameroom.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.common.CommonCallback;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.PanelLayer;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;
import com.yy.game.cocos2d.CocosGameView2;
import com.yy.game.gamemodule.GameReporter;
import com.yy.game.gamemodule.base.gameview.GameViewCallback;
import com.yy.game.gamemodule.base.gameview.GameViewListener;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.IGameDialogCallback;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.mvp.base.SimpleLifeCycleOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于创建游戏容器类的基类
 */
@SuppressLint("ViewConstructor")
public abstract class AbsGameWindow extends DefaultWindow implements GameViewCallback {

    protected GameViewListener listener;
    Runnable pendingTask = null;
    CocosGameHolder cocosHolder;
    public SimpleLifeCycleOwner lifeCycleOwner = SimpleLifeCycleOwner.of(this);

    private GameDialogManager dialogManager;
    /**
     * True between a show and a hide. onActivityResume and onActivityPause check it, so a resume
     * while already shown, or a pause while already hidden, sends no event.
     */
    boolean shown = false;
    private GameDialogFactory dialogFactory;
    private GamePlayContext playContext;
    private com.yy.game.cocos2d.callback.CocosGameViewCallback cocosCallback;
    /**
     * 当前游戏的gid.
     */
    public static String gameId;
    /**
     * 游戏view加载完成时的回调
     */
    private CommonCallback commonCallback;
    /**
     * Created by the first call to getLoadingPage and kept afterwards, so destroyLoadingPage only
     * hides it and a later showLoadingPage reuses the same instance.
     */
    public GameLoadingPage loadingPage;

    /**
     * onBindExtLayer is called from this constructor, so a subclass override runs before that
     * subclass's own field initialisers have run.
     */
    public AbsGameWindow(Context context, UICallBacks uiCallBacks, AbstractWindow.WindowLayerType layerType, GameWindowConfig config) {
        super(context, uiCallBacks, layerType, "Game");
        // 设置Window类型为103
        setWindowType(103);
        // The second full-screen flag is true only when the experiment group is NAB.A and the
        // config also asks for full screen; for example, group A with a non-full-screen config
        // leaves it false.
        boolean isAbFullScreen = NAB.A.equals(NewABDefine.GAME_FULL_SCREEN.getTest());
        boolean stillNotNeedFullScreen = false;
        if (isAbFullScreen && config.isFullScreen()) {
            stillNotNeedFullScreen = true;
        }
        setNeedFullScreen(true, stillNotNeedFullScreen);
        //为扩展层做一些绑定操作
        onBindExtLayer(getExtLayer());
    }

    @Override
    public void setListener(@Nullable GameViewListener listener) {
        this.listener = listener;
    }

    /**
     * 默认显示loading页面
     */
    public void startGame(GamePlayContext gamePlayContext, IGameLifecycle lifecycle) {
        startGame(gamePlayContext, lifecycle, true);
    }

    /**
     * 开启游戏
     *
     * @param gamePlayContext 游戏的上下文信息
     * @param showLoading     是否显示loading框
     */
    public void startGame(GamePlayContext gamePlayContext, IGameLifecycle lifecycle, boolean showLoading) {
        this.playContext = gamePlayContext;
        // The callback is only stored here; it runs when a caller takes it from getCommonCallback
        // and invokes it. It reads listener at that moment, not now, and captures showLoading from
        // this call.
        this.commonCallback = () -> {
            // A missing context or GameInfo is reported and ends the callback before event 1 is
            // sent or gameId is set.
            if (gamePlayContext == null || gamePlayContext.getGameInfo() == null) {
                GameReporter.reportError("baseGame", "游戏view加载失败，context null or game info null");
                return;
            }
            GameInfo gameInfo = gamePlayContext.getGameInfo();
            if (listener != null) {
                listener.onEvent(1);
            }
            gameId = gameInfo.getGid();
            if (showLoading) {
                showLoadingPage(gameInfo);
            }
        };
        // Event 0 is sent immediately, while event 1 waits for the stored callback, so listeners
        // see 0 before 1.
        if (listener != null) {
            listener.onEvent(0);
        }

    }

    @Nullable
    @Override
    public CommonCallback getCommonCallback() {
        return commonCallback;
    }

    @NotNull
    @Override
    public ViewGroup getBaseContainer() {
        return getBaseLayer();
    }

    @NotNull
    @Override
    public ViewGroup getBarContainer() {
        return getBarLayer();
    }

    /**
     * 展示loading静态页
     */
    public void showLoadingPage(GameInfo gameInfo) {
        GameLoadingPage loadingPage = getLoadingPage();
        //移除有可能已经被添加进去的child view,去掉冗余
        getExtLayer().removeView(loadingPage);

        loadingPage.setVisibility(View.VISIBLE);
        getExtLayer().addView(loadingPage, new ViewGroup.LayoutParams(-1, -1));
        loadingPage.showGameOrLoading(gameInfo);
        // getLoadingPage above has already created the page, so the subclass receives its image
        // here rather than null.
        onBindLoadingImage(getLoadingImage());

    }

    public abstract void onBindExtLayer(RelativeLayout mExtRootView);

    /**
     * 绑定loading页的图片
     */
    public abstract void onBindLoadingImage(RecycleImageView loadImage);

    private RecycleImageView getLoadingImage() {
        if (loadingPage != null) {
            return loadingPage.getLoadPageImage();
        }
        return null;
    }

    @Override
    public void onShown() {
        super.onShown();
        MLog.info("AbsGameWindow", "GameWindowLife onShown");
        if (listener != null) {
            listener.onEvent(2);
        }
        // Unlike the activity hooks, onShown and onHidden set the flag without checking it, so an
        // onActivityResume that follows onShown sends nothing.
        shown = true;
    }

    @NotNull
    @Override
    public Context getGameContext() {
        return getContext();
    }

    @Override
    public void onGameHidden() {
        onHidden();
    }

    @Override
    public void onGameDetached() {
        onDetached();
    }

    @Override
    public void onHidden() {
        super.onHidden();
        MLog.info("AbsGameWindow", "GameWindowLife onHidden");
        if (listener != null) {
            listener.onEvent(3);
        }
        shown = false;
    }

    @Override
    public void onDetached() {
        super.onDetached();
        MLog.info("AbsGameWindow", "GameWindowLife onDetached");
        dismissDialog();
        if (listener != null) {
            listener.onEvent(4);
        }
        // gameId is static, so clearing it here affects every window instance.
        gameId = null;
    }

    /**
     * app切换前后台时，请也调用此处
     */
    public void onActivityResume() {
        if (!shown) {
            MLog.info("AbsGameWindow", "GameWindowLife onActivityResume");
            if (listener != null) {
                listener.onEvent(5);
            }
            shown = true;
        }
    }

    /**
     * app切换前后台时，请也调用此处
     */
    public void onActivityPause() {
        if (shown) {
            MLog.info("AbsGameWindow", "GameWindowLife onActivityPause");
            if (listener != null) {
                listener.onEvent(6);
            }
            shown = false;
        }
    }

    @Override
    public void dismissDialog() {
        if (dialogManager != null) {
            dialogManager.dismiss();
        }
    }

    @Override
    public void showDialog(String title, String content, String btn, IGameDialogCallback gameDialogCallback) {
        // The manager is made on first use. Without a factory, null is passed in place of a custom
        // dialog.
        if (dialogManager == null) {
            dialogManager = new GameDialogManager();
        }
        BaseDialog baseDialog = null;
        if (dialogFactory != null) {
            baseDialog = dialogFactory.createDialog(playContext, gameDialogCallback);
        }
        dialogManager.show(getContext(), title, content,  btn, baseDialog, gameDialogCallback);
    }

    @Override
    public void destroyLoadingPage() {
        // Only hides the page and stops its animation; the instance stays in loadingPage and is
        // not removed from the ext layer.
        if (loadingPage != null) {
            loadingPage.hideLoading();
            loadingPage.stopLoadingAnimation();
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        MLog.info("AbsGameWindow", "GameWindowLife onAttach");
        if (mWindowInfo != null) {
            // Stops the back key from popping this window.
            mWindowInfo.setCanPopByBackKey(false);
        }
    }

    public void setDialogFactory(GameDialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
    }

    /**
     * 获取游戏加载页
     */
    public final GameLoadingPage getLoadingPage() {
        if (loadingPage == null) {
            // getLoadingPageType is read only on this first creation, so an override must return
            // its value before the first call.
            loadingPage = GameLoadingPageFactory.instance.create(getLoadingPageType(), getContext());
        }
        return loadingPage;
    }

    public int getLoadingPageType() {
        return 2;
    }

    @Override
    public @NotNull PanelLayer getPanel() {
        return getPanelLayer();
    }

    @Override
    public void onGameShown() {
        onShown();
    }

    @Override
    public void retryGame() {
        if (listener != null) {
            // Restarts with the listener's current context, no lifecycle and the loading page
            // enabled; without a listener nothing happens.
            startGame(listener.getGamePlayContext(), null);
        }
    }

    @Nullable
    public CocosGameView2 getCocosView() {
        // Null until setCocosHolder supplies a holder, and null again if the holder is set to
        // null.
        return cocosHolder != null ? cocosHolder.getCocosView() : null;
    }

    /** 游戏引擎创建后由游戏视图交给窗口 */
    public void setCocosHolder(@Nullable CocosGameHolder holder) {
        this.cocosHolder = holder;
    }

    @Nullable
    public CocosGameView2 getGameView() {
        return getCocosView();
    }
}
