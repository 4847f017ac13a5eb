/*
 * Runs a same-screen simple game through the NormalGamePlayer lifecycle hooks. On join it resets
 * the view, shows loading and plays a select sound. A load result then either marks the view
 * loaded or shows an error toast and exits. Start clears SimpleGameHelper state and reports, and
 * finish and exit send reports. A progress dialog is shown before exit and dismissed on exit.
 * createGameView builds a SimpleGameWindow wired to simpleGameCallback, whose onStartGame leads
 * back into onGameStartHook.
 */
package com.yy.game.gamemodule.simplegame.samescreen;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.ui.dialog.ProgressDialog;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.gamemodule.base.NormalGamePlayer;
import com.yy.game.gamemodule.base.gameview.BaseGameView;
import com.yy.game.gamemodule.base.gameview.GameViewCallback;
import com.yy.game.gamemodule.base.gameview.GameViewProvider;
import com.yy.game.gamemodule.base.gameview.WindowGameView;
import com.yy.game.gamemodule.simplegame.SimpleGameCallback;
import com.yy.game.gamemodule.simplegame.SimpleGameHelper;
import com.yy.game.gamemodule.simplegame.SimpleGameReporter;
import com.yy.game.gamemodule.simplegame.SimpleGameType;
import com.yy.game.gamemodule.simplegame.SimpleGameWindow;
import com.yy.game.growth.GameExitShortcutHelper;
import com.yy.game.module.gameroom.ui.GameWindowConfig;
import com.yy.hiyo.game.service.IGameAudioService;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.annotation.Nonnull;

/**
 * <p>描述:同屏玩法</p>
 */
public class SameScreenGamePlayer extends NormalGamePlayer {

    /**
     * Sent as a play-duration report on exit only when greater than zero, then reset to 0 so a
     * later exit does not report the same value again.
     */
    private long playDuration = 0;
    /**
     * Handed to SimpleGameWindow; the game id falls back to an empty string when the play context
     * or its game info is null.
     */
    private SimpleGameCallback simpleGameCallback = new SimpleGameCallback() {
        @Override
        public String getGameId() {
            return gamePlayContext != null && gamePlayContext.getGameInfo() != null
                    ?
                    gamePlayContext.getGameInfo().getGid()
                    : "";
        }

        @Override
        public SimpleGameType getGameType() {
            return SimpleGameType.SAMESCREEN;
        }

        @Override
        public void onStartGame() {
            onGameStartHook();
        }
    };

    public SameScreenGamePlayer(Environment environment, IGameLifecycle iGameLifecycle) {
        super(environment, iGameLifecycle);
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
        super.onWindowAttach(window);
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        super.onWindowDetach(window);
    }

    /**
     * Returns 0 when both the context and its game info exist and 1 otherwise; in debuggable
     * builds the missing case throws instead of returning 1.
     */
    @Override
    public int checkPlayContext(GamePlayContext context) {
        if (context == null || context.getGameInfo() == null) {
            if (RuntimeContext.sIsDebuggable) {
                throw new IllegalArgumentException("onPreloadGame game info is null.");
            }
            return 1;
        }
        return 0;
    }

    @Override
    public void onJoinGameHook(@Nonnull GamePlayContext context) {
        super.onJoinGameHook(context);
        // The view is reset before loading is shown, and the audio service is fetched and used
        // without a null check.
        getMvpView().resetGameView();
        getMvpView().showLoading();
        IGameAudioService gameAudioService = getServiceManager().getService(IGameAudioService.class);
        gameAudioService.play("samescreenSelectGame");
    }

    @Override
    public void onPlayGameFinish(GamePlayContext context, int result) {
        super.onPlayGameFinish(context, result);
        MLog.info("SameScreenGamePlayer", "SingleGamePlayer onLoadGameFinish = " + result);
        if (context == null || context.getGameInfo() == null) {
            return;
        }
        // Only 0 counts as success; any other result shows the loading-failed toast, exits through
        // exitGameWithReason(1006, 2) and reports the failure for this game id.
        if (result == 0) {
            //加载游戏成功
            if (getMvpView() != null) {
                getMvpView().onGameLoadSuccess();
            }
        } else {
            //加载游戏失败
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_loading_fail), 0);
            exitGameWithReason(1006, 2);
            SimpleGameReporter.reportGameLoadFail(context.getGameInfo().getGid());
        }
    }

    @Override
    public void onPlayStartHook(GamePlayContext playContext) {
        super.onPlayStartHook(playContext);
        if (playContext == null || playContext.getGameInfo() == null) {
            return;
        }
        // Shared helper state is cleared before the start report, so each play begins from a
        // cleared state.
        SimpleGameHelper.clearState();
        SimpleGameReporter.reportGameStart(playContext.getGameInfo().getGid(), playContext.getGameInfo().getGameMode());
    }

    /**
     * This override does not observe anything; it exits at once with exitGameWithReason(1004, 2).
     */
    @Override
    public void observeLoadingState() {
        exitGameWithReason(1004, 2);
    }

    @Override
    public void onPlayFinishHook(GamePlayContext context, int result) {
        super.onPlayFinishHook(context, result);
        if (context == null || context.getGameInfo() == null) {
            if (RuntimeContext.sIsDebuggable) {
                throw new IllegalStateException("game play context or info can not be null");
            }
            return;
        }
        MLog.info("SameScreenGamePlayer", "SingleGamePlayer onPlayGameFinish = " + result);
        // Results 1 and 2 both exit with exitGame(1) and report finish, and only 1 also reports
        // game over. For example, result 2 gives exitGame(1), reportGameFinish and reportGameExit,
        // but no reportGameOver. Any other result sends only reportGameExit.
        if (result == 1 || result == 2) {
            exitGame(1);
            SimpleGameReporter.reportGameFinish(context.getGameInfo().getGid());
        }
        if (result == 1) {
            SimpleGameReporter.reportGameOver(context.getGameInfo().getGid());
        }
        SimpleGameReporter.reportGameExit(context.getGameInfo().getGid());
    }

    @Override
    public CocosProxyType[] getProxyTypes() {
        // An empty array, so no cocos proxy types are registered for this mode.
        return new CocosProxyType[0];
    }

    /**
     * 接收游戏消息
     */
    @Override
    public void onGameMessage(String gid, long uid, int type, Vector<String> args) {
        MLog.info("SameScreenGamePlayer", "SameScreenPlayer onReceiveGameEvent: %d", type);
    }

    @Override
    public void onPreExitHook(GamePlayContext context) {
        super.onPreExitHook(context);
        if (context == null || context.getGameInfo() == null) {
            return;
        }
        // Shows the progress dialog with the game_exit text through mDialogLinkManager; onExitHook
        // dismisses it via getGameInfo2.
        initPresenters();
        SimpleGameReporter.reportGameExiting(
                context.getGameInfo().getGid(),
                2);
    }

    @Override
    public void onExitHook(GamePlayContext context, int exitReason) {
        super.onExitHook(context, exitReason);
        MLog.info("SameScreenGamePlayer", "SameScreenPlayer onGameExitedInner");
        if (context == null || context.getGameInfo() == null) {
            return;
        }
        // Dismisses the dialog opened in onPreExitHook before the view is told the game exited.
        getGameInfo2();
        getMvpView().onGameExit();
        countGuestPlay();
        if (playDuration > 0) {
            SimpleGameReporter.reportPlayDuration(context.getGameInfo().getGid(), playDuration);
            playDuration = 0;
        }
        // Only for exitReason 1 it plays the game-over cue and sends a report with reportType "1"
        // and the game id to the sameScreen report path, passing 2 and a null callback to
        // HttpUtil.httpReq.
        if (exitReason == 1) {
            IGameAudioService gameAudioService = getServiceManager().getService(IGameAudioService.class);
            gameAudioService.play("samescreenGameOver");
            Map<String, String> params = new HashMap<>(2);
            params.put("reportType", "1");
            params.put("gameId", context.getGameInfo().getGid());
            HttpUtil.httpReq(UriProvider.generateApiUrl("/single/sameScreen/report"),
                    params, 2, null);
        }
    }

    @Override
    protected void onGameStartHook() {
        super.onGameStartHook();
        // When the context or game info is missing, the dialog is still shown with an empty game
        // id.
        String gameId = "";
        if (gamePlayContext != null && gamePlayContext.getGameInfo() != null) {
            gameId = gamePlayContext.getGameInfo().getGid();
        }
        // Invite and go-live both leave the game with ExitGameReason.ACTIVE. Invite uses
        // exitGameWithCallback with no callback, go-live uses exitGameWithReason(..., 2), and
        // close does nothing.
        GameExitShortcutHelper.instance.showGameExitDialogWithCloseIcon(gameId, new DefaultFriendsOpenInviteView.InviteCallback() {
            @Override
            public void onInvite(List<User> users) {
                exitGameWithCallback(ExitGameReason.ACTIVE, null);
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onGoLivePage() {
                exitGameWithReason(ExitGameReason.ACTIVE, 2);
            }
        });
    }

    /**
     * Counts plays only for guest logins. The count goes up when "play_game_time" is unset or not
     * positive, or when it is more than 24 hours old (86,400,000 ms). For example, 25 hours gives
     * 90,000,000 ms, which is greater, so the count increases. This method reads "play_game_time"
     * but never writes it.
     */
    private void countGuestPlay() {
        if (AccountUtil.isLoginByGuest()) {
            long lastTime = SettingFlags.getLongValue("play_game_time");
            if (lastTime <= 0) {
                MLog.info("SameScreenGamePlayer", "KEY_PLAY_GAME lastTime <= 0");
                SettingFlags.increase("play_game_count");
            } else {
                long differ = System.currentTimeMillis() - lastTime;
                if (differ > 24 * 60 * 60 * 1000) {
                    MLog.info("SameScreenGamePlayer", "KEY_PLAY_GAME >");
                    SettingFlags.increase("play_game_count");
                }
            }
        }
    }

    public void initPresenters() {
        if (mDialogLinkManager != null) {
            mDialogLinkManager.showDialog(new ProgressDialog(ResourceUtils.getString(R.string.game_exit), true, true, null));
        }
    }

    public void getGameInfo2() {
        if (mDialogLinkManager != null) {
            mDialogLinkManager.dismissDialog();
        }
    }

    /**
     * Needs gamePlayContext and its game info to be non-null, because both are read without
     * checks. Screen direction 2 sets orientation type 0, and any other value sets 3. The window
     * is wrapped in a WindowGameView that shares windowCallback.
     */
    public BaseGameView<? extends GameViewCallback> getRoomGameBridge() {
        GameWindowConfig simpleGameWindowConfig = new GameWindowConfig(gamePlayContext.getGameInfo().isSupportFullScreen());
        SimpleGameWindow gameWindow = new SimpleGameWindow(mContext, this,
                simpleGameCallback,
                AbstractWindow.WindowLayerType.USE_ALL_LAYER,
                103, simpleGameWindowConfig);
        if (gamePlayContext.getGameInfo().getScreenDire() == 2) {
            gameWindow.setScreenOrientationType(0);
        } else {
            gameWindow.setScreenOrientationType(3);
        }
        return new WindowGameView(gameWindow, windowCallback);
    }

    @Override
    public GameViewProvider createGameView() {
        return getRoomGameBridge();
    }
}
