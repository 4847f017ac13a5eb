/*
 * Plays an open game configured by an OpenGameContext. preparePlay takes the context's
 * IOpenPlayerCallback, adds its message handler, registers OpenGameFunc, and sets the game URL and
 * room id from the loader. createGameModule builds one GameModuleHost whose support handler merges
 * room, web and caller handler arrays. The view container and room bridge also come from that
 * callback. Loading pages show only when the context's showLoadingPage is set. Going to the
 * background pauses the game view and coming back resumes it, with paused tracking which pause is
 * ours. Losing window focus exits with reason 1002.
 */
package com.yy.game.gamemodule.gameplayer;

import android.content.Context;
import android.view.ViewGroup;

import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.utils.FP;
import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.GameBridge;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.gamemodule.GameModuleHost;
import com.yy.game.gamemodule.base.NormalGamePlayer;
import com.yy.game.gamemodule.base.gameview.GameView;
import com.yy.game.gamemodule.base.gameview.GameViewProvider;
import com.yy.game.gamemodule.componentgame.ComponentGame;
import com.yy.game.gamemodule.webgame.WebGameController;
import com.yy.game.growth.GameExitShortcutHelper;
import com.yy.game.module.gameload.GameLoadPageService;
import com.yy.game.module.gameroom.ui.OpenGameViewComponent;
import com.yy.game.module.jscallappmodule.handlers.roomhandlers.PlayerCallback;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.module.ISupportHandler;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.OpenGameContext;
import com.yy.hiyo.game.service.callback.ILeaveGameCallback;
import com.yy.hiyo.game.service.callback.IOpenGameFunc;
import com.yy.hiyo.game.service.callback.IOpenPlayerCallback;
import com.yy.hiyo.game.service.callback.IRoomGameBridge;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description: 开放游戏
 */
public class OpenGameController extends NormalGamePlayer implements WebGameController.WebGameCallback,
        PlayerCallback {
    private IOpenGameFunc openGameFunc = new OpenGameFunc(this);
    /**
     * Null until preparePlay receives an OpenGameContext; the support-handler lambda and
     * getRoomGameBridge check for null.
     */
    private IOpenPlayerCallback playerCallback;
    /**
     * Records that this controller paused the view, so a return to the foreground resumes only a
     * pause it made.
     */
    private boolean paused = false;


    public OpenGameController(Environment environment, IGameLifecycle lifecycle) {
        super(environment, lifecycle);
    }

    @Override
    public void enableDefaultLayer() {
        // The default layer is handled by hiding the game view.
        setGameVisible(false);
    }

    @Override
    public int checkPlayContext(GamePlayContext playContext) {
        // Only the game info is checked here: the method returns 1 when it is missing and 0
        // otherwise.
        if (playContext.getGameInfo() == null) {
            GameLogger.reportErrorFormat("componentGame", "输入参数错误：context:%s, gameUrl:%s, gameinfo:%s",
                    playContext, playContext != null ? playContext.getGameUrl() : "",
                    playContext != null ? playContext.getGameInfo() : "");
            return 1;
        }
        return 0;
    }

    @Override
    public CocosProxyType[] getProxyTypes() {
        return new CocosProxyType[0];
    }

    private GameModuleHost gameModule2;

    @Override
    public GameBridge createGameModule() {
        GamePlayContext context = getPlayContext();
        // The host is built once and only for an OpenGameContext; until then this returns null.
        if (gameModule2 == null && context instanceof OpenGameContext) {
            gameModule2 = new GameModuleHost(getEnvironment(), getProxy().getMessageCenter(), createSupportHandler((OpenGameContext) context));
        }
        return gameModule2;
    }

    private ISupportHandler supportHandler;

    private ISupportHandler createSupportHandler(OpenGameContext context) {
        if (supportHandler == null) {
            // The lambda reads playerCallback each time it is invoked, not when it is created, and
            // it keeps the context from the first call.
            supportHandler = () -> {
                IGameCallAppHandler[] roomSupport = null;
                // Room handlers are added only when the caller asks for them.
                if (playerCallback != null && playerCallback.needSupportRoomHandler()) {
                    roomSupport = new ComponentGame(getEnvironment(), getProxy().getMessageCenter(), this).getSupportHandler();
                }
                IGameCallAppHandler[] web = null;
                // Game type 2 adds the web game handlers.
                if (context.getGameInfo().getGameType() == 2) {
                    web = new WebGameController(getEnvironment(), getProxy().getMessageCenter(), this).getSupportHandler();
                }
                IGameCallAppHandler[] supports = null;
                if (playerCallback != null && playerCallback.getSupportHandler() != null) {
                    supports = playerCallback.getSupportHandler().getSupportHandler();
                }
                IGameCallAppHandler[] handlers = mergeHandlers(roomSupport, web, supports);
                return handlers != null ? handlers : new IGameCallAppHandler[0];
            };
        }
        return supportHandler;
    }

    private IGameCallAppHandler[] mergeHandlers(IGameCallAppHandler[] roomSupport,
                                                IGameCallAppHandler[] web, IGameCallAppHandler[] supports) {
        // The array is sized to hold all three inputs. For example, 3 room, 1 web and 2 caller
        // handlers give a length of 6, with room at 0–2, web at 3 and caller at 4–5.
        IGameCallAppHandler[] handlers = new IGameCallAppHandler[FP.size(roomSupport)
                + FP.size(web) + FP.size(supports)];
        int index = 0;
        if (roomSupport != null) {
            for (IGameCallAppHandler handler : roomSupport) {
                handlers[index++] = handler;
            }
        }
        if (web != null) {
            for (IGameCallAppHandler handler : web) {
                handlers[index++] = handler;
            }
        }
        if (supports != null) {
            for (IGameCallAppHandler handler : supports) {
                handlers[index++] = handler;
            }
        }
        return handlers;
    }


    @Override
    public void preparePlay(@Nonnull @NotNull GamePlayContext context) {
        super.preparePlay(context);
        if (context instanceof OpenGameContext) {
            playerCallback = ((OpenGameContext) context).iOpenPlayerCallback;
            // The caller's message handler is added only when the callback supplies one.
            if (playerCallback != null && playerCallback.getGameMessageHandler() != null) {
                getProxy().getMessageCenter().addGameTypeMessageHandler(playerCallback.getGameMessageHandler());
            }
            ((OpenGameContext) context).gameFuncRegister.registerGameFunc(openGameFunc);
            // The game URL is resolved from the game info's module URL, and the room id comes from
            // the same loader.
            gamePlayContext.setGameUrl(getLoader().resolveGameUrl(gamePlayContext.getGameInfo().getModulerUrl()));
            gamePlayContext.setRoomId(getLoader().getRoomId());
            // The view starts only when the context is an OpenGameContext.
            getMvpView().onPlayStart();
        }
    }

    public GameView initPresenters() {
        OpenGameViewComponent component = new OpenGameViewComponent(null) {
            @Nullable
            @Override
            public ViewGroup getCustomContainer() {
                return null;
            }

            // Set again on each bind or create call from the controller's current context.
            OpenGameContext openContext = null;

            @Override
            public void bindLoadingView(RecycleImageView imageView, int screenType) {
                if (gamePlayContext instanceof OpenGameContext) {
                    openContext = ((OpenGameContext) gamePlayContext);
                }
                // Shows the loading image only when the context asks for a loading page and an
                // image view is given.
                if (openContext != null && openContext.showLoadingPage && imageView != null) {
                    GameLoadPageService.getInstance().loadGameLoadingPage(imageView
                            , gamePlayContext.getGameInfo().getGid(), screenType);
                }
            }

            @Override
            public void createLoadingPage(Context context, GameInfo info) {
                if (gamePlayContext instanceof OpenGameContext) {
                    openContext = ((OpenGameContext) gamePlayContext);
                }
                // Skips the base loading page unless the context asks for one.
                if (openContext != null && openContext.showLoadingPage) {
                    super.createLoadingPage(context, info);
                }

            }
        };
        return new GameView(component, new GameView.ViewContainerProvider() {
            @NotNull
            @Override
            public ViewGroup getContainer() {
                // The container is taken from the caller's callback.
                return playerCallback.getGameViewContainer();
            }
        });
    }

    @Override
    public synchronized void onExitHook(GamePlayContext context, int reason) {
        super.onExitHook(context, reason);
        getMvpView().onPlayExit();
    }

    @Override
    public void requestLeaveGame(ILeaveGameCallback leaveGameCallback) {
        super.requestLeaveGame(leaveGameCallback);
    }

    @Override
    public void observeLoadingState() {
        // Exits at once with reason 1004, with no delay.
        exitGameWithReason(1004, 2);
    }

    @Override
    public void onForegroundChanged(boolean foreground) {
        super.onForegroundChanged(foreground);

        if (foreground) {
            // Resumes only when the view is stopped and this controller paused it.
            if (!getMvpView().getGameView().isRunning() && paused) {
                paused = false;
                getMvpView().getGameView().resume();
            }
        } else {
            // Pauses only a running view that this controller has not already paused.
            if (getMvpView().getGameView().isRunning() && !paused) {
                paused = true;
                getMvpView().getGameView().pause();
            }
        }
    }

    @Override
    public void onTagSet(@NotNull String tag) {

    }

    @Override
    public void exitGame(int exitReason, int exitSubType) {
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
        // Null when no caller callback was supplied.
        if (playerCallback != null) {
            return playerCallback.getRoomGameBridge();
        }
        return null;
    }

    @Override
    public GameViewProvider createGameView() {
        return initPresenters();
    }

    @Override
    public GameView getMvpView() {
        // Casts to the GameView that createGameView builds.
        return (GameView) super.getMvpView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus shows the exit dialog through onGameStartHook; losing focus exits with
        // reason 1002.
        if (hasFocus) {
            onGameStartHook();
        } else {
            exitGameWithReason(1002, 2);
        }
    }

    @Override
    protected void onGameStartHook() {
        // The gid stays empty when there is no context or no game info.
        String gid = "";
        if (gamePlayContext != null && gamePlayContext.getGameInfo() != null) {
            gid = gamePlayContext.getGameInfo().getGid();
        }
        // The dialog's callback wraps this controller.
        GameExitShortcutHelper.INSTANCE.showGameExitDialogWithCloseIcon(gid, new OpenGameExitCallback(this));
    }
}
