/*
 * Runs a game embedded as a component of a room. checkPlayContext accepts only a
 * GameComponentContext that has a game URL, game info and a view callback. preparePlay registers
 * ComponentGameFunc with the context, keeps the context's room bridge and starts the view.
 * createGameView builds a GameView whose container comes from the context callback. Exits mostly
 * go through exitTask2, a delayed main-thread runnable: observeLoadingState schedules it and
 * exitGame cancels it. A finish with reason 2 maps to finishGame(13), and any other reason maps to
 * finishGame(1).
 */
package com.yy.game.gamemodule.componentgame;

import android.view.ViewGroup;

import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Environment;
import com.yy.game.bean.GameDataModel;
import com.yy.game.gamemodule.GameBridge;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.gamemodule.base.gameview.GameView;
import com.yy.game.gamemodule.base.gameview.GameViewProvider;
import com.yy.game.gamemodule.base.NormalGamePlayer;
import com.yy.game.gamemodule.common.UserCardHandler;
import com.yy.game.module.gameload.GameLoadPageService;
import com.yy.game.module.gameroom.ui.OpenGameViewComponent;
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.PlayerCallback;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GameComponentContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.callback.IComponentGameFunc;
import com.yy.hiyo.game.service.callback.IRoomGameBridge;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComponentGameController extends NormalGamePlayer implements PlayerCallback {

    /**
     * One instance per controller, handed to the context's register in preparePlay.
     */
    private IComponentGameFunc gameFunc = new ComponentGameFunc(this);

    /**
     * Set in preparePlay and null before that; user-card clicks and getRoomGameBridge read it.
     */
    IRoomGameBridge roomBridge;

    public ComponentGameController(Environment environment, IGameLifecycle lifecycle) {
        super(environment, lifecycle);
    }


    @Override
    public int checkPlayContext(GamePlayContext playContext) {
        // The instanceof test comes first, so the cast in the last condition only runs on a
        // GameComponentContext; a null context fails that test too. The method returns 1 on any
        // failed check and 0 otherwise.
        if (!(playContext instanceof GameComponentContext) || StringUtils.isEmpty(playContext.getGameUrl()) || playContext.getGameInfo() == null
                || ((GameComponentContext) playContext).gameViewCallback == null) {
            GameLogger.reportErrorFormat("componentGame", "输入参数错误：context:%s, gameUrl:%s, gameinfo:%s",
                    playContext, playContext != null ? playContext.getGameUrl() : "",
                    playContext != null ? playContext.getGameInfo() : "");
            return 1;
        }
        return 0;
    }

    @Override
    public void preparePlay(@Nonnull @NotNull GamePlayContext context) {
        super.preparePlay(context);
        if (context instanceof GameComponentContext) {
            ((GameComponentContext) context).gameFuncRegister.registerGameFunc(gameFunc);
            ((GameComponentContext) context).gameFuncRegister = null;
            roomBridge = ((GameComponentContext) context).roomGameBridge;
        }
        // Runs for every context type, not only for component contexts.
        getMvpView().onPlayStart();
    }

    public GameView initPresenters() {
        String windowTag = null;
        // windowTag stays null when the context is not a GameComponentContext.
        if (gamePlayContext instanceof GameComponentContext) {
            windowTag = ((GameComponentContext) gamePlayContext).windowTag;
        }
        OpenGameViewComponent component = new OpenGameViewComponent(windowTag) {
            @Nullable
            @Override
            public ViewGroup getCustomContainer() {
                return null;
            }

            @Override
            public void bindLoadingView(RecycleImageView imageView, int screenType) {
                // The loading image is picked by game id and screen type, and only when a view is
                // given.
                if (imageView != null) {
                    GameLoadPageService.getInstance().loadGameLoadingPage(imageView
                            , gamePlayContext.getGameInfo().getGid(), screenType);
                }
            }
        };
        return new GameView(component, new GameView.ViewContainerProvider() {
            @androidx.annotation.Nullable
            @Override
            public ViewGroup getContainer() {
                YYFrameLayout viewGroup = null;
                if (gamePlayContext instanceof GameComponentContext) {
                    viewGroup =((GameComponentContext) gamePlayContext).gameViewCallback.getGameViewContainer();
                    ((GameComponentContext) gamePlayContext).gameViewCallback = null;
                }
                return viewGroup;
            }
        });
    }

    @Override
    public synchronized void onExitHook(GamePlayContext context, int reason) {
        super.onExitHook(context, reason);
        // The view is told the play ended after the base exit hook has run.
        getMvpView().onPlayExit();
    }

    @Override
    public void observeLoadingState() {
        // 退出房间的同时延迟退出游戏
        YYTaskExecutor.removeRunnableFromMainThread(exitTask2);
        YYTaskExecutor.postToMainThread(exitTask2, 500);
        getProxy().getRoomModule().getRoomHandler().onRoomExit(gamePlayContext.getRoomId());

        // A force exit is reported only for a started game; the gid is null when there is no game
        // info.
        if(isGameStarted()) {
            GameDataModel.instance.postGameForceExit(gamePlayContext.getRoomId(), gamePlayContext.getGameInfo() != null ?
                    gamePlayContext.getGameInfo().getGid() : null, 0, gamePlayContext.mFrom.getId());
        }
    }

    @Override
    public void onPlayFinishHook(GamePlayContext context, int exitReason) {
        super.onPlayFinishHook(context, exitReason);
        // Exit reason 2 becomes finish code 13; every other reason becomes 1.
        if(exitReason == 2){
            finishGame(13);

        }else {
            finishGame(1);

        }
    }

    @Override
    public CocosProxyType[] getProxyTypes() {
        // The empty array means no cocos proxies are requested.
        return new CocosProxyType[0];
    }

    @Override
    public GameBridge createGameModule() {
        // ComponentGame gets this controller as its player callback.
        return new ComponentGame(getEnvironment(), getProxy().getMessageCenter(), ComponentGameController.this);
    }

    @Override
    protected UserCardHandler getUserCardHandler() {
        // Built lazily on first call and then reused.
        if (helper == null) {
            helper = new UserCardHandler(getEnvironment()) {
                @Override
                public void onUserClick(long uid, GameInfo gameInfo) {
                    // The card opens only when a room bridge is set and the uid is non-zero.
                    if (roomBridge != null && uid != 0)
                        roomBridge.openUserCard(uid);
                }
            };
        }
        return helper;
    }

    /**
     * After the 500 ms delay posted by observeLoadingState, exits with reason 1004 and subtype 2
     * on the main thread.
     */
    public Runnable exitTask2 = new YYTaskExecutor.RunnableEx() {
        @Override
        public void run() {
            exitGameWithReason(1004, 2);
        }
    };

    @Override
    public void exitGame(int exitReason, int exitSubType) {
        // Cancels any pending delayed exit so an explicit exit is not followed by a second one.
        YYTaskExecutor.removeRunnableFromMainThread(exitTask2);
        exitGameWithType(exitReason, exitSubType, 2);
    }

    @NotNull
    @Override
    public GameInfo getGameInfo2() {
        return getGameInfo3();
    }

    @Nullable
    @Override
    public IRoomGameBridge getRoomGameBridge() {
        return roomBridge;
    }

    @Override
    public GameViewProvider createGameView() {
        // Each call builds a new GameView through initPresenters.
        return initPresenters();
    }
}
