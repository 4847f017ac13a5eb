/*
 * Handles the server's reply to a create-team request. On a zero header code it builds a TeamInfo
 * in the shared TeamRoomDataModel, marks it status 1 and passes it, with the heartbeat interval,
 * to the services-layer listener. Any other code, a timeout or a transport error reports a failure
 * code instead. Replies with no message or no header are only logged and reach no listener, and a
 * success reply without its create_team_res body is dropped silently. Timeout and error reports
 * are posted to the main thread, while reply handling calls the listener on the thread that
 * delivers onResponse.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.CreateTeamRes;
import ikxd.pkgame.IKXDPkGameProto;

final class CreateTeamCallback extends IProtoCallback<IKXDPkGameProto> {
    /**
     * Optional listener: every call into it is guarded by a null check, so with a null listener a
     * reply only updates the model and writes logs.
     */
    final com.yy.game.gamemodule.teamgame.teammatch.services.CreateTeamCallback callback;

    CreateTeamCallback(com.yy.game.gamemodule.teamgame.teammatch.services.CreateTeamCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onResponse(@Nullable IKXDPkGameProto protoRes) {
        if (protoRes == null) {
            MLog.info("TeamGameProtocolHelper", "CreateTeam:请求的IKXDPkGameProto为空");
            return;
        }
        Header header = protoRes.header;
        if (header == null) {
            MLog.info("TeamGameProtocolHelper", "CreateTeam:请求的Header为空");
            return;
        }
        MLog.info("TeamGameProtocolHelper", "CreateTeam:seqId:" + header.seqid);
        if (header.code == 0L) {
            CreateTeamRes createTeamRes = protoRes.create_team_res;
            if (createTeamRes == null) {
                return;
            }
            String gameId = createTeamRes.game_id;
            int teamTemplate = createTeamRes.team_template;
            String teamId = createTeamRes.team_id;
            int playerCount = createTeamRes.player_number;
            MLog.info("TeamGameProtocolHelper","CreateTeam:创建成功:"+teamId);
            long heartbeatInterval = createTeamRes.heartbeat_interval_seconds;
            MLog.info("TeamGameProtocolHelper", "CreateTeam:获取到的心跳时间:" + heartbeatInterval + ", 创建的team:" + teamId);
            // The model is updated before the listener runs, so inside onSuccess the team can
            // already be looked up by id at status 1. The player count comes from player_number in
            // the reply.
            TeamInfo teamInfo = TeamRoomDataModel.instance.initTeamInfo(true, gameId, teamTemplate, teamId, playerCount);
            TeamRoomDataModel.instance.setTeamStatus(teamInfo.getTeamId(), 1);
            if (callback != null) {
                callback.onSuccess(teamInfo, heartbeatInterval);
            }
        } else {
            if (header.code == 2003) {
                MLog.info("TeamGameProtocolHelper", "CreateTeam:正在游戏中");
            } else if (header.code == 2005) {
                MLog.info("TeamGameProtocolHelper", "CreateTeam:正在队伍中");
            }
            MLog.info("TeamGameProtocolHelper", "CreateTeam:失败:" + header.code);
            if (callback != null) {
                callback.onFailure(header.code);
            }
        }
    }

    @Override
    public boolean retryWhenTimeout(boolean show) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    MLog.info("TeamGameProtocolHelper", "createTeam:超时");
                    // A timeout is reported with the fixed code 10000 rather than a server header
                    // code.
                    callback.onFailure(10000L);
                }
            }
        });
        return false;
    }

    @Override
    public boolean retryWhenError(boolean show, String error, int code) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    MLog.info("TeamGameProtocolHelper", "createTeam:失败原因:" + error+", code:"+code);
                    // The transport error code is widened from int to long for onFailure, and the
                    // error text is only logged.
                    callback.onFailure(code);
                }
            }
        });
        return false;
    }
}
