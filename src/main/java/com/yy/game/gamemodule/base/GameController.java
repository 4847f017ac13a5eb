package com.yy.game.gamemodule.base;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.im.GameMessageModel;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.hiyo.game.base.CocoViewBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GameComponentContext;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.GameSelectContext;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.game.service.bean.OpenGameContext;
import com.yy.hiyo.game.service.callback.ILeaveGameCallback;
import com.yy.hiyo.game.service.callback.IMatchGameCallback;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.hiyo.game.service.protocol.ISelectCallBack;
import com.yy.hiyo.game.service.protocol.ITeamMatchLifecycle;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一种玩法(game mode)的游戏控制: 选择页、匹配、组队匹配和玩游戏.
 * 玩游戏由 GamePlayer 的子类完成, 匹配由 {@link GameControllerNew} 的子类完成, 组队由 {@link GameModuleController} 的子类完成;
 * 它们按类名创建, 某种玩法的实现不在时该玩法返回失败.
 */
public abstract class GameController extends DefaultController {
    private static final String TAG = "GameController";
    private static final String PKG = "com.yy.game.gamemodule.";

    protected final int gameMode;
    private final IGameLifecycle gameLifecycle;
    private final IMatchGameLifecycle matchLifecycle;
    private final ITeamMatchLifecycle teamMatchLifecycle;
    private final List<IGameLifecycle> lifecycles = new CopyOnWriteArrayList<>();
    private final IGameLifecycle playerLifecycle = new LifecycleChain();

    private PlayerHandle player;
    private GameControllerNew matcher;
    private GameModuleController teamMatcher;
    private BaseGameSelector selector;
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
        if (lifecycle != null && !lifecycles.contains(lifecycle)) {
            lifecycles.add(lifecycle);
        }
    }

    public int joinGame(GameInfo info, GamePlayContext context) {
        if (info == null || context == null) {
            return 1;
        }
        if (playing) {
            MLog.error(TAG, "joinGame while playing %s", getGameId());
            return 1;
        }
        Object target = createPlayer(info, context);
        if (target == null) {
            MLog.error(TAG, "no player for gid:%s, mode:%d", info.getGid(), info.getGameMode());
            return 1;
        }
        player = new PlayerHandle(target);
        gameInfo = info;
        gameContext = context;
        playing = true;
        Object result = player.call("getGameMode2", new Class<?>[]{GameInfo.class, GamePlayContext.class}, info, context);
        int code = result instanceof Integer ? (Integer) result : 1;
        MLog.info(TAG, "joinGame gid:%s, result:%d", info.getGid(), code);
        if (code != 0) {
            playing = false;
            player = null;
        }
        return code;
    }

    public int restartGame(GameInfo info, GamePlayContext context) {
        if (!playing || player == null) {
            return joinGame(info, context);
        }
        Object result = player.call("checkGameState", new Class<?>[]{GameInfo.class, GamePlayContext.class}, info, context);
        return result instanceof Integer ? (Integer) result : 1;
    }

    public void leaveGame(ILeaveGameCallback callback) {
        if (player == null) {
            if (callback != null) {
                callback.onGameLeaved(gameInfo, gameContext);
            }
            return;
        }
        player.call("requestLeaveGame", new Class<?>[]{ILeaveGameCallback.class}, callback);
    }

    /**
     * 游戏退出后由本玩法的生命周期回调
     */
    protected void onGameExit(GameInfo info, int exitCode) {
        MLog.info(TAG, "game exited gid:%s, code:%d", info != null ? info.getGid() : "", exitCode);
        playing = false;
        player = null;
        if (matcher != null) {
            matcher.onGameFinish();
        }
    }

    public void matchGame(GameInfo info, GameMatchContext context, IMatchGameCallback callback) {
        if (matcher == null) {
            matcher = create(matcherClass(), IMatchGameLifecycle.class, matchLifecycle);
        }
        if (matcher == null) {
            MLog.error(TAG, "mode %d does not support match", gameMode);
            return;
        }
        matcher.startMatchGame(info, context, callback);
    }

    public void teamMatchGame(GameTeamMatchContext context) {
        if (teamMatcher == null && gameMode == 4) {
            teamMatcher = create(PKG + "teamgame.teammatch.TeamGameMatchController", ITeamMatchLifecycle.class, teamMatchLifecycle);
        }
        if (teamMatcher == null) {
            MLog.error(TAG, "mode %d does not support team match", gameMode);
            return;
        }
        teamMatcher.teamMatchGame(context);
    }

    public void setTeamMatchLifecycle(ITeamMatchLifecycle lifecycle) {
        if (teamMatcher != null) {
            teamMatcher.setTeamMatchLifecycle(lifecycle);
        }
    }

    public void toSelectPage(GameSelectContext context) {
        if (selector == null) {
            String name = gameMode == 3 ? PKG + "simplegame.single.SingleGameSelector"
                    : gameMode == 2 ? PKG + "simplegame.samescreen.SameScreenSelector" : null;
            selector = create(name, ISelectCallBack.class, null);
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

    public boolean isMatching() {
        return matcher != null && matcher.isMatching();
    }

    public boolean isTeamMatching() {
        return teamMatcher != null && teamMatcher.isTeamMatching();
    }

    public String getGameId() {
        GameInfo info = gameInfo;
        return info != null ? info.getGid() : null;
    }

    public GameInfo getGameInfo() {
        return playing ? gameInfo : null;
    }

    public GamePlayContext getGameContext() {
        return gameContext;
    }

    /**
     * 游戏视图在屏幕上的位置和大小; 游戏还没给出时用调用方给的区域
     */
    public CocoViewBean genGameViewData(int[] point, int spaceOnScreen, int w) {
        Object bean = player != null ? player.call("getCocoViewBean", new Class<?>[0]) : null;
        if (bean instanceof CocoViewBean && ((CocoViewBean) bean).getWidth() > 0) {
            return (CocoViewBean) bean;
        }
        CocoViewBean viewBean = new CocoViewBean();
        viewBean.setLocation(point);
        viewBean.setWidth(w);
        viewBean.setHeight(spaceOnScreen);
        return viewBean;
    }

    public void notifyGameInvite(GameMessageModel model) {
        if (player != null) {
            player.call("handleMessageModel", new Class<?>[]{GameMessageModel.class}, model);
        }
    }

    private String matcherClass() {
        if (gameMode == 1 || gameMode == 5) {
            return PKG + "pkgame.match.PkGameMatcher";
        } else if (gameMode == 7) {
            return PKG + "pkgame.match.TwoVsTwoMatchController";
        }
        return null;
    }

    private String playerClass(GameInfo info, GamePlayContext context) {
        if (context instanceof GameComponentContext) {
            return PKG + "componentgame.ComponentGameController";
        } else if (context instanceof OpenGameContext) {
            return PKG + "gameplayer.OpenGameController";
        } else if (info.isWebGame()) {
            return PKG + "webgame.WebGamePlayer";
        }
        switch (info.getGameMode()) {
            case 1:
            case 5:
                return PKG + "pkgame.PkGamePlayer";
            case 7:
                return PKG + "pkgame.Pk2v2GamePlayer";
            case 2:
                return PKG + "simplegame.samescreen.SameScreenGamePlayer";
            case 3:
                return PKG + "simplegame.single.SingleGamePlayer";
            case 4:
                return PKG + "teamgame.TeamGamePlayer";
            case 6:
                return PKG + "simplegame.indie.IndieGamePlayer";
            case 9:
                return PKG + "webgame.WebGamePlayer";
            default:
                return null;
        }
    }

    private Object createPlayer(GameInfo info, GamePlayContext context) {
        return create(playerClass(info, context), IGameLifecycle.class, playerLifecycle);
    }

    @SuppressWarnings("unchecked")
    private <T> T create(String className, Class<?> argType, Object arg) {
        if (className == null) {
            return null;
        }
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(Environment.class, argType);
            constructor.setAccessible(true);
            return (T) constructor.newInstance(getEnvironment(), arg);
        } catch (ClassNotFoundException e) {
            MLog.error(TAG, "%s is not available", className);
        } catch (ReflectiveOperationException e) {
            MLog.error(TAG, "create %s failed: %s", className, e);
        }
        return null;
    }

    /**
     * 正在玩的 GamePlayer
     */
    private static final class PlayerHandle {
        private final Object target;

        PlayerHandle(Object target) {
            this.target = target;
        }

        Object call(String name, Class<?>[] types, Object... args) {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Method method = c.getDeclaredMethod(name, types);
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (NoSuchMethodException e) {
                    // look in the super class
                } catch (InvocationTargetException e) {
                    MLog.error(TAG, "%s failed: %s", name, e.getCause());
                    return null;
                } catch (IllegalAccessException e) {
                    MLog.error(TAG, "%s not accessible", name);
                    return null;
                }
            }
            MLog.error(TAG, "%s not found on %s", name, target.getClass().getName());
            return null;
        }
    }

    /**
     * 交给 GamePlayer 的生命周期: 先给本玩法, 再给全局
     */
    private final class LifecycleChain implements IGameLifecycle {
        @Override
        public void onJoinGame(GamePlayContext context) {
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
