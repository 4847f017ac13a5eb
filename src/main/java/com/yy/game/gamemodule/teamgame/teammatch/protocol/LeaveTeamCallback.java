/*
 * Handles the reply to leaving a team. A zero header code with a leave_team_res body reports
 * onSuccess with the teamId captured at construction. Any non-zero code reports onFailure with
 * that teamId and the code. The model is not updated here. Transport errors post their failure to
 * the main thread, but a timeout calls the listener directly on the thread that invokes
 * retryWhenTimeout.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPkGameProto;

final class LeaveTeamCallback extends IProtoCallback<IKXDPkGameProto> {
    final String teamId;
    final com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.LeaveTeamCallback callback;

    LeaveTeamCallback(String teamId, com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.LeaveTeamCallback callback) {
        this.teamId = teamId;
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
            MLog.info("TeamGameProtocolHelper", "LeaveTeam:请求的Header为空");
            return;
        }
        MLog.info("TeamGameProtocolHelper", "LeaveTeam:seqId:" + header.seqid);
        if (header.code == 0L) {
            // A success code without the response body is dropped with no log and no listener
            // call.
            if (protoRes.leave_team_res == null) {
                return;
            }
            MLog.info("TeamGameProtocolHelper", "LeaveTeam:离开成功:" + teamId);
            if (callback != null) {
                callback.onSuccess(teamId);
            }
        } else {
            MLog.info("TeamGameProtocolHelper", "LeaveTeam:失败:" + header.code+", teamId:"+teamId);
            if (callback != null) {
                callback.onFailure(teamId, header.code);
            }
        }
    }

    @Override
    public boolean retryWhenTimeout(boolean show) {
        if (callback != null) {
            MLog.info("TeamGameProtocolHelper", "LeaveTeam:超时:teamId:"+teamId);
            // The timeout is reported as 10000 together with teamId, so the listener can tell
            // which leave failed.
            callback.onFailure(teamId, 10000L);
        }
        return false;
    }

    @Override
    public boolean retryWhenError(boolean show, String error, int code) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    MLog.info("TeamGameProtocolHelper", "LeaveTeam:失败原因:" + error+", code:"+code+", teamId:"+teamId);
                    callback.onFailure(teamId, code);
                }
            }
        });
        return false;
    }
}
