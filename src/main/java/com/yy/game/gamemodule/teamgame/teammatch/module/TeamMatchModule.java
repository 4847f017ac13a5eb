/*
 * Runs one team match session. setMatchContext builds a TeamMatchProvider for the context's game
 * and wraps it, together with barrage and invite controllers, in a TeamMatchService that points
 * back at this object. Requests to create, join, replay or query a team go through
 * TeamGameProtocolHelper. Each success that yields a team calls enterTeam, which records the team
 * id and schedules the heartbeat before the caller's callback runs. Server pushes arrive through
 * the protocol-level TeamMatchCallback methods and fan out to the registered listeners. destroy
 * releases the controller and drops all listeners.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import android.text.TextUtils;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.framework.core.NotificationCenter;
import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamMatchListener;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.TeamGameProtocolHelper;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CancelMatchCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.ChangeModeCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CreateTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.JoinRoomCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayAgainCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayingTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamInfoCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamLeaveCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCallback2;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCancelCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCancelListener;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamPlayAgainCallback;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamMatchProvider;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamChangeListener;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamCreateCallback;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamInfoListener;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamJoinCallback;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamMatchService;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamRoomService;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一次组队匹配: 按匹配上下文的游戏建好各个服务, 自己就是其中的组队房间服务
 * (请求经 TeamGameProtocolHelper 发出, 用匹配窗口的回调; 服务器通知、心跳和重连后的刷新由 TeamRoomController 负责).
 */
public abstract class TeamMatchModule extends TeamRoomController implements TeamRoomService, TeamMatchCallback {
    private static final String TAG = "TeamMatchModule";

    protected final Environment environment;
    /**
     * Copy-on-write, so a listener can add or remove itself while a push is being delivered; the
     * running loop keeps the list as it was when the loop began.
     */
    private final List<TeamInfoListener> infoListeners = new CopyOnWriteArrayList<>();
    private final List<TeamMatchCancelListener> cancelListeners = new CopyOnWriteArrayList<>();
    /**
     * This is a single slot, not a list: a second setTeamChangeListener replaces the first, and
     * passing null turns updates off.
     */
    private TeamChangeListener changeListener;
    /**
     * Null until setMatchContext runs, which is why destroy checks it.
     */
    private TeamMatchService services;
    /**
     * Read only to show the mode name in the enterTeam log.
     */
    private GameModeInfo modeInfo;

    protected TeamMatchModule(Environment environment, TeamMatchListener listener) {
        super(environment);
        this.environment = environment;
    }

    /** 匹配开始时的队伍模板(模式) */
    protected abstract int getTemplate(GameTeamMatchContext context);

    /**
     * Builds a fresh provider and service set on every call and replaces any earlier ones. When
     * the context has no game, the provider gets a null game id and its lookups fall back to
     * defaults. getTemplate is then not called at all, so subclasses may rely on getGameInfo()
     * being non-null inside it.
     */
    public void setMatchContext(GameTeamMatchContext context) {
        GameInfo gameInfo = context.getGameInfo();
        TeamMatchProvider data = new TeamMatchProvider(environment, gameInfo == null ? null : gameInfo.getGid());
        if (gameInfo != null) {
            data.setSelectedMode(getTemplate(context));
        }
        // The invite controller receives the same provider object, so the mode selected on it is
        // the one both the service and the invites read.
        services = new TeamMatchService(this, data, new TeamGameBarrageController(),
            new TeamInviteServicesController(data, ServiceManagerProxy.getServiceManager()));
    }

    public TeamMatchService getServices() {
        return services;
    }

    /**
     * Releases the controller first, then stops listening for websocket connects. It then drops
     * every listener so later pushes reach no one. Barrage and invite are torn down only if
     * setMatchContext ever built them.
     */
    public void destroy() {
        MLog.info(TAG, "destroy, team %s", teamId);
        release();
        NotificationCenter.getGlobalInstance().unregister(NotificationIdDef.WEBSOCKET_CONNECT, this);
        infoListeners.clear();
        cancelListeners.clear();
        changeListener = null;
        if (services != null) {
            services.getBarrageService().destroy();
            services.getInviteProvider().onExitRoom();
        }
    }

    @Override
    public void setModeParams(GameModeInfo modeInfo) {
        // Accepts null; the log then shows -1, and enterTeam later logs an empty mode name.
        MLog.info(TAG, "mode %d", modeInfo == null ? -1 : modeInfo.getId());
        this.modeInfo = modeInfo;
    }

    @Override
    public void createTeam(GameInfo gameInfo, int template, boolean gold, UserInfoKS user, final TeamCreateCallback callback) {
        TeamGameProtocolHelper.createTeam(gameInfo, template, gold, TeamUserInfo.createFromUserInfo(user), new TeamCreateCallback() {
            @Override
            public void onCreateTeamFinish(TeamInfo info, long heartbeat) {
                // enterTeam runs before the caller is told, so by the time onCreateTeamFinish
                // reaches the window the team id is set and the heartbeat is scheduled.
                enterTeam(info.getTeamId(), heartbeat);
                callback.onCreateTeamFinish(info, heartbeat);
            }

            @Override
            public void onCreateTeamFail(long errorCode) {
                callback.onCreateTeamFail(errorCode);
            }
        });
    }

    @Override
    public void joinTeam(GameInfo gameInfo, int template, final String teamId, UserInfoKS user, long inviteUid, final JoinRoomCallback callback) {
        TeamGameProtocolHelper.joinTeam(gameInfo, template, teamId, TeamUserInfo.createFromUserInfo(user), inviteUid, new TeamJoinCallback() {
            @Override
            public void onJoinSuccess(TeamInfo info, long heartbeat) {
                enterTeam(info.getTeamId(), heartbeat);
                callback.onJoinSuccess(info);
            }

            @Override
            public void onJoinFailed(long errorCode, int teamTemplate) {
                // Only the requested team id and the server code are known here, so the message
                // goes out as empty text and the value as 0.
                callback.onJoinFailed(teamId, "", 0, errorCode, teamTemplate);
            }
        });
    }

    @Override
    public void playAgain(final GameInfo gameInfo, int template, UserInfoKS user, final String roomId, int seatNumber, final PlayAgainCallback callback) {
        TeamGameProtocolHelper.teamPlayAgain(gameInfo, template, TeamUserInfo.createFromUserInfo(user), roomId, seatNumber, new TeamPlayAgainCallback() {
            @Override
            public void onPlayAgainSuccess(TeamInfo info, long heartbeat) {
                // A success reply without a team is turned into failure code 2001, reported with
                // the requested game id and room.
                if (info == null) {
                    callback.onFailed(gameInfo.getGid(), roomId, 2001);
                    return;
                }
                enterTeam(info.getTeamId(), heartbeat);
                // Reports the team's own game id and template rather than the ones in the request,
                // together with the room the replay started from.
                callback.onSuccess(info.getGameId(), info.getTeamTemplate(), roomId, info.getTeamId());
            }

            @Override
            public void onPlayAgainFailed(String gameId, String room, long errorCode) {
                callback.onFailed(gameId, room, errorCode);
            }
        });
    }

    @Override
    public void getPlayingTeamInfo(final PlayingTeamCallback callback) {
        TeamGameProtocolHelper.getTeamInfo(new TeamInfoCallback() {
            @Override
            public void onTeamInfoSuccess(TeamInfo info, long heartbeat) {
                // When the user has no current team, nothing is entered, but the window still
                // receives the null so it can show that state.
                if (info != null) {
                    enterTeam(info.getTeamId(), heartbeat);
                }
                callback.onTeamInfoGet(info);
            }

            @Override
            public void onTeamInfoFailed(long errorCode) {
                callback.onTeamInfoGetFailed(errorCode);
            }
        });
    }

    @Override
    public void getGameRoomInfo(CreateTeamCallback callback) {
        // Passed straight through; the CreateTeamCallback defaults turn the reply into
        // onRoomInfoGet and then onSuccess.
        TeamGameProtocolHelper.getGameInfo(callback);
    }

    @Override
    public void startMatch(String teamId, GameInfo gameInfo, int template, boolean start, boolean gold) {
        // The outcome is only logged here; nothing is reported back to the caller.
        TeamGameProtocolHelper.teamMatch(teamId, gameInfo, template, start, gold, new TeamMatchCallback2() {
            @Override
            public void onSuccess(String id, boolean isStart) {
                MLog.info(TAG, "match request of %s accepted, start=%b", id, isStart);
            }

            @Override
            public void onFailure(long errorCode) {
                MLog.info(TAG, "match request failed: %d", errorCode);
            }
        });
    }

    @Override
    public void cancelMatch(String teamId, final CancelMatchCallback callback) {
        TeamGameProtocolHelper.teamMatchCancel(teamId, new TeamMatchCancelCallback() {
            @Override
            public void onMatchCancelSuccess(String id) {
                // Remaps the cached team status after a cancel: 2 becomes 1 and 5 becomes 4. For
                // example, a team cached with status 5 is stored as 4. Any other status, or a team
                // not in the cache, is left alone.
                TeamInfo info = getTeamInfo(id);
                if (info != null && (info.getStatus() == 2 || info.getStatus() == 5)) {
                    TeamRoomDataModel.instance.setTeamStatus(id, info.getStatus() == 2 ? 1 : 4);
                }
                callback.onCancelSuccess(id);
            }

            @Override
            public void onMatchCancelFailed(String id, long errorCode) {
                callback.onCancelFailed(id, errorCode);
            }
        });
    }

    @Override
    public void changeMode(String teamId, int template, ChangeModeCallback callback) {
        TeamGameProtocolHelper.changeTeamTemplate(teamId, template, callback);
    }

    @Override
    public void leaveTeam(String teamId, TeamLeaveCallback callback) {
        MLog.info(TAG, "leave team %s", teamId);
        // The heartbeat and team id are dropped only when leaving the team this controller is in;
        // leaving any other id only clears that team's cached data. Local state is cleared before
        // the request is sent, so it is gone whatever the server replies.
        if (TextUtils.equals(teamId, this.teamId)) {
            stopHeartbeat();
            this.teamId = null;
        }
        TeamRoomDataModel.instance.clearTeamInfo(teamId);
        TeamGameProtocolHelper.leaveTeam(teamId, callback);
    }

    @Override
    public void addTeamInfoListener(TeamInfoListener listener) {
        // Null and a listener that is already registered are both ignored, so each listener is
        // called once per push.
        if (listener != null && !infoListeners.contains(listener)) {
            infoListeners.add(listener);
        }
    }

    @Override
    public void removeTeamInfoListener(TeamInfoListener listener) {
        infoListeners.remove(listener);
    }

    @Override
    public void addMatchCancelListener(TeamMatchCancelListener listener) {
        if (listener != null && !cancelListeners.contains(listener)) {
            cancelListeners.add(listener);
        }
    }

    @Override
    public void removeMatchCancelListener(TeamMatchCancelListener listener) {
        cancelListeners.remove(listener);
    }

    @Override
    public void setTeamChangeListener(TeamChangeListener listener) {
        changeListener = listener;
    }

    @Override
    public void onTeamMatchCancel(String teamId, String gameId, TeamUserInfo cancelUser, int teamTemplate) {
        // The teamTemplate argument is not passed on to listeners.
        for (TeamMatchCancelListener listener : cancelListeners) {
            listener.onCancelMatch(teamId, gameId, cancelUser);
        }
    }

    @Override
    public void onTeamMatched(TeamInfo teamInfo) {
        // The heartbeat is stopped before any listener runs, so a listener reacting to the match
        // already finds it stopped.
        stopHeartbeat();
        for (TeamInfoListener listener : infoListeners) {
            listener.onTeamMatchSuccess(teamInfo);
        }
    }

    @Override
    public void onTeamChanged(TeamInfo teamInfo) {
        // Ignored when no change listener is set or when the push carries no team.
        if (changeListener != null && teamInfo != null) {
            changeListener.updateModeByTeam(teamInfo);
        }
    }

    @Override
    public void onTeamMatchStart(String gameId, String teamId, int teamTemplate) {
        MLog.info(TAG, "match started, team %s, game %s, mode %d", teamId, gameId, teamTemplate);
    }

    /**
     * Shared by every success path above. The heartbeat is never scheduled more often than every
     * 15 seconds: a server interval of 10 gives 15, 30 stays 30, and 0 or a negative value gives
     * 15.
     */
    private void enterTeam(String teamId, long heartbeat) {
        this.teamId = teamId;
        heartbeatInterval = Math.max(15, heartbeat);
        MLog.info(TAG, "in team %s, heartbeat every %ds, mode %s", teamId, heartbeatInterval, modeInfo == null ? "" : modeInfo.getName());
        scheduleHeartbeat();
    }
}
