/*
 * Coordinates a team-match session by sending create, join, play-again, match, cancel, leave and
 * template requests to TeamGameProtocolHelper, caching team data in TeamRoomDataModel, and passing
 * server pushes from a TeamNotifyHandler on to the single registered listener of each kind.
 * Successful create, join and play-again results go through onCreateTeamSuccess, which records
 * teamId and the clamped heartbeat interval and schedules the heartbeat task. teamId,
 * heartbeatInterval and lastRefreshTime are shared with RefreshTask, which refreshTeamInfo posts
 * after each websocket-connect notification. Both paths fetch team info only when the last refresh
 * is older than one interval. release removes both posted tasks and unregisters the push handler.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.TeamGameProtocolHelper;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.TeamNotifyHandler;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.TeamInfoRefreshCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CreateTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayingTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamInfoCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.LeaveTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CancelMatchCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.UserStatusCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayAgainCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.ChangeModeCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCancelListener;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.JoinRoomCallback;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamCreateCallback;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamChangeListener;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamInfoListener;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamRoomService;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.List;

public class TeamRoomController extends DefaultController implements TeamMatchCallback, TeamRoomService {
    /**
     * Only one listener is held; setting a new one replaces the old one.
     */
    TeamInfoListener teamInfoListener;
    private TeamChangeListener teamChangeListener;
    private TeamMatchCancelListener userJoinCallback;
    private UserStatusCallback userStatusCallback;
    private Runnable heartbeatTask;
    private Runnable refreshTask;
    private TeamNotifyHandler protocolClient;
    /**
     * Volatile so that writes from callbacks and posted tasks are seen by other threads. An empty
     * or null value makes scheduleHeartbeatIfInTeam do nothing.
     */
    volatile String teamId;
    /**
     * Heartbeat interval in seconds, multiplied by 1000 wherever it is used as a delay. Every
     * assignment goes through clampHeartbeat or sets 15, so it never drops below 15.
     */
    long heartbeatInterval = 15;
    /**
     * Wall-clock milliseconds of the last non-null team-info fetch. 0 forces the next refresh to
     * fetch at once.
     */
    long lastRefreshTime = 0;
    int missedHeartbeatCount = 0;

    public TeamRoomController(Environment environment) {
        super(environment);
        // Each task is created once so that removeTask can cancel the same instance that was
        // posted earlier.
        this.heartbeatTask = new HeartbeatTask(this);
        this.refreshTask = new RefreshTask(this);

        protocolClient = new TeamNotifyHandler();
        protocolClient.setMatchCallback(this);
        protocolClient.register();
        // This registration is what lets notify see WEBSOCKET_CONNECT and start a refresh.
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.WEBSOCKET_CONNECT, this);
    }

    @Override
    public void notify(Notification notification) {
        super.notify(notification);
        if (notification.id == NotificationIdDef.WEBSOCKET_CONNECT) {
            // The callback here only logs a non-null result; failures are ignored.
            refreshTeamInfo(new TeamInfoRefreshCallback() {
                @Override
                public void onRefreshed(TeamInfo teamInfo, long heartbeatTime) {
                    if (teamInfo != null) {
                        MLog.info("TeamRoomController", "refreshTeamInfo:" + teamInfo);
                    }
                }

                @Override
                public void onRefreshFailed(long errorCode) {
                }
            });
        }
    }

    @Override
    public String getTeamId() {
        return teamId;
    }

    @Override
    public void createRoom(final GameInfo gameInfo, int matchType, boolean isTwoPeople, UserInfoKS userInfoKS, final TeamCreateCallback callback) {
        // Returns without calling the callback, so the caller gets no reply when the user is null.
        if (userInfoKS == null) {
            MLog.info("TeamRoomController", "createRoom:传进的用户信息为空");
            return;
        }

        TeamUserInfo userInfo = TeamUserInfo.createFromUserInfo(userInfoKS);
        TeamGameProtocolHelper.createRoom(gameInfo, matchType, isTwoPeople, userInfo, new ChangeModeCallback() {
            @Override
            public void onResponse(String roomId) {
                if (callback != null) {
                    callback.onTeamCreated(roomId);
                }

            }

            @Override
            public void onSuccess(String teamId, long heartbeatTime) {
                // The team is looked up in the local cache. If it is not cached,
                // onCreateTeamSuccess only logs and onTeamCreated is never called from this path.
                onCreateTeamSuccess(TeamRoomDataModel.instance.getTeamInfo(teamId), heartbeatTime, callback);
            }
        });
    }

    @Override
    public TeamInfo getTeamInfo(String teamId) {
        MLog.info("TeamRoomController", "获取TeamId:" + teamId + "的队伍信息");
        TeamInfo teamInfo = TeamRoomDataModel.instance.getTeamInfo(teamId);
        return teamInfo;
    }

    /**
     * Does nothing but log when teamInfo is null. Otherwise it stores the id and clamped interval,
     * arms the heartbeat, and then reports to the callback.
     */
    private void onCreateTeamSuccess(TeamInfo teamInfo, long heartbeatTime, final TeamCreateCallback callback) {
        if (teamInfo == null) {
            MLog.info("TeamRoomController", "createTeamSuccess:队伍信息为空");
            return;
        }
        this.teamId = teamInfo.getTeamId();
        this.heartbeatInterval = clampHeartbeat(heartbeatTime);
        MLog.info("TeamRoomController", "createTeamSuccess:teamId:" + teamId + ", 心跳时间:" + this.heartbeatInterval);
        scheduleHeartbeatIfInTeam();

        // The callback runs on the main thread and reads the teamId field at that moment, not the
        // value captured here.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onTeamCreated(teamId);
                }
            }
        });
    }

    /**
     * TextUtils.isEmpty covers both null and "", so with no team no heartbeat is posted.
     */
    final void scheduleHeartbeatIfInTeam() {
        if (!TextUtils.isEmpty(teamId)) {
            scheduleHeartbeat();
        }
    }

    final void stopHeartbeat() {
        MLog.info("TeamRoomController", "停止心跳");
        // Resetting to 15 means a later scheduleHeartbeat uses the default until a refresh or
        // create supplies a new interval.
        this.heartbeatInterval = 15;
        YYTaskExecutor.removeTask(heartbeatTask);
    }

    public void scheduleHeartbeat() {
        // Removing the pending task first keeps at most one heartbeat queued; an interval of 20
        // posts it with 20000.
        YYTaskExecutor.removeTask(heartbeatTask);
        YYTaskExecutor.execute(heartbeatTask, heartbeatInterval * 1000);
    }

    @Override
    public void createTeam(final CreateTeamCallback callback) {
        TeamGameProtocolHelper.createTeam(new ChangeModeCallback() {
            @Override
            public void onResponse(String roomId) {
                if (callback != null) {
                    callback.onCreateRoomSuccess(roomId);
                }
            }

            @Override
            public void onSuccess(String teamId, long heartbeatTime) {
                // Passing a null callback keeps onCreateTeamSuccess silent, and the local state is
                // updated before the caller hears onCreateTeamSuccess.
                onCreateTeamSuccess(TeamRoomDataModel.instance.getTeamInfo(teamId), heartbeatTime, null);
                if (callback != null) {
                    callback.onCreateTeamSuccess(teamId);
                }

            }
        });
    }

    @Override
    public void leaveTeam(final String teamId, final LeaveTeamCallback leaveTeamCallback) {
        // Local state is cleared before the request, so heartbeats stop whatever the server
        // replies. The parameter teamId shadows the field and is used for the cache clear and the
        // request.
        this.teamId = "";
        stopHeartbeat();
        TeamRoomDataModel.instance.clearTeamInfo(teamId);
        MLog.info("TeamRoomController", "LeaveTeam:清除Team信息:" + teamId);
        TeamGameProtocolHelper.leaveTeam(teamId, leaveTeamCallback);
    }

    @Override
    public void playAgain(GameInfo gameInfo, int matchType, UserInfoKS userInfoKS, String teamId, int playCount, final PlayAgainCallback playAgainCallback) {
        if (userInfoKS == null) {
            MLog.info("TeamRoomController", "playAgain:用户信息为空");
            return;
        }
        if (TextUtils.isEmpty(teamId)) {
            MLog.info("TeamRoomController", "playAgain:roomId为空");
            return;
        }

        TeamUserInfo userInfo = TeamUserInfo.createFromUserInfo(userInfoKS);
        TeamGameProtocolHelper.teamPlayAgain(gameInfo, matchType, userInfo, teamId, playCount, new ChangeModeCallback() {
            @Override
            public void onResponse(String teamId) {
                if (null != playAgainCallback) {
                    playAgainCallback.onPlayAgain(teamId);
                }
            }

            @Override
            public void onSuccess(String teamId, long heartbeatTime) {
                onCreateTeamSuccess(TeamRoomDataModel.instance.getTeamInfo(teamId), heartbeatTime, null);
            }
        });
    }

    @Override
    public void startTeamMatch(final String teamId, GameInfo gameInfo, int matchType, boolean twoPeople, boolean randomSeat) {
        if (TextUtils.isEmpty(teamId)) {
            MLog.info("TeamRoomController", "teamMatchStart:teamId为空");
            return;
        }

        // The cached status is moved ahead before the request: 1 becomes 2 and 4 becomes 5, and
        // other statuses are left as they are. On success 2 becomes 3 and 5 becomes 6, so a team
        // marked 4 by markTeamPlaying ends at 6.
        TeamInfo teamInfo = TeamRoomDataModel.instance.getTeamInfo(teamId);
        if (teamInfo != null) {
            if (teamInfo.getStatus() == 1) {
                TeamRoomDataModel.instance.setTeamStatus(teamId, 2);
            } else if (teamInfo.getStatus() == 4) {
                TeamRoomDataModel.instance.setTeamStatus(teamId, 5);
            }
        }
        TeamGameProtocolHelper.teamMatch(teamId, gameInfo, matchType, twoPeople, randomSeat, new ChangeModeCallback() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onSuccess(String matchTeamId, long heartbeatTime) {
                // Uses the captured teamId argument, not matchTeamId from the response.
                TeamInfo teamInfo = TeamRoomDataModel.instance.getTeamInfo(teamId);
                if (teamInfo != null) {
                    if (teamInfo.getStatus() == 2) {
                        TeamRoomDataModel.instance.setTeamStatus(teamId, 3);
                    } else if (teamInfo.getStatus() == 5) {
                        TeamRoomDataModel.instance.setTeamStatus(teamId, 6);
                    }
                }
            }
        });
    }

    @Override
    public void cancelTeamMatch(String teamId, final CancelMatchCallback callback) {
        if (TextUtils.isEmpty(teamId)) {
            MLog.info("TeamRoomController", "teamMatchCancel:teamId为空");
            return;
        }

        // The wrapper only adds a null check before passing the cancel result on.
        TeamGameProtocolHelper.teamMatchCancel(teamId, new CancelMatchCallback() {
            @Override
            public void onMatchCancelSuccess() {
                if (callback != null) {
                    callback.onMatchCancelSuccess();
                }

            }
        });

    }

    @Override
    public void setTeamInfoListener(TeamInfoListener teamInfoListener) {
        this.teamInfoListener = teamInfoListener;
    }

    @Override
    public void removeTeamInfoListener(TeamInfoListener teamInfoListener) {
        // Clears whatever listener is set, whatever the argument is.
        this.teamInfoListener = null;
    }

    @Override
    public void setTeamChangeListener(TeamChangeListener teamChangeListener) {
        this.teamChangeListener = teamChangeListener;
    }

    @Override
    public void setUserJoinCallback(TeamMatchCancelListener userJoinCallback) {
        this.userJoinCallback = userJoinCallback;
    }

    @Override
    public void clearUserJoinCallback(TeamMatchCancelListener userJoinCallback) {
        // Clears the callback whatever the argument is.
        this.userJoinCallback = null;
    }

    @Override
    public void joinTeam(final GameInfo gameInfo, @NonNull int matchType, @NonNull final String teamId, @NonNull UserInfoKS userInfoKS, @NonNull long ownerId, final JoinRoomCallback callback) {
        // onResponse passes the room id to the caller. onSuccess first records the team through
        // onCreateTeamSuccess and then reports teamId, gameInfo and the raw heartbeat time.
        TeamGameProtocolHelper.joinTeam(gameInfo, matchType, teamId, TeamUserInfo.createFromUserInfo(userInfoKS), ownerId, new ChangeModeCallback() {
            @Override
            public void onResponse(String roomId) {
                if (callback != null) {
                    callback.loginToTeamSuccess(roomId);
                }
            }

            @Override
            public void onSuccess(String teamId, long heartbeatTime) {
                onCreateTeamSuccess(TeamRoomDataModel.instance.getTeamInfo(teamId), heartbeatTime, null);
                if (callback != null) {
                    callback.loginToTeam(teamId, gameInfo, heartbeatTime);
                }


            }
        });
    }

    @Override
    public void fetchTeamList(final PlayingTeamCallback callback) {
        TeamGameProtocolHelper.getPlayingTeams(new PlayingTeamCallback() {
            @Override
            public void onGetTeamSuccess(List<TeamInfo> teamInfoList) {
                // Each team is cached before the list is passed on; a null or empty list is still
                // forwarded unchanged.
                if (teamInfoList != null && teamInfoList.size() > 0) {

                    for (TeamInfo teamInfo : teamInfoList) {
                        TeamRoomDataModel.instance.setTeamInfo(teamInfo);
                    }

                }
                if (callback != null) {
                    callback.onGetTeamSuccess(teamInfoList);
                }
            }

            @Override
            public void onGetTeamFailed(int code) {
                if (callback != null) {
                    callback.onGetTeamFailed(code);
                }
            }
        });
    }

    public void markTeamPlaying(String teamId) {
        // Status 4 is the value that startTeamMatch moves on to 5.
        TeamRoomDataModel.instance.setTeamStatus(teamId, 4);
    }

    public void refreshTeamInfo(final TeamInfoRefreshCallback callback) {
        // Goes on only when there is no current window or its type is 106. On an early return the
        // callback is never called and no refresh task is posted.
        if (getCurrentWindow() != null && getCurrentWindow().getWindowType() != 106) {
            return;
        }

        // Each call replaces any pending RefreshTask with one delayed by a single interval. With
        // the default 15 it runs after 15000.
        YYTaskExecutor.removeTask(this.refreshTask);

        YYTaskExecutor.execute(this.refreshTask, this.heartbeatInterval * 1000);

        long now = System.currentTimeMillis();
        // Strictly greater than here, while RefreshTask uses >=. Exactly 15000 ms since the last
        // refresh at interval 15 skips the fetch here but fetches in RefreshTask.
        if (lastRefreshTime == 0 || now - lastRefreshTime > this.heartbeatInterval * 1000) {
            TeamGameProtocolHelper.getTeamInfo(new TeamInfoCallback() {
                @Override
                public void onTeamInfo(TeamInfo teamInfo, long heartbeatInterval) {
                    if (teamInfo == null) {
                        MLog.info("TeamRoomController", "refreshTeamInfo获取到的队伍信息是空的");
                        return;
                    }
                    lastRefreshTime = System.currentTimeMillis();
                    teamId = teamInfo.getTeamId();
                    TeamRoomController.this.heartbeatInterval = clampHeartbeat(heartbeatInterval);
                    scheduleHeartbeatIfInTeam();

                    if (callback != null) {
                        // The callback gets the raw server interval, while the field holds the
                        // clamped value.
                        callback.onRefreshed(teamInfo, heartbeatInterval);
                    }
                }

                @Override
                public void onError(long errorCode) {
                    // Only error code 2001 stops the heartbeat and marks the team; the callback is
                    // told of every error code.
                    if (errorCode == 2001) {
                        stopHeartbeat();
                        markTeamExpired();
                    }

                    if (callback != null) {
                        callback.onRefreshFailed(errorCode);
                    }
                }
            });
        }
    }

    /**
     * With a team set, it sets status 8 unless the team is not cached or its status is already 7.
     */
    final void markTeamExpired() {
        if (!TextUtils.isEmpty(teamId)) {
            TeamInfo teamInfo = TeamRoomDataModel.instance.getTeamInfo(teamId);
            if (teamInfo == null || teamInfo.getStatus() == 7) {
                return;
            }
            TeamRoomDataModel.instance.setTeamStatus(teamId, 8);
        }
    }

    /**
     * Removes both posted tasks so that neither runs after release; the push handler is
     * unregistered only if one exists.
     */
    public void release() {
        stopHeartbeat();
        YYTaskExecutor.removeTask(this.refreshTask);

        if (protocolClient != null) {
            protocolClient.unregister();
        }
    }

    @Override
    public void requestTeamAction(String teamId, int template, final ChangeModeCallback tceCallback) {
        TeamGameProtocolHelper.changeTeamTemplate(teamId, template, new ChangeModeCallback() {
            @Override
            public void onResponse(String teamId) {
                if (tceCallback != null) {
                    tceCallback.onResponse(teamId);
                }
            }

            @Override
            public void onSuccess(String teamId, long heartbeatTime) {
                if (tceCallback != null) {
                    tceCallback.onSuccess(teamId, heartbeatTime);
                }
            }
        });
    }

    @Override
    public void onTeamInfoPush(TeamInfo teamInfo) {
        // The heartbeat is stopped before the push is forwarded, and the interval is reset to 15.
        // A null teamInfo is forwarded as is.
        stopHeartbeat();
        if (teamInfoListener != null) {
            teamInfoListener.onTeamInfoReceived(teamInfo);
        }
    }

    @Override
    public void onTeamChanged(TeamInfo teamInfo) {
        if (teamInfo == null) {
            MLog.info("TeamRoomController", "onTeamChangedNotify:teamInfo为空");
            return;
        }
        MLog.info("TeamRoomController", "onTeamChangedNotify:" + teamInfo);
        // Member logging skips a null list and null entries; the listener still gets the whole
        // teamInfo.
        List<TeamUserInfo> teamUserInfoList = teamInfo.getTeamUserInfoList();
        if (teamUserInfoList != null) {
            for (TeamUserInfo teamUserInfo : teamUserInfoList) {
                if (teamUserInfo != null) {
                    MLog.info("TeamRoomController", "队伍成员信息:" + teamUserInfo);
                }
            }
        }

        if (teamChangeListener != null) {
            teamChangeListener.onTeamChanged(teamInfo);
        }
    }

    @Override
    public void onUserJoined(String teamId, String onLineAccount, TeamUserInfo userInfo, int status) {
        if (userJoinCallback != null) {
            userJoinCallback.onUserJoined(teamId, onLineAccount, userInfo);
        }
    }

    @Override
    public void onUserStatusChanged(String teamId, String uid, int status) {
        if (userStatusCallback != null) {
            userStatusCallback.onUserStatusChanged(teamId, uid, status);
        }

    }

    /**
     * Raises any server value below 15 seconds to 15 and logs it: 10 or -1 gives 15, and 30 stays
     * 30.
     */
    long clampHeartbeat(long heartbeatTime) {
        // 后台返回的心跳小于15秒时按15秒处理
        if (heartbeatTime < 15) {
            MLog.info("TeamRoomController", "后台返回的心跳有问题:" + heartbeatTime);
            return 15;
        }
        return heartbeatTime;
    }
}
