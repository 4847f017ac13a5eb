/*
 * Runs a game embedded in a container supplied by the caller instead of a window, and reports its
 * lifecycle to a GameViewListener as integer event codes. attachGame must come first: it stores
 * the parent container, adds a fresh frame layout as the base container, lays a compact loading
 * page over it, then sends code 1. showGame, hideGame and the activity resume/pause hooks share
 * the resumed flag, which starts true, so each transition is reported once. It offers no panel
 * layer and no load-complete callback, and its dialogs are shown without a custom dialog.
 */
package com.yy.game.module.gameroom.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.yy.appbase.common.CommonCallback;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.PanelLayer;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.game.gamemodule.GameReporter;
import com.yy.game.gamemodule.base.gameview.GameViewCallback;
import com.yy.game.gamemodule.base.gameview.GameViewListener;
import com.yy.hiyo.dyres.inner.DResource;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.IGameDialogCallback;
import com.yy.hiyo.game.service.bean.GamePlayContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class OpenGameViewComponent implements GameViewCallback {

    protected GameViewListener listener;
    private ViewGroup gameContainer;
    private final String componentName;
    private GameDialogManager dialogManager;
    /**
     * Starts true, so showGame does nothing until hideGame or onActivityPause has cleared it.
     */
    private boolean resumed = true;
    private ViewGroup parentContainer;
    /**
     * Kept across attachGame calls until destroyLoadingPage clears it, so one page can move from
     * an old container to a new one.
     */
    GameLoadingPage loadingPage;

    public OpenGameViewComponent(String componentName) {
        this.componentName = componentName;
    }

    @Nullable
    @Override
    public CommonCallback getCommonCallback() {
        return null;
    }

    @NotNull
    @Override
    public Context getGameContext() {
        // Depends on attachGame having stored parentContainer; before that the field is null.
        return parentContainer.getContext();
    }

    @NotNull
    @Override
    public ViewGroup getBaseContainer() {
        return gameContainer;
    }


    public void attachGame(ViewGroup container, GamePlayContext gamePlayContext) {
        if (container == null) {
            GameReporter.reportErrorArg("componentGame", "组件游戏容器为空！", true);
            return;
        }
        // The parent is stored before the context check, so a call with a null context still
        // replaces it but adds no views and sends no event.
        parentContainer = container;
        if (gamePlayContext == null) {
            GameReporter.reportErrorArg("componentGame", "传入组件游戏的context为空！", true);
            return;
        }
        // Clearing the container drops any earlier game container before a new one is built.
        container.removeAllViews();
        GameReporter.reportError("componentGame", "创建组件游戏view成功");

        if (loadingPage != null) {
            // A reused page may still sit in a previous container, and addView throws for a view
            // that already has a parent.
            ViewParent parent = loadingPage.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(loadingPage);
            }
        }
        gameContainer = new YYFrameLayout(container.getContext());
        container.addView(gameContainer, new ViewGroup.LayoutParams(-1, -1));

        createLoadingPage(gameContainer.getContext(), gamePlayContext.getGameInfo());
        if (loadingPage != null) {
            // Added after the game container so it draws on top of it. bindLoadingView always gets
            // error code 0 from here.
            container.addView(loadingPage, new ViewGroup.LayoutParams(-1, -1));
            bindLoadingView(loadingPage != null ? loadingPage.getLoadPageImage() : null, 0);
        }
        if (listener != null) {
            listener.onEvent(1);
        }
    }

    @Override
    public void setListener(@Nullable GameViewListener listener) {
        this.listener = listener;
    }


    public void createLoadingPage(Context context, GameInfo gameInfo) {
        // A page is built only when none exists, so the GameInfo passed to a later call is ignored
        // while a page is kept.
        if (loadingPage == null) {
            //极简loading
            loadingPage = new GameLoadingPage(context) {
                @Override
                public void onViewsBound(View rootView, SVGAImageView progressView,
                                            RecycleImageView gameImageView, YYTextView tvProgress) {
                    super.onViewsBound(rootView, progressView, gameImageView, tvProgress);
                    // The anonymous subclass restyles the bound views: a tinted background,
                    // visible progress text, a game image anchored at the end and partly
                    // transparent, and the divider shown.
                    rootView.setBackgroundColor(ResourceUtils.getColor(R.color.color_99272735));
                    tvProgress.setVisibility(View.VISIBLE);
                    gameImageView.setScaleType(ImageView.ScaleType.FIT_END);
                    gameImageView.setAlpha(0.8f);
                    rootView.findViewById(R.id.v_divider).setVisibility(View.VISIBLE);
                }
            };

            loadingPage.setListener(new GameLoadingPage.PageListener() {
                @Override
                public int getLoadingType() {
                    return 0;
                }

                @Override
                public void onClose() {

                }

                @Override
                public DResource getResource() {
                    return GameResources.COMPONENT_LOADING_RES;
                }
            });
            updateLoadingState(gameInfo);
        }
    }

    private void updateLoadingState(GameInfo gameInfo) {
        // gameInfo must be non-null here. Games for which isWebIndineGame is true get their info
        // shown; all others get the plain loading view.
        if (gameInfo.isWebIndineGame()) {
            loadingPage.showGameInfo(gameInfo);
        } else {
            loadingPage.showNormalLoading();
        }
    }

    public abstract void bindLoadingView(RecycleImageView loadPageImage, int errorCode);

    public void showGame() {
        if (listener != null && !resumed) {
            listener.onEvent(2);
            resumed = true;
        }
    }

    public void hideGame() {
        // The dialog is dismissed even when no event is sent.
        if (listener != null && resumed) {
            listener.onEvent(3);
            resumed = false;
        }
        dismissDialog();
    }

    @Override
    public void onGameHidden() {
        hideGame();
    }

    public void detachGame() {
        // Unlike hideGame, this leaves resumed unchanged, so a later showGame depends on the
        // flag's earlier state.
        MLog.info("OpenGameViewComponent", "GameWindowLife onDetached");
        if (listener != null) {
            listener.onEvent(4);
        }
        dismissDialog();
    }

    @Override
    public void onGameDetached() {
        detachGame();
    }

    /**
     * app切换前后台时，请也调用此处
     */
    public void onActivityResume() {
        if (!resumed) {
            MLog.info("OpenGameViewComponent", "GameWindowLife onActivityResume");
            if (listener != null) {
                listener.onEvent(5);
            }
            resumed = true;
        }
    }

    @Override
    public void onGameShown() {
        showGame();
    }

    /**
     * app切换前后台时，请也调用此处
     */
    public void onActivityPause() {
        if (resumed) {
            MLog.info("OpenGameViewComponent", "GameWindowLife onActivityPause");
            if (listener != null) {
                listener.onEvent(6);
            }
            resumed = false;
        }
    }

    @Override
    public void retryGame() {

    }

    @Override
    public void destroyLoadingPage() {
        if (loadingPage != null) {
            loadingPage.setVisibility(View.GONE);
            loadingPage.stopLoadingAnimation();
            ViewParent parent = loadingPage.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(loadingPage);
            }
            // Setting the field to null makes the next attachGame or createLoadingPage build a new
            // page.
            loadingPage = null;
        }
    }

    @Nullable
    @Override
    public PanelLayer getPanel() {
        return null;
    }

    @Override
    public void dismissDialog() {
        if (dialogManager != null) {
            dialogManager.dismiss();
        }
    }

    @Override
    public void showDialog(String title, String content, String btn, IGameDialogCallback gameDialogCallback) {
        if (dialogManager == null) {
            dialogManager = new GameDialogManager();
        }
        // Needs parentContainer from a prior attachGame; null is always passed as the custom
        // dialog.
        dialogManager.show(parentContainer.getContext(), title, content, btn, null, gameDialogCallback);
    }

    public String getComponentName() {
        return componentName;
    }

    public boolean isResumed() {
        return resumed;
    }
}
