/*
 * Acts as the single entry point for joining, restarting, matching, team matching and leaving
 * games. Public requests check the main thread, broadcast module-init notifications and pass
 * through a filter chain that may intercept them. An intercepting filter receives a FilterRunnable
 * that can resume the request later; otherwise the request goes straight to a GameController
 * chosen by game mode or by context from a factory built on first use. State queries such as
 * isPlaying and isMatching scan that factory's controllers for the first one in the wanted state.
 * Controllers report back through three proxy listeners that fan each event out to weakly held
 * registered listeners, so a listener that has been garbage collected silently stops receiving
 * events.
 */
package com.yy.game.gamemodule;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.growth.GrowthMsgDef;
import com.yy.appbase.im.GameMessageModel;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.game.R;
import com.yy.game.gamemodule.base.GameController;
import com.yy.game.gamemodule.simplegame.indie.IndieGameInvite;
import com.yy.game.module.Filter.FilterChin;
import com.yy.game.utils.GameReportUtils;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiyo.game.base.CocoViewBean;
import com.yy.hiyo.game.base.FilterRunnable;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.bean.BasicGameInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.IGameFliterInterface;
import com.yy.hiyo.game.base.helper.GameReportV1;
import com.yy.hiyo.game.base.singlegame.indie.IndieGamePlayContext;
import com.yy.hiyo.game.base.teamgame.utils.GameModeSP;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.AbstractGameContext;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.GameSelectContext;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.game.service.bean.OpenGameContext;
import com.yy.hiyo.game.service.bean.SameScreenPlayContext;
import com.yy.hiyo.game.service.bean.singlegame.SingleGamePlayContext;
import com.yy.hiyo.game.service.callback.ILeaveGameCallback;
import com.yy.hiyo.game.service.callback.IMatchGameCallback;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.game.service.protocol.IInviteGameLifecycle;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.hiyo.game.service.protocol.ITeamMatchLifecycle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

/**
 * <p>游戏服务</p>
 */
public class GameCenterService extends DefaultController implements IGameCenterService {

    /**
     * Built in the constructor with this service; in the code here it is used only by
     * registerInviteListener.
     */
    InviteManager inviteManager;
    public GameCenterService(Environment env) {
        super(env);
        // getEnvironment() is called after super(env) has run, so the manager gets the environment
        // this controller was built with.
        inviteManager = new InviteManager(getEnvironment(), this);
        // Field initializers run before the constructor body, so reporter is already non-null when
        // it is installed as the global report sink here.
        GameReportV1.Companion.setReport(reporter);
    }

    /**
     * 过滤器链
     */
    FilterChin filterChain = new FilterChin();

    /**
     * Created lazily by getControllerByMode or getControllerByContext. While it is null, every
     * lookup helper returns null and every state query returns false or null, so nothing counts as
     * playing or matching before the first request that reaches a controller lookup.
     */
    private GameControllerFactory controllerFactory = null;

    /**
     * 游戏生命周期监听器列表
     */
    private CopyOnWriteArrayList<WeakReference<IGameLifecycle>> gameLifecycles = new CopyOnWriteArrayList<>();

    /**
     * 游戏邀请生命周期监听器列表
     */
    private List<WeakReference<IInviteGameLifecycle>> inviteLifecycles = new ArrayList<>();

    /**
     * 游戏匹配监听器列表
     */
    private CopyOnWriteArrayList<WeakReference<IMatchGameLifecycle>> matchLifecycles = new CopyOnWriteArrayList<>();


    /**
     * 组队匹配生命周期
     */
    private List<WeakReference<ITeamMatchLifecycle>> teamMatchLifecycles = new ArrayList<>();

    /**
     * Returns 0 when a filter takes over the request and otherwise passes on whatever doJoinGame
     * returns. A null game info returns 1 before any notification is sent.
     */
    @Override
    @MainThread
    public int joinGame(GameInfo baseGame, GamePlayContext gameContext) {
        // Off the main thread this throws only in debuggable builds; otherwise it logs and the
        // join carries on.
        checkMainThread();
        if (baseGame == null) {
            GameLogger.reportErrorFormat("baseGame", "%s 进入游戏info == null", "[游戏生命周期]");
            return 1;
        }
        // GAME_MODLE_INIT is broadcast before filtering, so listeners hear it even when a filter
        // then intercepts the join.
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_MODLE_INIT));
        //入参过滤
        FilterRunnable joinGameRunnable = new FilterRunnable(baseGame, gameContext) {
            @Override
            public void run() {
                // The runnable captures the same arguments, so an intercepting filter can resume
                // the join later. Its return value is dropped because the caller has already been
                // given 0.
                doJoinGame(baseGame, gameContext);
            }
        };
        // filter returns true when a filter registered under type 4 intercepts. From then on,
        // whether the join continues is up to what that filter does with joinGameRunnable.
        if (filterChain.filter(4, joinGameRunnable)) {//被拦截
            return 0;
        }
        return doJoinGame(baseGame, gameContext);
    }


    /**
     * 真实进入游戏
     */
    private int doJoinGame(GameInfo baseGame, GamePlayContext gameContext) {
        //如果已有正在玩的游戏
        if (isPlaying() && baseGame.getGameMode() != 10 && !isPopupOpenGame(gameContext)) {
            // Reached only when some controller is already playing and this request is neither
            // mode 10 nor a popup open game. Those two cases skip the busy check, so they can
            // start while another game is playing.
            GameInfo gameInfo = getCurPlayingGame();
            GameLogger.reportErrorFormat("baseGame", "有正在玩的游戏，重进入失败，正在玩的游戏：%s",gameInfo != null ? gameInfo : "");
            return 1;
        }
        //对游戏状态进行检测
        if (baseGame.isBetaTest()) {
            // A beta-test game only shows a toast and then continues to the controller lookup.
            // Full and fixing games show a toast and return 1.
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.tips_beta_test_game),1);
        } else if (baseGame.isFull()) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.tips_game_full),1);
            return 1;
        } else if (baseGame.isFixing()) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_maintening),1);
            return 1;
        }

        GameController controller = null;

        // Mode 10 and popup open games get their controller chosen from the context; every other
        // request picks by the mode number in the info. Example: an OpenGameContext whose game
        // info is a popup game goes to getControllerByContext whatever its mode number is.
        if (baseGame.getGameMode() == 10 || isPopupOpenGame(gameContext)) {
            controller = getControllerByContext(gameContext);
        } else {
            controller = getControllerByInfo(baseGame);
        }
        if (controller != null) {
            // The controller's own return code is passed through unchanged; a missing controller
            // gives 1.
            return controller.joinGame(baseGame, gameContext);
        } else {
            return 1;
        }
    }


    /**
     * Only a non-null info with mode 3 reaches a controller. Every other input returns 1, or
     * throws IllegalStateException in debuggable builds. Unlike joinGame, no filter chain runs
     * here.
     */
    @Override
    public int restartGame(GameInfo baseGame, GamePlayContext gameContext) {
        checkMainThread();
        // The notification is sent before the mode check, so it fires even for restarts that are
        // then rejected.
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_MODLE_INIT));
        if (baseGame != null && baseGame.getGameMode() == 3) {
            GameController controller =  getControllerByInfo(baseGame);
            if (controller != null) {
                return controller.restartGame(baseGame, gameContext);
            }
        }

        if (RuntimeContext.sIsDebuggable) {
            throw new IllegalStateException("only single game can call this method.");
        }
        return 1;
    }


    /**
     * Hands the leave to the first controller that reports isPlaying, and that controller then
     * owns the callback. When none is playing, the callback is invoked at once, synchronously,
     * with two null arguments, so a caller waiting on it still gets an answer.
     */
    @Override
    public void leaveCurrentGame(ILeaveGameCallback callback) {
        boolean isPlayingGame = false;
        if (isPlaying()) {
            // isPlaying() has just run the same scan; this second scan returns the same controller
            // unless controller states changed in between.
            GameController controller = getPlayingController();
            if (controller != null) {
                controller.leaveGame(callback);
                isPlayingGame = true;
                MLog.info("GameCenterService", "leaving game...");
            }
        }

        if (!isPlayingGame) {
            if (callback != null) {
                callback.onGameLeaved(null, null);
            }
            MLog.error("GameCenterService", "not match game controller,leave immediately!!!!");
        }
    }

    /**
     * Team match without a per-request lifecycle, so setTeamMatchLifecycle later receives null.
     */
    @Override
    public void teamMatchGame(GameInfo gameInfo, GameTeamMatchContext context) {
        teamMatchGame(gameInfo, context, null);
    }

    /**
     * Follows the same order as joinGame: main-thread check, null check, notifications, then
     * filter type 16, with direct execution only when no filter intercepts. There is no return
     * value, so a caller cannot tell an intercepted or dropped request from a started one.
     */
    public void teamMatchGame(GameInfo gameInfo, GameTeamMatchContext context, ITeamMatchLifecycle lifecycle) {
        checkMainThread();
        if (gameInfo == null) {
            GameLogger.reportErrorFormat("baseGame", "%s 进入组队匹配info == null", "[游戏生命周期]");
            return;
        }

        // Both module notifications are sent before filtering, game first and then match.
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_MODLE_INIT));
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.MATCH_MODLE_INIT));

        //能否组队匹配
        FilterRunnable teamMatchRunnable = new FilterRunnable(gameInfo, context) {
            @Override
            public void run() {
                doTeamMatchGame(gameInfo, context, lifecycle);
            }
        };
        if (filterChain.filter(16, teamMatchRunnable)) {//被拦截
            return;
        }

        doTeamMatchGame(gameInfo, context, lifecycle);
    }

    private void doTeamMatchGame(GameInfo gameInfo, GameTeamMatchContext context, ITeamMatchLifecycle lifecycle) {
        //是否已在组队匹配中
        if (isTeamMatching()) {
            // A second request while any controller is team matching is logged and dropped, not
            // queued.
            GameLogger.reportErrorFormat("matchGame", "%s 已在组队匹配中，重复进入组队匹配 游戏信息：%s，游戏上下文：%s",  "[游戏组队匹配]", gameInfo, context);
            return;
        }

        GameController controller = getControllerByInfo(gameInfo);
        if (controller != null) {
            controller.teamMatchGame(context);
            // The lifecycle is attached after teamMatchGame has returned, so anything the
            // controller does synchronously inside that call happens before this lifecycle is set.
            controller.setTeamMatchLifecycle(lifecycle);
        }
    }


    /**
     * selectType is used directly as a game mode for the controller lookup, so a value of 0 or
     * below finds no controller and the call does nothing. Only MATCH_MODLE_INIT is sent, and no
     * filter runs.
     */
    @Override
    public void toSelectPage(GameSelectContext selectContext, int selectType) {
        checkMainThread();
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.MATCH_MODLE_INIT));

        GameController controller = getControllerByMode(selectType);
        if (controller != null) {
            controller.toSelectPage(selectContext);
        }
    }

    /**
     * Nothing is returned; the callback is handed to the controller's matchGame. On early exits
     * (null info, interception, an ongoing match, a full or fixing game, or no controller) the
     * callback is never invoked.
     */
    @Override
    public void matchGame(GameInfo baseGame, GameMatchContext gameMatchContext, IMatchGameCallback callback) {
        checkMainThread();

        if (baseGame == null) {
            GameLogger.reportErrorFormat("baseGame", "%s 进入匹配info == null", "[游戏生命周期]");
            return;
        }
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_MODLE_INIT));
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.MATCH_MODLE_INIT));

        //能否匹配
        FilterRunnable matchRunnable = new FilterRunnable(baseGame, gameMatchContext) {
            @Override
            public void run() {
                doMatchGame(gameInfo, gameMatchContext,callback);
            }
        };
        // Filter type 8 guards matching. If a filter intercepts, the callback captured in
        // matchRunnable is what later reaches doMatchGame.
        if (filterChain.filter(8, matchRunnable)) {//被拦截
            return;
        }

        doMatchGame(baseGame, gameMatchContext, callback);
    }

    private void doMatchGame(GameInfo baseGame, GameMatchContext gameMatchContext, IMatchGameCallback callback) {
        //是否已在匹配中
        if (isMatching()) {
            // Only one match can run at a time across all controllers; a duplicate is logged and
            // dropped without calling the callback.
            GameLogger.reportErrorFormat("matchGame", "%s 已在匹配中，重复请求匹配 游戏信息：%s，游戏上下文：%s","[游戏匹配]", baseGame, gameMatchContext);
            return;
        }

        //对游戏状态进行检测
        if (baseGame.isBetaTest()) {
            // As in doJoinGame, beta test only warns and continues, while full and fixing stop the
            // match.
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.tips_beta_test_game),1);
        } else if (baseGame.isFull()) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.tips_game_full),1);
            return;
        } else if (baseGame.isFixing()) {
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_maintening),1);
            return;
        }

        GameController controller = getControllerByInfo(baseGame);
        if (controller != null) {
            // From here on the controller owns both the match context and the callback.
            controller.matchGame(baseGame, gameMatchContext, callback);

        }

    }

    /**
     * 通过游戏信息获取游戏controller
     */
    private GameController getControllerByInfo(GameInfo gameInfo) {
        // A null info gives null, so callers such as restartGame and doTeamMatchGame only need to
        // check the controller.
        if (gameInfo == null) {
            return null;
        }

        // getControllerByMode also rejects modes of 0 or below.
        return getControllerByMode(gameInfo.getGameMode());
    }



    /**
     * Serves only mode 10 and popup open game contexts and returns null for any other. The context
     * and its game info are dereferenced without checks, so both must be non-null.
     */
    private GameController getControllerByContext(GamePlayContext context) {
        if (context.getGameInfo().getGameMode() != 10 && !isPopupOpenGame(context)) {
            return null;
        }

        if (controllerFactory == null) {
            // This creation block is repeated in getControllerByMode, so whichever lookup runs
            // first builds the one shared factory. The provider hands out the three proxy fields,
            // which lets the controllers it builds report through the shared fan-out listeners.
            controllerFactory = new GameControllerFactory(new GameControllerFactory.LifecycleProvider() {
                @Override
                public IGameLifecycle getGameLifecycle() {
                    return gameLifecycleProxy;
                }

                @Override
                public IMatchGameLifecycle getMatchGameLifecycle() {
                    return matchLifecycleProxy;
                }

                @Override
                public ITeamMatchLifecycle getTeamMatchLifecycle() {
                    return teamMatchLifecycleProxy;
                }
            });
        }
        // This method only gates the request and builds the factory; picking the controller for
        // the context is left to the factory.
        return controllerFactory.getControllerForContext(context, getEnvironment());
    }

    /**
     * 通过游戏类型获取游戏controller
     */
    private GameController getControllerByMode(int gameMode) {
        // A mode of 0 or below never reaches the factory and never causes it to be created.
        // Example: toSelectPage with selectType 0 leaves controllerFactory null.
        if (gameMode <= 0) {
            return null;
        }

        if (controllerFactory == null) {
            controllerFactory = new GameControllerFactory(new GameControllerFactory.LifecycleProvider() {
                @Override
                public IGameLifecycle getGameLifecycle() {
                    return gameLifecycleProxy;
                }

                @Override
                public IMatchGameLifecycle getMatchGameLifecycle() {
                    return matchLifecycleProxy;
                }

                @Override
                public ITeamMatchLifecycle getTeamMatchLifecycle() {
                    return teamMatchLifecycleProxy;
                }
            });
        }

        return controllerFactory.getControllerForMode(gameMode, getEnvironment());
    }


    /**
     * 获取正在玩的controller
     */
    private GameController getPlayingController() {
        // Returns the first controller in list order whose isPlaying is true, or null when there
        // is no factory yet, the list is null or empty, or nothing is playing. isPlaying(),
        // getCurPlayingGame, leaveCurrentGame, notifyGameInvite and the three-argument
        // genGameViewDataInApp all depend on this scan.
        if (controllerFactory == null) {
            return null;
        }

        ArrayList<GameController> gameControllers = controllerFactory.getControllerList();
        if (gameControllers == null || gameControllers.size() <= 0) {
            return null;
        }

        for (GameController controller : gameControllers) {
            if (controller != null && controller.isPlaying()) {
                return controller;
            }
        }
        return null;
    }

    /**
     * Matches on the controller's game id, not on its playing state, so it can return an idle
     * controller. An empty gid, as judged by StringUtils.isEmpty, gives null.
     */
    private GameController getControllerByGid(String gid) {
        if (StringUtils.isEmpty(gid)) {
            return null;
        }

        if (controllerFactory == null) {
            return null;
        }

        ArrayList<GameController> gameControllers = controllerFactory.getControllerList();
        if (gameControllers == null || gameControllers.size() <= 0) {
            return null;
        }

        for (GameController controller : gameControllers) {
            if (controller != null && StringUtils.equal(gid, controller.getGameId())) {
                return controller;
            }
        }
        return null;
    }


    /**
     * 获取匹配中的controller
     */
    private GameController getMatchingController() {
        // Same scan as getPlayingController, but selecting the first controller that reports
        // isMatching.
        if (controllerFactory == null) {
            return null;
        }

        ArrayList<GameController> gameControllers = controllerFactory.getControllerList();
        if (gameControllers == null || gameControllers.size() <= 0) {
            return null;
        }

        for (GameController controller : gameControllers) {
            if (controller != null && controller.isMatching()) {
                return controller;
            }
        }
        return null;
    }

    /**
     * 获取组队匹配中的controller
     */
    private GameController getTeamMatchingController() {
        // Same scan as getPlayingController, but selecting the first controller that reports
        // isTeamMatching.
        if (controllerFactory == null) {
            return null;
        }

        ArrayList<GameController> gameControllers = controllerFactory.getControllerList();
        if (gameControllers == null || gameControllers.size() <= 0) {
            return null;
        }

        for (GameController controller : gameControllers) {
            if (controller != null && controller.isTeamMatching()) {
                return controller;
            }
        }
        return null;
    }


    @Override
    public boolean isPlaying() {
        return getPlayingController() != null;
    }


    /**
     * Unlike isPlaying(), this walks getControllers() and never asks a controller whether it is
     * playing: any controller whose game info gid equals info.gid counts. The list, its entries
     * and that gid are used without null checks, so they must be non-null. Example: an idle
     * controller holding the info with gid "a" makes a query for gid "a" return true.
     */
    public boolean isPlaying(BasicGameInfo info) {
        if (info == null) {
            return false;
        }
        if (controllerFactory == null) {
            return false;
        }
        List<GameController> controllers = controllerFactory.getControllers();
        for (GameController controller : controllers) {
            if (controller.getGameInfo() != null && controller.getGameInfo().getGid().equals(info.gid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isMatching() {
        return getMatchingController() != null;
    }

    @Override
    public boolean isTeamMatching() {
        return getTeamMatchingController() != null;
    }

    /**
     * Returns null both when nothing is playing and when the playing controller holds no game
     * info.
     */
    @Override
    public GameInfo getCurPlayingGame() {
        GameController controller = getPlayingController();
        if (controller != null) {
            return controller.getGameInfo();
        } else {
            return null;
        }
    }

    /**
     * Runs the same first-playing-controller scan, but returns that controller's context instead
     * of its info.
     */
    @Override
    public GamePlayContext getCurPlayingGameContext() {
        if (controllerFactory == null) {
            return null;
        }
        ArrayList<GameController> gameControllers = controllerFactory.getControllerList();
        if (gameControllers != null && gameControllers.size() > 0) {
            for (GameController gameController : gameControllers) {
                if (gameController.isPlaying()) {
                    return gameController.getGameContext();
                }
            }
        }
        return null;
    }



    /**
     * 注册过滤器
     */
    public void addFilter(int type, IGameFliterInterface filter) {
        // type decides which request the filter sees: joinGame consults 4, matchGame 8 and
        // teamMatchGame 16.
        filterChain.addFilter(type, filter);
    }

    /**
     * Removal uses the same type key that addFilter used.
     */
    public void removeFilter(int type, IGameFliterInterface filter) {
        filterChain.removeFilter(type, filter);
    }




    /**
     * Duplicates are found by identity against referents that are still alive, so registering the
     * same object twice keeps one entry. Only a WeakReference is stored, so the caller must keep
     * its own strong reference or events stop once the listener is collected.
     */
    @Override
    @MainThread
    public void registerGameLifecycle(IGameLifecycle lifecycle) {
        //this will be called in main thread,so don't need to process thread safe.
        if (lifecycle != null) {
            if (!containsLifecycle(gameLifecycles, lifecycle)) {
                gameLifecycles.add(new WeakReference<IGameLifecycle>(lifecycle));
            }
        }

    }

    /**
     * Unlike the other unregister methods, the removal is posted to the main thread instead of
     * being done at once. Events dispatched before that task runs can still reach the listener.
     * gameLifecycles is copy-on-write, so the removal does not disturb a fan-out loop that is
     * already running.
     */
    @Override
    @MainThread
    public void unRegisterGameLifecycle(IGameLifecycle lifecycle) {
        //this will be called in main thread,so don't need to process thread safe.
        if (lifecycle != null) {
            if (containsLifecycle(gameLifecycles, lifecycle)) {
                YYTaskExecutor.postToMainThread(() -> removeLifecycle(gameLifecycles, lifecycle));
            }
        }
    }

    /**
     * Uses the same identity-deduplicated weak registration for match events.
     */
    @Override
    @MainThread
    public void registerGameMatchEvent(IMatchGameLifecycle lifecycle) {
        //this will be called in main thread,so don't need to process thread safe.
        if (lifecycle != null) {
            if (!containsLifecycle(matchLifecycles, lifecycle)) {
                matchLifecycles.add(new WeakReference<IMatchGameLifecycle>(lifecycle));
            }
        }
    }

    /**
     * The removal happens at once; because matchLifecycles is copy-on-write, removing from inside
     * a match callback leaves the running loop intact.
     */
    @Override
    @MainThread
    public void unRegisterGameMatchEvent(IMatchGameLifecycle lifecycle) {
        //this will be called in main thread,so don't need to process thread safe.
        if (lifecycle != null) {
            if (containsLifecycle(matchLifecycles, lifecycle)) {
                removeLifecycle(matchLifecycles, lifecycle);
            }
        }
    }

    /**
     * inviteLifecycles is a plain ArrayList, so registration relies on staying on the main thread
     * as the annotation requires.
     */
    @MainThread
    public void registerGameInviteLifecycle(IInviteGameLifecycle lifecycle) {
        //this will be called in main thread,so don't need to process thread safe.
        if (lifecycle != null) {
            if (!containsLifecycle(inviteLifecycles, lifecycle)) {
                inviteLifecycles.add(new WeakReference<IInviteGameLifecycle>(lifecycle));
            }
        }
    }

    @MainThread
    public void unRegisterGameInviteLifecycle(IInviteGameLifecycle lifecycle) {
        //this will be called in main thread,so don't need to process thread safe.
        if (lifecycle != null) {
            if (containsLifecycle(inviteLifecycles, lifecycle)) {
                removeLifecycle(inviteLifecycles, lifecycle);
            }
        }
    }

    /**
     * teamMatchLifecycles is a plain ArrayList rather than copy-on-write, unlike the game and
     * match lists.
     */
    @Override
    @MainThread
    public void registerTeamMatchLifecycle(ITeamMatchLifecycle lifecycle) {
        //this will be called in main thread,so don't need to process thread safe.
        if (lifecycle != null) {
            if (!containsLifecycle(teamMatchLifecycles, lifecycle)) {
                teamMatchLifecycles.add(new WeakReference<ITeamMatchLifecycle>(lifecycle));
            }
        }
    }

    @MainThread
    public void unregisterTeamMatchLifecycle(ITeamMatchLifecycle lifecycle) {
        //this will be called in main thread,so don't need to process thread safe.
        if (lifecycle != null) {
            if (containsLifecycle(teamMatchLifecycles, lifecycle)) {
                removeLifecycle(teamMatchLifecycles, lifecycle);
            }
        }
    }


    /**
     * 游戏生命周期代理
     */
    private IGameLifecycle gameLifecycleProxy = new IGameLifecycle() {

        // Each callback of this proxy walks gameLifecycles in registration order, skips references
        // whose listener has been collected and forwards the arguments unchanged. Cleared
        // references are not pruned here, so they stay in the list until an unregister removes
        // them.
        @Override
        public void onJoinGame(GamePlayContext context) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onJoinGame(context);
                }
            }

        }


        @Override
        public void onPreloadGame(GamePlayContext context) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onPreloadGame(context);
                }
            }
        }

        // result and window are passed through untouched; the proxy itself does not inspect them.
        @Override
        public void onLoadGameFinish(GamePlayContext context, int result, DefaultWindow window) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onLoadGameFinish(context, result, window);
                }
            }
        }

        @Override
        public void onGameReady(GamePlayContext context) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onGameReady(context);
                }
            }
        }

        @Override
        public void onPlayGameStart(GamePlayContext context) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onPlayGameStart(context);
                }
            }

        }

        // result is forwarded without interpretation.
        @Override
        public void onPlayGameFinish(GamePlayContext context, int result) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onPlayGameFinish(context, result);
                }
            }

        }

        @Override
        public void onPreGameExit(GamePlayContext context) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onPreGameExit(context);
                }
            }

        }

        @Override
        public void onGameExited(GamePlayContext context, int exitCode) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onGameExited(context, exitCode);
                }
            }
            // The factory hears about the exit only after every live listener has handled
            // onGameExited; this step is skipped when no factory exists.
            if (controllerFactory != null) {
                controllerFactory.onGameExited(context);
            }
        }


        // The view callbacks (attach, init, detach, show, hide) all use the same snapshot fan-out
        // with no extra work.
        @Override
        public void onGameViewAttach(GamePlayContext context) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onGameViewAttach(context);
                }
            }
        }


        @Override
        public void onGameViewInit(GamePlayContext context) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onGameViewInit(context);
                }
            }
        }


        @Override
        public void onGameViewDetach(GamePlayContext context) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onGameViewDetach(context);
                }
            }
        }


        @Override
        public void onGameViewShow(GamePlayContext context) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onGameViewShow(context);
                }
            }
        }


        @Override
        public void onGameViewHide(GamePlayContext context) {
            WeakReference<IGameLifecycle> lifecycleRef = null;
            IGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IGameLifecycle>> iterator = gameLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onGameViewHide(context);
                }
            }
        }
    };

    /**
     * 匹配游戏生命周期代理
     */
    private IMatchGameLifecycle matchLifecycleProxy = new IMatchGameLifecycle() {
        // Fans match events out over the copy-on-write matchLifecycles, skipping collected
        // listeners in the same way as the game proxy.
        @Override
        public void prepareGameMatch(GameInfo baseGame, @NonNull GameMatchContext context) {
            WeakReference<IMatchGameLifecycle> lifecycleRef = null;
            IMatchGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IMatchGameLifecycle>> iterator = matchLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.prepareGameMatch(baseGame, context);
                }
            }
        }

        @Override
        public void onGameMatchStart(GameInfo baseGame, @NonNull GameMatchContext context) {
            WeakReference<IMatchGameLifecycle> lifecycleRef = null;
            IMatchGameLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<IMatchGameLifecycle>> iterator = matchLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onGameMatchStart(baseGame, context);
                }
            }
        }

        @Override
        public void onMatchFinish(GameInfo info, @Nonnull GameMatchContext context, int result) {
                WeakReference<IMatchGameLifecycle> lifecycleRef = null;
                IMatchGameLifecycle iGameLifecycle = null;
                for (Iterator<WeakReference<IMatchGameLifecycle>> iterator = matchLifecycles.iterator(); iterator.hasNext(); ) {
                    lifecycleRef = iterator.next();
                    iGameLifecycle = lifecycleRef.get();
                    if (iGameLifecycle != null) {
                        iGameLifecycle.onMatchFinish(info, context,result);
                    }
                }
            }

    };

    /**
     * Iterates the plain ArrayList teamMatchLifecycles directly. Registering or unregistering a
     * team match lifecycle from inside one of these callbacks can make the iterator throw
     * ConcurrentModificationException.
     */
    private ITeamMatchLifecycle teamMatchLifecycleProxy = new ITeamMatchLifecycle() {

        @Override
        public void onPrepareTeamMatch(GameTeamMatchContext context) {
            WeakReference<ITeamMatchLifecycle> lifecycleRef = null;
            ITeamMatchLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<ITeamMatchLifecycle>> iterator = teamMatchLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onPrepareTeamMatch(context);
                }
            }
        }

        @Override
        public void onTeamReady(String gid) {
            WeakReference<ITeamMatchLifecycle> lifecycleRef = null;
            ITeamMatchLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<ITeamMatchLifecycle>> iterator = teamMatchLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onTeamReady(gid);
                }
            }
        }

        @Override
        public void onTeamMatchFinish(GameTeamMatchContext context) {
            WeakReference<ITeamMatchLifecycle> lifecycleRef = null;
            ITeamMatchLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<ITeamMatchLifecycle>> iterator = teamMatchLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onTeamMatchFinish(context);
                }
            }
        }

        // Forwarded to every live listener; the listeners stay registered afterwards.
        @Override
        public void onDestroy() {
            WeakReference<ITeamMatchLifecycle> lifecycleRef = null;
            ITeamMatchLifecycle iGameLifecycle = null;
            for (Iterator<WeakReference<ITeamMatchLifecycle>> iterator = teamMatchLifecycles.iterator(); iterator.hasNext(); ) {
                lifecycleRef = iterator.next();
                iGameLifecycle = lifecycleRef.get();
                if (iGameLifecycle != null) {
                    iGameLifecycle.onDestroy();
                }
            }
        }
    };

    /**
     * Off the main thread this throws in debuggable builds and only logs otherwise, so release
     * builds continue on the wrong thread. Every caller in this class ignores the returned flag.
     */
    private boolean checkMainThread() {
        boolean isMainThread = YYTaskExecutor.isMainThread();
        if (!isMainThread) {
            if (RuntimeContext.sIsDebuggable) {
                throw new RuntimeException("must invoke in main thread");
            }
            MLog.error("GameCenterService", "must invoke in main thread");
        }
        return isMainThread;
    }


    /**
     * Compares by identity (==), not equals, and ignores cleared references; an empty list gives
     * false.
     */
    private <T> boolean containsLifecycle(List<WeakReference<T>> lifecycles, T lifecycle) {
        boolean contained = false;
        WeakReference<T> reference;
        T t;
        for (Iterator<WeakReference<T>> iterator = lifecycles.iterator(); iterator.hasNext(); ) {
            reference = iterator.next();
            t = reference.get();
            if (t != null) {
                if (t == lifecycle) {
                    contained = true;
                    break;
                }
            }
        }
        return contained;
    }

    /**
     * Scans the whole list, keeps the last reference whose live referent is the given object, then
     * removes that exact reference. WeakReference does not override equals, so List.remove matches
     * it by identity. The duplicate check in register means normally at most one entry matches.
     */
    private <T> void removeLifecycle(List<WeakReference<T>> lifecycles, T lifecycle) {
        WeakReference<T> reference;
        T t;
        WeakReference<T> targetRef = null;
        for (Iterator<WeakReference<T>> iterator = lifecycles.iterator(); iterator.hasNext(); ) {
            reference = iterator.next();
            t = reference.get();
            if (t != null) {
                if (t == lifecycle) {
                    targetRef = reference;
                    continue;
                }
            }
        }

        if (targetRef != null) {
            lifecycles.remove(targetRef);
        }
    }


    /**
     * Builds view data for the first playing controller.
     */
    public CocoViewBean genGameViewDataInApp(int[] point, int spaceOnScreen, int w) {
        return buildGameViewData(getPlayingController(), point, spaceOnScreen, w);
    }

    /**
     * Targets a controller by game id, whether or not it is playing.
     */
    public CocoViewBean genGameViewDataInApp(String gid, int[] point, int spaceOnScreen, int w) {
        return buildGameViewData(getControllerByGid(gid), point, spaceOnScreen, w);
    }

    /**
     * Never returns null: a missing controller and a null result from the controller both yield an
     * empty CocoViewBean.
     */
    private CocoViewBean buildGameViewData(GameController controller, int[] point, int spaceOnScreen, int w) {
        if (controller == null) {
            return new CocoViewBean();
        }

        CocoViewBean viewBean = controller.genGameViewData(point, spaceOnScreen, w);
        if (viewBean == null) {
            viewBean = new CocoViewBean();
        }
        return viewBean;
    }

    /**
     * Copies every key and value of the map into a StatisContent and sends it through
     * GameReportUtils. A null map sends nothing.
     */
    private GameReportV1.IReporter reporter = new GameReportV1.IReporter() {

        @Override
        public void report(@NotNull Map<String, String> map) {
            StatisContent statisContent = new StatisContent();
            if (map != null) {
                for (String str : map.keySet()) {
                    statisContent.put(str, map.get(str));
                }
                GameReportUtils.report(statisContent);
            }
        }
    };

    /**
     * Only a GameMessageModel is forwarded, and only to the first playing controller. Any other
     * object, or no playing game, is ignored silently.
     */
    public void notifyGameInvite(Object invite) {
        if (invite instanceof GameMessageModel) {
            GameController controller = getPlayingController();
            if (controller != null) {
                controller.notifyGameInvite(((GameMessageModel) invite));
            }
        }
    }

    /**
     * Needs a non-null game info that IGameService judges valid; the mode number then picks the
     * context type and entry point. Modes 1, 5 and 7 build a GameMatchContext and call matchGame
     * with no callback. Mode 4 builds a GameTeamMatchContext for teamMatchGame. Modes 2, 3, 6 and
     * 9 build a play context for joinGame. Any other mode, including 8 and 10, is only logged.
     */
    @Override
    public void startJoinGameFlow(GameInfo gameInfo, GameContextDef.JoinFrom joinFrom, Map<String, Object> extend) {
        if (gameInfo == null) {
            MLog.error("GameCenterService", "startJoinGameFlow game info null!!!");
            return;
        }
        boolean isGameVaild = getServiceManager().getService(IGameService.class).isGameValid(gameInfo);
        if (!isGameVaild) {
            MLog.error("GameCenterService", "startJoinGameFlow game info not valid!!!,gameInfo:%s", gameInfo);
            return;
        }

        // Example: mode 3 builds a SingleGamePlayContext, copies in extend, stores the info, adds
        // game_from and calls joinGame, which still runs the filter chain and the busy checks.
        if (gameInfo.getGameMode() == 1) {
            // Match contexts built here do not get setGameInfo; matchGame receives the info as its
            // own argument.
            GameMatchContext matchContext = new GameMatchContext(joinFrom);
            if (extend != null) {
                matchContext.addAllExtendValue(extend);
            }
            // game_from is added after extend has been copied in.
            addJoinFromExtend(matchContext, joinFrom);
            matchGame(gameInfo, matchContext, null);
        } else if (gameInfo.getGameMode() == 2) {
            SameScreenPlayContext context = new SameScreenPlayContext(joinFrom);
            if (extend != null) {
                context.addAllExtendValue(extend);
            }
            context.setGameInfo(gameInfo);
            addJoinFromExtend(context, joinFrom);
            joinGame(gameInfo, context);
        } else if (gameInfo.getGameMode() == 3) {
            SingleGamePlayContext context = new SingleGamePlayContext.Builder(joinFrom).build();
            if (extend != null) {
                context.addAllExtendValue(extend);
            }
            context.setGameInfo(gameInfo);
            addJoinFromExtend(context, joinFrom);
            joinGame(gameInfo, context);
        } else if (gameInfo.getGameMode() == 4) {
            // Reads the mode that GameModeSP stores for this gid and passes it on as the
            // multi-mode code; auto match is always switched on for this path.
            int selectedMode = GameModeSP.getGameSelectedMode(gameInfo.gid);
            GameTeamMatchContext matchContext = new GameTeamMatchContext(joinFrom);
            if (extend != null) {
                matchContext.addAllExtendValue(extend);
            }
            matchContext.setGameInfo(gameInfo);
            matchContext.setMultiModeCode(selectedMode);
            matchContext.setAutoMatch(true);
            addJoinFromExtend(matchContext, joinFrom);
            teamMatchGame(gameInfo, matchContext);
        } else if (gameInfo.getGameMode() == 5) {
            GameMatchContext matchContext = new GameMatchContext(joinFrom);
            if (extend != null) {
                matchContext.addAllExtendValue(extend);
            }
            addJoinFromExtend(matchContext, joinFrom);
            matchGame(gameInfo, matchContext, null);
        } else if (gameInfo.getGameMode() == 6) {
            IndieGamePlayContext context = new IndieGamePlayContext.Builder(joinFrom).build();
            if (extend != null) {
                context.addAllExtendValue(extend);
            }
            context.setGameInfo(gameInfo);
            addJoinFromExtend(context, joinFrom);
            joinGame(gameInfo, context);
        } else if (gameInfo.getGameMode() == 7) {
            GameMatchContext matchContext = new GameMatchContext(joinFrom);
            if (extend != null) {
                matchContext.addAllExtendValue(extend);
            }
            addJoinFromExtend(matchContext, joinFrom);
            matchGame(gameInfo, matchContext, null);
        } else if (gameInfo.getGameMode() == 9) {
            GamePlayContext playContext = new GamePlayContext(joinFrom);
            if (extend != null) {
                playContext.addAllExtendValue(extend);
            }
            playContext.setGameInfo(gameInfo);
            addJoinFromExtend(playContext, joinFrom);
            joinGame(gameInfo, playContext);
        } else {
            MLog.error("GameCenterService", "startJoinGameFlow not support opporation!!!,gameInfo:%s", gameInfo);
        }
    }

    /**
     * Asks for an extra action string through a synchronous MsgDispatcher message keyed by gid.
     * Only a String reply becomes an extend map under extend_game_action; any other reply leaves
     * extend null. A null info still goes to the three-argument overload, which rejects it.
     */
    @Override
    public void startJoinGameFlow(GameInfo gameInfo, GameContextDef.JoinFrom joinFrom) {
        Map<String,Object> data = null;
        if (gameInfo != null) {
            Object o = MsgDispatcher.getInstance().sendMessageSync(GrowthMsgDef.NO_ACTION_GAME_EXTEND, gameInfo.gid);
            if (o instanceof String) {
                data = new ArrayMap<>();
                data.put("extend_game_action", o);
            }
        }
        startJoinGameFlow(gameInfo, joinFrom, data);
    }


    /**
     * Adds nothing when joinFrom or its game-from value is null; otherwise it stores that
     * game-from id under game_from.
     */
    private void addJoinFromExtend(AbstractGameContext context, GameContextDef.JoinFrom joinFrom) {
        if (joinFrom != null && joinFrom.getGameFrom() != null) {
            context.addExtendValue("game_from", joinFrom.getGameFrom().getId());
        }
    }

    /**
     * True only for an OpenGameContext whose game info is a popup game. A null context fails the
     * instanceof test and gives false, but an OpenGameContext with null game info would throw.
     */
    private boolean isPopupOpenGame(GamePlayContext gamePlayContext) {
        return gamePlayContext instanceof OpenGameContext && gamePlayContext.getGameInfo().isPopupGame();
    }

    /**
     * Delegates to the manager built in the constructor.
     */
    public void registerInviteListener() {
        inviteManager.registerInviteListener();
    }

    /**
     * Holds indie invites marked invalid through appendInvalidIndieGameInvite;
     * isInvalidIndieGameInvite reads them back by id.
     */
    private InvalidIndieGameInviteStore invalidIndieGameInvites = new InvalidIndieGameInviteStore();

    /**
     * Objects that are not an IndieGameInvite are ignored.
     */
    @Override
    public void appendInvalidIndieGameInvite(Object invite) {
        if (invite instanceof IndieGameInvite) {
            invalidIndieGameInvites.addInvite(((IndieGameInvite) invite));
        }
    }

    /**
     * The answer comes entirely from the invalid-invite store.
     */
    public boolean isInvalidIndieGameInvite(String id) {
        return invalidIndieGameInvites.isInvalid(id);
    }
}
