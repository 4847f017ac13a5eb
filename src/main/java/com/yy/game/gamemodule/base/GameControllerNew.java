/*
 * Runs one match at a time for match-based games, then enters the game or backs out.
 * startMatchGame stores the game info and context in both field sets and resets the result and
 * flags. It then notifies the lifecycle, builds the match UI and hands control to the subclass's
 * prepareMatch. Subclasses then call onStartMatch when the request goes out and checkMatchValid to
 * drop stale notifications. After that they call notifyMatchResult to record the code, then
 * onMatchEnd, which either builds a play context and joins the game through startGame or calls
 * exitMatch. The flags matching and mIsMatchFinished are shared state that onMatchEnd, startGame,
 * exitMatch and reset all clear. The window recorded by pushWindow is the one exitMatch later
 * pops.
 */
package com.yy.game.gamemodule.base;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.base.logger.MLog;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.bean.GameDataModel;
import com.yy.game.module.matchgame.IMatchView;
import com.yy.game.module.matchgame.ui.MatchGameWindow;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.Game2V2MatchContext;
import com.yy.hiyo.game.service.bean.Game2v2PlayContext;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.pkgame.PkGamePlayContext;
import com.yy.hiyo.game.service.callback.IMatchGameCallback;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;

import java.util.Arrays;
import java.util.Map;

/**
 * 匹配类游戏(PK、2v2、双人合作)的匹配流程: 开始匹配 -> 匹配结果 -> 匹配结束, 匹配成功后进入游戏
 */
public abstract class GameControllerNew extends DefaultController {
    private static final String TAG = "GameMatcher";

    /**
     * May be null; every call to it is guarded.
     */
    protected final IMatchGameLifecycle lifecycle;
    protected IMatchGameCallback matchCallback;
    /**
     * Volatile so that a match notification read on another thread sees the values written by the
     * latest startMatchGame.
     */
    protected volatile GameInfo mGameInfo;
    protected volatile GameInfo mInviteGameInfo;
    protected volatile GameMatchContext mMatchContext;
    protected MatchGameWindow mMatchWindow;
    protected long mMatchStartTime;
    /**
     * Starts true, so checkMatchValid rejects every notification until startMatchGame has run.
     */
    protected volatile boolean mIsMatchFinished = true;
    // 2v2 匹配沿用的字段名
    protected volatile GameInfo currentGameInfo;
    protected volatile GameMatchContext currentMatchContext;
    protected long matchStartTime;
    protected IMatchView matchView;

    private volatile boolean matching = false;
    /**
     * -1 means no result yet; onMatchEnd treats anything other than 0 as failure, so an onMatchEnd
     * with no prior notifyMatchResult exits the match.
     */
    private volatile int matchResult = -1;
    /**
     * Set by pushWindow, taken and popped by exitMatch, and cleared by onWindowDetach so a window
     * already removed elsewhere is never popped twice.
     */
    private AbstractWindow shownWindow;

    public GameControllerNew(Environment env, IMatchGameLifecycle lifecycle) {
        super(env);
        this.lifecycle = lifecycle;
    }

    public void startMatchGame(GameInfo gameInfo, GameMatchContext context, IMatchGameCallback callback) {
        MLog.info(TAG, "startMatchGame gid:%s", gameInfo != null ? gameInfo.getGid() : "");
        mGameInfo = gameInfo;
        currentGameInfo = gameInfo;
        mMatchContext = context;
        currentMatchContext = context;
        matchCallback = callback;
        // Cleared before the flags open a new match, so a result left from the previous match
        // cannot make onMatchEnd start a game.
        matchResult = -1;
        mIsMatchFinished = false;
        matching = true;
        // Lets later callbacks that carry only the context still reach the game info.
        if (context != null) {
            context.setGameInfo(gameInfo);
        }
        if (lifecycle != null) {
            lifecycle.prepareGameMatch(gameInfo, context);
        }
        // The default createMatchUi returns null, so matchView stays null unless a subclass
        // overrides it.
        matchView = createMatchUi(gameInfo);
        // Runs last, after all state and the match UI are in place.
        prepareMatch(gameInfo, context);
    }

    /**
     * 准备匹配: 展示匹配界面、检查游戏包
     */
    public abstract void prepareMatch(GameInfo gameInfo, GameMatchContext context);

    public abstract void cancelMatch(int cancelReason);

    public IMatchView createMatchUi(GameInfo gameInfo) {
        return null;
    }

    /**
     * 真正向服务端发起匹配时调用
     */
    public void onStartMatch(GameInfo gameInfo, GameMatchContext context) {
        // This class never assigns mMatchStartTime, so the copied value is whatever a subclass
        // stored there.
        matchStartTime = mMatchStartTime;
        GameDataModel.instance.setMatchGameId(gameInfo != null ? gameInfo.getGid() : "");
        if (lifecycle != null) {
            lifecycle.onGameMatchStart(gameInfo, context);
        }
    }

    /**
     * 匹配成功通知是否属于当前这次匹配
     */
    protected synchronized boolean checkMatchValid(GameInfo gameInfo, GameMatchContext context, String gameId, String roomId) {
        // Every condition must hold: a match in progress and not finished, the same context
        // instance (identity, not equals), a matching gid and a non-empty room id. For example, a
        // late notification for an earlier match carries the old context object, so context ==
        // mMatchContext fails and the result is logged and ignored.
        boolean valid = matching && !mIsMatchFinished && gameInfo != null && context != null
                && context == mMatchContext && StringUtils.equal(gameId, gameInfo.getGid()) && StringUtils.isNotEmpty(roomId);
        if (!valid) {
            MLog.warn(TAG, "ignore match result, gid:%s, roomId:%s", gameId, roomId);
        }
        return valid;
    }

    protected boolean isCurrentMatch(GameInfo gameInfo, GameMatchContext context, String gameId, String roomId) {
        return checkMatchValid(gameInfo, context, gameId, roomId);
    }

    /**
     * 通知匹配结果, 0 表示匹配成功
     */
    public void notifyMatchResult(GameInfo gameInfo, GameMatchContext context, int result) {
        MLog.info(TAG, "notifyMatchResult result:%d", result);
        // Stored before the callbacks run, because onMatchEnd reads it to decide between startGame
        // and exitMatch.
        matchResult = result;
        if (lifecycle != null) {
            lifecycle.onMatchFinish(gameInfo, context, result);
        }
        if (matchCallback != null) {
            matchCallback.onMatchFinish(gameInfo, result);
        }
    }

    /**
     * 匹配结束: 成功则进入游戏, 然后关闭匹配界面
     */
    public void onMatchEnd(GameInfo gameInfo, GameMatchContext context) {
        // Example: notifyMatchResult(..., 0) then onMatchEnd calls startGame; a result of 3, or
        // the untouched -1, calls exitMatch(false).
        boolean success = matchResult == 0;
        matching = false;
        mIsMatchFinished = true;
        if (success) {
            startGame(gameInfo, context);
        } else {
            exitMatch(false);
        }
    }

    /**
     * 匹配成功后进入游戏, 然后关闭匹配界面
     */
    public void startGame(GameInfo gameInfo, GameMatchContext context) {
        // Returns before any state is touched, so no game is joined and no window is popped.
        if (gameInfo == null || context == null) {
            return;
        }
        matching = false;
        mIsMatchFinished = true;
        // The PK context is the default; a 2v2 match context swaps it for a team context filled
        // from both team maps.
        GamePlayContext playContext = new PkGamePlayContext(context.getFrom());
        if (context instanceof Game2V2MatchContext) {
            Game2v2PlayContext teams = new Game2v2PlayContext(context.getFrom());
            teams.setMyUsersMap(((Game2V2MatchContext) context).getMineTeamUserMap());
            teams.setOtherUsersMap(((Game2V2MatchContext) context).getOtherTeamUserMap());
            // Copies each uid-to-user entry of both team maps into the play context; a null map is
            // skipped.
            for (Map<Long, UserInfoKS> team : Arrays.asList(teams.getMyUsersMap(), teams.getOtherUsersMap())) {
                if (team != null) {
                    team.forEach(teams::updateUserInfo);
                }
            }
            playContext = teams;
        }
        playContext.setGameInfo(gameInfo);
        playContext.setRoomId(context.getRoomId());
        playContext.setGameUrl(context.getUrl());
        playContext.setPkMatchContext(context);
        playContext.addAllExtendValue(context.getExtendData());
        // The own and opposing user infos are added by uid after the team maps; null entries are
        // skipped.
        for (UserInfoKS user : new UserInfoKS[]{context.getMyUserInfoKS(), context.getOtherUserInfoKs()}) {
            if (user != null) {
                playContext.updateUserInfo(user.getUid(), user);
            }
        }
        MLog.info(TAG, "startGame gid:%s, roomId:%s", gameInfo.getGid(), context.getRoomId());
        // The join request goes out before exitMatch(true), so the match window is popped only
        // after the game has been asked to start.
        getServiceManager().getService(IGameCenterService.class).joinGame(gameInfo, playContext);
        exitMatch(true);
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        super.onWindowDetach(window);
        if (window == shownWindow) {
            shownWindow = null;
        }
    }

    public void onGoToGame() {
        MLog.info(TAG, "onGoToGame");
    }

    /**
     * 退出匹配, 关闭匹配界面
     */
    public void exitMatch(boolean isToGame) {
        MLog.info(TAG, "exitMatch isToGame:%b", isToGame);
        matching = false;
        mIsMatchFinished = true;
        AbstractWindow window = shownWindow;
        // Cleared before popping, so a second exitMatch call finds no window and pops nothing.
        shownWindow = null;
        if (window != null) {
            // The first argument is !isToGame, so leaving for the game and backing out of the
            // match pass opposite values.
            mWindowMgr.popWindow(!isToGame, window);
        }
    }

    /**
     * 展示匹配窗口, 匹配结束时关闭
     */
    public void pushWindow(AbstractWindow window) {
        // Records any MatchGameWindow, even one that is already current and so is not pushed
        // below.
        if (window instanceof MatchGameWindow) {
            mMatchWindow = (MatchGameWindow) window;
        }
        // A window that is already current is not pushed and not recorded in shownWindow, so
        // exitMatch will not pop it.
        if (window != null && getCurrentWindow() != window) {
            shownWindow = window;
            mWindowMgr.pushWindow(window, true);
        }
    }

    public void showWindow(AbstractWindow window) {
        pushWindow(window);
    }

    /**
     * 匹配来的这局游戏结束
     */
    public void onGameFinish() {
        // Only clears the match flags; the stored game info, context and callback stay until the
        // next startMatchGame.
        reset();
    }

    public void resetFriend() {
    }

    public boolean shouldShowGuide() {
        return false;
    }

    public void reset() {
        matching = false;
        mIsMatchFinished = true;
    }

    public boolean isMatching() {
        return matching;
    }
}
