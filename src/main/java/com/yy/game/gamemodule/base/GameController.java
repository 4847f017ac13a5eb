/*
 * Holds the state of one game mode and routes calls to per-mode helpers that subclasses supply
 * through the create methods. joinGame creates a GamePlayer wired to a LifecycleChain, which sends
 * every lifecycle event to the mode's own listeners and then to the global one. onGameExit clears
 * the playing state. The matcher, team matcher and selector are created lazily on first use and
 * kept. playing, gameInfo and gameContext are volatile, so reads from other threads see the latest
 * writes.
 */
package com.yy.game.gamemodule.base;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.im.GameMessageModel;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.game.base.CocoViewBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.GameSelectContext;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.game.service.callback.ILeaveGameCallback;
import com.yy.hiyo.game.service.callback.IMatchGameCallback;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.hiyo.game.service.protocol.ITeamMatchLifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一种玩法(game mode)的游戏控制: 选择页、匹配、组队匹配和玩游戏.
 * 玩游戏由 GamePlayer 的子类完成, 匹配由 {@link GameControllerNew} 的子类完成, 组队由 {@link GameModuleController} 的子类完成,
 * 选择页由 {@link BaseGameSelector} 的子类完成; 子类按玩法创建它们, 某种玩法没有的返回 null.
 */
public abstract class GameController extends DefaultController {
    private static final String TAG = "GameController";

    protected final int gameMode;
    private final IGameLifecycle gameLifecycle;
    private final IMatchGameLifecycle matchLifecycle;
    private final ITeamMatchLifecycle teamMatchLifecycle;
    /**
     * Copy-on-write, so LifecycleChain iterates a snapshot and a listener added during dispatch
     * does not break the loop.
     */
    private final List<IGameLifecycle> lifecycles = new CopyOnWriteArrayList<>();
    /**
     * One chain instance is handed to every player this controller creates.
     */
    private final IGameLifecycle playerLifecycle = new LifecycleChain();

    private GamePlayer player;
    private GameControllerNew matcher;
    private GameModuleController teamMatcher;
    private BaseGameSelector selector;
    /**
     * The last joined game's info and context; neither exit nor leave clears them.
     */
    private volatile GameInfo gameInfo;
    private volatile GamePlayContext gameContext;
    private volatile boolean playing = false;

    public GameController(Environment env, int gameMode, IGameLifecycle gameLifecycle,
                          IMatchGameLifecycle matchLifecycle, ITeamMatchLifecycle teamMatchLifecycle) {
        super(env);
        this.gameMode = gameMode;
        this.gameLifecycle = gameLifecycle;
        this.matchLifecycle = matchLifecycle;
        this.teamMatchLifecycle = teamMatchLifecycle;
    }

    /**
     * 在全局生命周期之前收到本玩法游戏的生命周期
     */
    protected void addLifecycle(IGameLifecycle lifecycle) {
        // Null and already-added listeners are ignored, so each listener is notified once per
        // event.
        if (lifecycle != null && !lifecycles.contains(lifecycle)) {
            lifecycles.add(lifecycle);
        }
    }

    public int joinGame(GameInfo info, GamePlayContext context) {
        // Returns 1 on rejection: missing arguments, a game already in progress, or no player for
        // this game.
        if (info == null || context == null) {
            return 1;
        }
        if (playing) {
            MLog.error(TAG, "joinGame while playing %s", getGameId());
            return 1;
        }
        GamePlayer target = createPlayer(info, context, playerLifecycle);
        if (target == null) {
            MLog.error(TAG, "no player for gid:%s, mode:%d", info.getGid(), info.getGameMode());
            return 1;
        }
        // State is set before getGameMode2 runs, so isPlaying and getGameInfo already report this
        // game during that call.
        player = target;
        gameInfo = info;
        gameContext = context;
        playing = true;
        // The code is returned to the caller unchanged; only 0 keeps the game marked as playing.
        int code = target.getGameMode2(info, context);
        MLog.info(TAG, "joinGame gid:%s, result:%d", info.getGid(), code);
        // Any non-zero code undoes playing and player, but gameInfo and gameContext stay, so
        // getGameId still names the failed game.
        if (code != 0) {
            playing = false;
            player = null;
        }
        return code;
    }

    public int restartGame(GameInfo info, GamePlayContext context) {
        // Without a running player this is a fresh join. Otherwise the running player checks the
        // state with the new arguments, which are not stored here.
        if (!playing || player == null) {
            return joinGame(info, context);
        }
        return player.checkGameState(info, context);
    }

    public void leaveGame(ILeaveGameCallback callback) {
        // With no player, the callback fires at once with the last stored info and context, which
        // are null if no game was ever joined.
        if (player == null) {
            if (callback != null) {
                callback.onGameLeaved(gameInfo, gameContext);
            }
            return;
        }
        player.requestLeaveGame(callback);
    }

    /**
     * 游戏退出后由本玩法的生命周期回调
     */
    protected void onGameExit(GameInfo info, int exitCode) {
        // Clears playing and player but keeps gameInfo and gameContext; a matcher, if one was
        // created, is told the game finished.
        MLog.info(TAG, "game exited gid:%s, code:%d", info != null ? info.getGid() : "", exitCode);
        playing = false;
        player = null;
        if (matcher != null) {
            matcher.onGameFinish();
        }
    }

    public void matchGame(GameInfo info, GameMatchContext context, IMatchGameCallback callback) {
        // Created on first use and kept. If the subclass returns null, the request is logged and
        // dropped, and creation is tried again on the next call.
        if (matcher == null) {
            matcher = createMatcher(matchLifecycle);
        }
        if (matcher == null) {
            MLog.error(TAG, "mode %d does not support match", gameMode);
            return;
        }
        matcher.startMatchGame(info, context, callback);
    }

    public void teamMatchGame(GameTeamMatchContext context) {
        if (teamMatcher == null) {
            teamMatcher = createTeamMatcher(teamMatchLifecycle);
        }
        if (teamMatcher == null) {
            MLog.error(TAG, "mode %d does not support team match", gameMode);
            return;
        }
        teamMatcher.teamMatchGame(context);
    }

    public void setTeamMatchLifecycle(ITeamMatchLifecycle lifecycle) {
        // Has no effect until teamMatchGame has created the team matcher.
        if (teamMatcher != null) {
            teamMatcher.setTeamMatchLifecycle(lifecycle);
        }
    }

    public void toSelectPage(GameSelectContext context) {
        if (selector == null) {
            selector = createSelector();
        }
        if (selector == null) {
            MLog.error(TAG, "mode %d has no select page", gameMode);
            return;
        }
        selector.toSelectPage(context);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * False if no match was ever requested.
     */
    public boolean isMatching() {
        return matcher != null && matcher.isMatching();
    }

    public boolean isTeamMatching() {
        return teamMatcher != null && teamMatcher.isTeamMatching();
    }

    public String getGameId() {
        // Reads the volatile field once, so the null check and getGid use the same object.
        GameInfo info = gameInfo;
        return info != null ? info.getGid() : null;
    }

    public GameInfo getGameInfo() {
        // Unlike getGameId and getGameContext, this returns null whenever no game is playing.
        return playing ? gameInfo : null;
    }

    public GamePlayContext getGameContext() {
        return gameContext;
    }

    /**
     * 游戏视图在屏幕上的位置和大小; 游戏还没给出时用调用方给的区域
     */
    public CocoViewBean genGameViewData(int[] point, int spaceOnScreen, int w) {
        CocoViewBean bean = player != null ? player.getCocoViewBean() : null;
        // The player's bean is used only if it reports a positive width. For example, a width of 0
        // falls back to a new bean at point, sized w by spaceOnScreen.
        if (bean != null && bean.getWidth() > 0) {
            return bean;
        }
        CocoViewBean viewBean = new CocoViewBean();
        viewBean.setLocation(point);
        viewBean.setWidth(w);
        viewBean.setHeight(spaceOnScreen);
        return viewBean;
    }

    public void notifyGameInvite(GameMessageModel model) {
        // Invites that arrive with no active player are dropped.
        if (player != null) {
            player.handleMessageModel(model);
        }
    }

    /**
     * 为这局游戏创建玩家: 按上下文(组件游戏、开放游戏)和游戏的玩法
     */
    protected abstract GamePlayer createPlayer(GameInfo info, GamePlayContext context, IGameLifecycle lifecycle);

    protected abstract GameControllerNew createMatcher(IMatchGameLifecycle lifecycle);

    protected abstract GameModuleController createTeamMatcher(ITeamMatchLifecycle lifecycle);

    protected abstract BaseGameSelector createSelector();

    /**
     * 交给 GamePlayer 的生命周期: 先给本玩法, 再给全局
     */
    private final class LifecycleChain implements IGameLifecycle {
        @Override
        public void onJoinGame(GamePlayContext context) {
            // Mode listeners run in the order they were added, then the global lifecycle. An
            // exception from any of them stops the rest of the chain, and every method below works
            // the same way.
            for (IGameLifecycle l : lifecycles) {
                l.onJoinGame(context);
            }
            gameLifecycle.onJoinGame(context);
        }

        @Override
        public void onPreloadGame(GamePlayContext context) {
            for (IGameLifecycle l : lifecycles) {
                l.onPreloadGame(context);
            }
            gameLifecycle.onPreloadGame(context);
        }

        @Override
        public void onLoadGameFinish(GamePlayContext context, int result, DefaultWindow window) {
            for (IGameLifecycle l : lifecycles) {
                l.onLoadGameFinish(context, result, window);
            }
            gameLifecycle.onLoadGameFinish(context, result, window);
        }

        @Override
        public void onGameReady(GamePlayContext context) {
            for (IGameLifecycle l : lifecycles) {
                l.onGameReady(context);
            }
            gameLifecycle.onGameReady(context);
        }

        @Override
        public void onPlayGameStart(GamePlayContext context) {
            for (IGameLifecycle l : lifecycles) {
                l.onPlayGameStart(context);
            }
            gameLifecycle.onPlayGameStart(context);
        }

        @Override
        public void onPlayGameFinish(GamePlayContext context, int result) {
            for (IGameLifecycle l : lifecycles) {
                l.onPlayGameFinish(context, result);
            }
            gameLifecycle.onPlayGameFinish(context, result);
        }

        @Override
        public void onPreGameExit(GamePlayContext context) {
            for (IGameLifecycle l : lifecycles) {
                l.onPreGameExit(context);
            }
            gameLifecycle.onPreGameExit(context);
        }

        @Override
        public void onGameExited(GamePlayContext context, int exitCode) {
            // This chain does not call onGameExit, so playing stays true until something else
            // does.
            for (IGameLifecycle l : lifecycles) {
                l.onGameExited(context, exitCode);
            }
            gameLifecycle.onGameExited(context, exitCode);
        }

        @Override
        public void onGameViewAttach(GamePlayContext context) {
            for (IGameLifecycle l : lifecycles) {
                l.onGameViewAttach(context);
            }
            gameLifecycle.onGameViewAttach(context);
        }

        @Override
        public void onGameViewInit(GamePlayContext context) {
            for (IGameLifecycle l : lifecycles) {
                l.onGameViewInit(context);
            }
            gameLifecycle.onGameViewInit(context);
        }

        @Override
        public void onGameViewDetach(GamePlayContext context) {
            for (IGameLifecycle l : lifecycles) {
                l.onGameViewDetach(context);
            }
            gameLifecycle.onGameViewDetach(context);
        }

        @Override
        public void onGameViewShow(GamePlayContext context) {
            for (IGameLifecycle l : lifecycles) {
                l.onGameViewShow(context);
            }
            gameLifecycle.onGameViewShow(context);
        }

        @Override
        public void onGameViewHide(GamePlayContext context) {
            for (IGameLifecycle l : lifecycles) {
                l.onGameViewHide(context);
            }
            gameLifecycle.onGameViewHide(context);
        }
    }
}
