/*
 * Base controller for a game-matching flow: subclasses send the match request and react to
 * foreground and network changes, while this class keeps the matching flag, shows and hides the
 * match window and forwards start and finish to the lifecycle callback. A match result goes
 * through onMatchSuccess, which checks the window, uri, done flag and game id before posting the
 * match to GameDataModel and reporting metrics. The volatile fields matchContext, gameInfo and
 * startTime are read there but not set in this class.
 */
package com.yy.game.gamemodule.base;

import android.os.SystemClock;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationDef;
import com.yy.game.R;
import com.yy.game.bean.GameDataModel;
import com.yy.game.metric.GameMetricHelper;
import com.yy.game.metric.GameMetricTimer;
import com.yy.game.module.matchgame.ui.MatchGameWindow;
import com.yy.game.utils.GameReportUtils;
import com.yy.game.utils.GameStateDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.callback.IMatchGameCallback;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;

public abstract class AbsGameMatcher extends DefaultController {
    protected IMatchGameLifecycle lifecycle;
    public MatchGameWindow matchWindow;
    /**
     * Set by startMatch and cleared by finishMatch and resetMatching; volatile so isMatching sees
     * changes made on other threads.
     */
    private volatile boolean matching = false;
    /**
     * Once true, every later onMatchSuccess call is rejected; this class never clears it.
     */
    protected volatile boolean matchDone = false;
    /**
     * onMatchSuccess reports System.currentTimeMillis() minus this value as the match duration, so
     * it must hold the match start in milliseconds before a result arrives.
     */
    protected long startTime = 0L;
    public volatile GameMatchContext matchContext;
    public volatile GameInfo gameInfo;
    public volatile GameInfo opponentGameInfo;

    public AbsGameMatcher(Environment env, IMatchGameLifecycle lifecycle) {
        super(env);
        this.lifecycle = lifecycle;
    }

    public void showMatchWindow(MatchGameWindow window) {
        // The reference is stored even when window is null, which clears it and stops foreground
        // changes from reaching onForegroundChanged.
        this.matchWindow = window;
        if(window != null) {
            this.mWindowMgr.pushWindow(window, false);
        }

    }

    public void dismissMatchWindow(boolean free) {
        if(this.matchWindow != null) {
            this.mWindowMgr.popWindow(false, this.matchWindow);
            // With free false the popped window stays referenced, so notify keeps forwarding
            // foreground changes and onMatchSuccess can still pass its window check.
            if(free) {
                this.matchWindow = null;
            }
        }

    }

    public void startMatch(GameInfo gameInfo, GameMatchContext context) {
        this.matching = true;
        if(this.lifecycle != null) {
            this.lifecycle.onGameMatchStart(gameInfo, context);
        }

    }

    public void finishMatch(GameInfo gameInfo, GameMatchContext context, int errCode) {
        this.matching = false;
        if(this.lifecycle != null) {
            this.lifecycle.onMatchFinish(gameInfo, context, errCode);
        }

    }

    /**
     * Synchronized so the matchDone check and set cannot interleave between two results on this
     * instance. Returns true only for a non-empty uri whose respGid equals gameInfo's gid; for
     * example respGid "a" against gid "b" reports code 10005 and returns false.
     */
    protected synchronized boolean onMatchSuccess(GameInfo gameInfo, GameMatchContext context, String respGid, String uri) {
        if(this.matchWindow != null && gameInfo != null) {
            long ts = 0L;
            // A zero timer start means no timer is running, so the reported duration stays 0.
            if(GameMetricTimer.startTime > 0L) {
                ts = SystemClock.elapsedRealtime() - GameMetricTimer.startTime;
            }

            // Reset before the checks so each timer start is measured by a single result, whether
            // it is accepted or not.
            GameMetricTimer.startTime = 0L;
            if(StringUtils.isEmpty(uri)) {
                GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchNotify", ts, "10006");
                return false;
            } else if(this.matchDone) {
                GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchNotify", ts, "10007");
                return false;
            } else if(!StringUtils.equal(respGid, gameInfo.getGid())) {
                GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchNotify", ts, "10005");
                return false;
            } else {
                this.matchDone = true;
                boolean isGoldCoins = false;
                if(context != null) {
                    // Falls back to false when the context holds no such extended value.
                    isGoldCoins = ((Boolean)context.getExtendValue("isGoldGame", Boolean.valueOf(false))).booleanValue();
                }

                GameDataModel.instance.postGameMatch(this.matchContext.update2GameModel(gameInfo));
                GameReportUtils.reportGameMatchEnd(this.matchContext.update2GameModel(this.gameInfo), (int)(System.currentTimeMillis() - this.startTime), 0, GameStateDef.GAME_FINISH_REASON.FINISH.value(), 1, isGoldCoins);
                GameMetricHelper.reportToMetric("pkGame/kUriIKXDPkGameUserMatchNotify", ts, "0");
                MLog.info("AbsGameMatcher", "onGameMatchSuccess", new Object[0]);
                return true;
            }
        } else {
            return false;
        }
    }

    abstract void onForegroundChanged(boolean foreground);

    abstract void onNetworkLost();

    @Override
    public void notify(Notification notification) {
        // Foreground changes are handled only while a match window is referenced, and extObj is
        // cast to Boolean.
        if(notification.id == NotificationDef.N_FOREGROUND_CHANGE) {
            if(this.matchWindow != null) {
                boolean isForeground = ((Boolean)notification.extObj).booleanValue();
                if(isForeground) {
                    this.onForegroundChanged(true);
                } else {
                    this.onForegroundChanged(false);
                }
            }
        } else if(notification.id == NotificationDef.N_NETWORK_STATE_CHANGE && !NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
            // Only a lost network is handled here: the user sees an error toast and the subclass
            // reacts in onNetworkLost.
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.check_network_and_retry), 0);
            this.onNetworkLost();
        }

    }

    /**
     * Clears the flag without calling the lifecycle, unlike finishMatch.
     */
    public void resetMatching() {
        this.matching = false;
    }

    public abstract void requestMatch(GameInfo gameInfo, GameMatchContext context, IMatchGameCallback callback);

    public boolean isMatching() {
        return this.matching;
    }
}
