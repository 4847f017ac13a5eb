/*
 * Handles the reply to an invite-driven team creation, using the services-layer CreateTeamCallback
 * as its listener. A non-zero header code goes straight to onFailure. A zero code with an
 * im_invite_create_team_res body builds a TeamInfo in TeamRoomDataModel, sets it to status 1 and
 * calls onSuccess with only that TeamInfo. Timeouts and transport errors post a failure to the
 * main thread.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.game.gamemodule.teamgame.teammatch.services.CreateTeamCallback;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.ImInviteCreateTeamRes;

final class ImInviteCreateTeamCallback extends IProtoCallback<IKXDPkGameProto> {
    final CreateTeamCallback callback;

    ImInviteCreateTeamCallback(CreateTeamCallback callback) {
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
            MLog.info("TeamGameProtocolHelper", "ImInviteCreateTeam:请求的Header为空");
            return;
        }
        MLog.info("TeamGameProtocolHelper", "ImInviteCreateTeam:seqId:" + header.seqid);
        // Any non-zero code ends here with onFailure, while a zero code with a missing body
        // further down reaches no listener at all.
        if (header.code != 0L) {
            MLog.info("TeamGameProtocolHelper", "ImInviteCreateTeam not success %d", header.code);
            if (callback != null) {
                callback.onFailure(header.code);
            }
            return;
        }

        if (header.code == 0L) {
            ImInviteCreateTeamRes inviteCreateTeamRes = protoRes.im_invite_create_team_res;
            if (inviteCreateTeamRes == null) {
                return;
            }
            String gameId = inviteCreateTeamRes.game_id;
            int teamTemplate = inviteCreateTeamRes.team_template;
            String teamId = inviteCreateTeamRes.team_id;
            MLog.info("TeamGameProtocolHelper", "ImInviteCreateTeam:创建成功:" + teamId);
            // The first argument matches the create-team path, and the player count is 0 because
            // this reply carries no player number.
            TeamInfo teamInfo = TeamRoomDataModel.instance.initTeamInfo(true, gameId, teamTemplate, teamId, 0);
            TeamRoomDataModel.instance.setTeamStatus(teamInfo.getTeamId(), 1);
            if (callback != null) {
                // This is the single-argument onSuccess, whereas the create-team reply uses the
                // form that also takes a heartbeat interval.
                callback.onSuccess(teamInfo);
            }
        } else {
            MLog.info("TeamGameProtocolHelper", "ImInviteCreateTeam:失败:" + header.code);
        }
    }

    @Override
    public boolean retryWhenTimeout(boolean show) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    MLog.info("TeamGameProtocolHelper", "ImInviteCreateTeam:超时");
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
                    MLog.info("TeamGameProtocolHelper", "ImInviteCreateTeam:失败原因:" + error + ", code:" + code);
                    callback.onFailure(code);
                }
            }
        });
        return false;
    }


}
