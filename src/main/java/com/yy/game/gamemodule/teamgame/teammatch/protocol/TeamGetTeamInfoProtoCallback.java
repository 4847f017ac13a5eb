/*
 * Handles the reply to a team-info request by rebuilding the team in the shared TeamRoomDataModel
 * singleton, marking its status and passing the result to a TeamInfoCallback. onResponse hands the
 * message to handleTeamInfoResponse, which ignores a null message or header. On a zero header code
 * it converts the players, finds the captain, calls initTeamInfo and sets the status, and only
 * then notifies the listener with the heartbeat interval. Nonzero codes, timeouts and transport
 * errors only report failure and leave the model unchanged.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import androidx.annotation.Nullable;

import com.squareup.wire.AndroidMessage;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamInfoCallback;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.TeamGetTeamInfoRes;
import ikxd.pkgame.UserInfo;

import java.util.ArrayList;
import java.util.List;

final class TeamGetTeamInfoProtoCallback extends IProtoCallback<IKXDPkGameProto> {
    private static final String TAG = "TeamGameProtocolHelper";

    /**
     * Nullable listener; each report checks it, while the model update on success happens either
     * way.
     */
    final TeamInfoCallback callback;
    TeamGetTeamInfoProtoCallback(final TeamInfoCallback callback) {
        this.callback = callback;
    }

    public void handleTeamInfoResponse(@Nullable final IKXDPkGameProto response) {
        if (null == response) {
            MLog.info(TAG, "CreateTeam:请求的IKXDPkGameProto为空");
            return;
        }
        Header header = response.header;
        if (null == header) {
            MLog.info(TAG, "TeamGetTeamInfo:请求的Header为空");
            return;
        }
        MLog.info(TAG, "TeamGetTeamInfo:seqId:" + header.seqid);
        if (header.code == 0L) {
            TeamGetTeamInfoRes teamGetTeamInfoRes = response.team_get_team_info_res;
            String gameId = teamGetTeamInfoRes.game_id;
            String teamId = teamGetTeamInfoRes.team_id;
            int teamTemplate = teamGetTeamInfoRes.team_template;
            int playNumber = teamGetTeamInfoRes.player_number;
            long heartbeatIntervalSeconds = teamGetTeamInfoRes.heartbeat_interval_seconds;
            boolean isMatching = teamGetTeamInfoRes.is_matching;
            boolean canPlay = teamGetTeamInfoRes.can_play;
            List<UserInfo> teamUserInfoList = teamGetTeamInfoRes.players;
            List<TeamUserInfo> teamUserList = new ArrayList<>();
            // Stays 0 when no player carries the captain flag. If several do, the last one in the
            // list wins: flags on the first and third players give the third player's uid.
            long captainUid = 0L;
            for (UserInfo userInfo : teamUserInfoList) {
                TeamUserInfo user = new TeamUserInfo();
                user.setUid(userInfo.uid);
                user.setCaptain(userInfo.b_captain);
                user.setSeatNumber(userInfo.seat_number);
                teamUserList.add(user);
                if (userInfo.b_captain) {
                    captainUid = userInfo.uid;
                }
            }
            MLog.info(TAG,  "TeamGetTeamInfo:获取成功:" + teamGetTeamInfoRes);
            // initTeamInfo builds or refreshes the model's entry from the converted data; a null
            // result is only logged, and no status is set for it.
            TeamInfo teamInfo = TeamRoomDataModel.instance.initTeamInfo(canPlay, gameId, teamTemplate, teamId, playNumber, captainUid, teamUserList);
            if (null == teamInfo) {
                MLog.info(TAG,  "TeamGetTeamInfo:teamId:" + teamId + "为空");
            } else if (isMatching) {
                TeamRoomDataModel.instance.setTeamStatus(teamInfo.getTeamId(), 5);
            } else {
                TeamRoomDataModel.instance.setTeamStatus(teamInfo.getTeamId(), 4);
            }
            // The listener is notified after the model update, so it can read the new status; it
            // is called even when teamInfo is null.
            if (null != callback) {
                callback.onTeamInfoSuccess(teamInfo, heartbeatIntervalSeconds);
            }
        } else {
            MLog.info(TAG,  "TeamGetTeamInfo:失败:" + header.code);
            if (null != callback) {
                callback.onTeamInfoFailed(header.code);
            }
        }
    }

    @Override
    public boolean retryWhenTimeout(boolean request) {
        if (null != callback) {
            MLog.info(TAG,  "TeamGetTeamInfo:超时");
            callback.onTeamInfoFailed(10000L);
        }
        return false;
    }

    @Override
    public boolean retryWhenError(boolean request, final String error, final int code) {
        // The error path defers its report to the main thread and forwards the transport's own
        // code.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    MLog.info(TAG,  "TeamGetTeamInfo:失败原因:" + error + ", code:" + code);
                    callback.onTeamInfoFailed(code);
                }
            }
        });
        return false;
    }

    @Override
    public void onResponse(@Nullable AndroidMessage response) {
        handleTeamInfoResponse((IKXDPkGameProto)response);
    }
}
