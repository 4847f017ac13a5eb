/*
 * Handles the reply to a team match request, which either starts a game or enters matching, as
 * chosen by isStartGame. Every outcome reports to the pkGame/kUriTeamMatchReq metric the time
 * since startTime plus a result code. The code is 0 on success and the server code on a rejected
 * reply. A missing message, header, body or cached team, a timeout and a transport error each get
 * their own fixed code. On a successful match request it records the gold flag on the cached
 * TeamInfo and advances its status before the listener hears onSuccess; start-game replies leave
 * the model untouched.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCallback2;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.game.metric.GameMetricHelper;
import com.yy.game.metric.GameMetricTimer;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.TeamMatchRes;

final class TeamMatchCallback extends IProtoCallback<IKXDPkGameProto> {
    /**
     * Compared against SystemClock.elapsedRealtime in every metric report, so it must come from
     * that same clock, not wall time.
     */
    final long startTime;
    final boolean isStartGame;
    final String teamId;
    final TeamMatchCallback2 callback;

    TeamMatchCallback(long startTime, boolean isStartGame, String teamId, TeamMatchCallback2 callback) {
        this.startTime = startTime;
        this.isStartGame = isStartGame;
        this.teamId = teamId;
        this.callback = callback;
    }


    @Override
    public void onResponse(@Nullable IKXDPkGameProto protoRes) {
        // Measured once at entry, so every exit path reports the same latency. For example, a
        // startTime of 1000 and a reply at 1350 reports 350.
        long time = SystemClock.elapsedRealtime() - startTime;
        if (protoRes == null) {
            MLog.info("TeamGameProtocolHelper", "CreateTeam:请求的IKXDPkGameProto为空");
            GameMetricHelper.reportToMetric("pkGame/kUriTeamMatchReq", time, String.valueOf(2004));
            return;
        }
        Header header = protoRes.header;
        if (header == null) {
            MLog.info("TeamGameProtocolHelper", "TeamMatch:请求的Header为空");
            GameMetricHelper.reportToMetric("pkGame/kUriTeamMatchReq", time, String.valueOf(2001));
            return;
        }
        MLog.info("TeamGameProtocolHelper", "TeamMatch:seqId:" + header.seqid);
        //回调状态:包含开始游戏回调，匹配回调
        if (header.code == 0L) {
            TeamMatchRes teamMatchRes = protoRes.team_match_res;
            if (teamMatchRes == null) {
                GameMetricHelper.reportToMetric("pkGame/kUriTeamMatchReq", time, String.valueOf(2002));
                return;
            }
            if (isStartGame) {
                MLog.info("TeamGameProtocolHelper", "TeamMatch:开始游戏成功:" + teamId);
            } else {
                MLog.info("TeamGameProtocolHelper", "TeamMatch:发送匹配请求成功:" + teamId + " ,isGoldGame:" + teamMatchRes.is_gold);
                TeamInfo teamInfo = TeamRoomDataModel.instance.getTeamInfo(teamId);
                if (teamInfo == null) {
                    GameMetricHelper.reportToMetric("pkGame/kUriTeamMatchReq", time, String.valueOf(2003));
                    return;
                }
                teamInfo.setGoldGame(teamMatchRes.is_gold);
                // Status mapping: 4 becomes 5 and 1 becomes 2. Status 0 becomes 2 for a team of at
                // most one user and 5 otherwise, so status 0 with three users goes to 5. Any other
                // status is left as it is.
                if (teamInfo.getStatus() == 4) {
                    TeamRoomDataModel.instance.setTeamStatus(teamId, 5);
                } else if (teamInfo.getStatus() == 1) {
                    TeamRoomDataModel.instance.setTeamStatus(teamId, 2);
                } else if (teamInfo.getStatus() == 0) {
                    if (teamInfo.getTeamUserInfoList().size() <= 1) {
                        TeamRoomDataModel.instance.setTeamStatus(teamId, 2);
                    } else {
                        TeamRoomDataModel.instance.setTeamStatus(teamId, 5);
                    }
                }
            }
            // The shared timer stamp is set for both start-game and match success, just before the
            // success metric is reported.
            GameMetricTimer.lastElapsedTime = SystemClock.elapsedRealtime();
            GameMetricHelper.reportToMetric("pkGame/kUriTeamMatchReq", time, "0");
            if (callback != null) {
                callback.onSuccess(teamId, isStartGame);
            }
        } else {
            MLog.info("TeamGameProtocolHelper", "TeamMatch:发送匹配请求失败:" + header.code);
            GameMetricHelper.reportToMetric("pkGame/kUriTeamMatchReq", time, String.valueOf(header.code));
            if (callback != null) {
                callback.onFailure(header.code);
            }
        }
    }

    @Override
    public boolean retryWhenTimeout(boolean show) {
        if (callback != null) {
            MLog.info("TeamGameProtocolHelper", "TeamMatch:超时");
            // Unlike the error path, the timeout metric and onFailure run directly on the calling
            // thread, and only when a listener is set.
            GameMetricHelper.reportToMetric("pkGame/kUriTeamMatchReq", SystemClock.elapsedRealtime() - startTime, "2005");
            callback.onFailure(10000L);
        }
        return false;
    }

    @Override
    public boolean retryWhenError(boolean show, String error, int code) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Every transport error shares metric code 99999, while onFailure gets the
                    // actual error code.
                    GameMetricHelper.reportToMetric("pkGame/kUriTeamMatchReq", SystemClock.elapsedRealtime() - startTime, "99999");
                    MLog.info("TeamGameProtocolHelper", "TeamMatch:失败原因:" + error+", code:"+code);
                    callback.onFailure(code);
                }
            }
        });
        return false;
    }
}
