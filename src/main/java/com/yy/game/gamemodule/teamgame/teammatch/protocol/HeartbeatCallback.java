/*
 * Handles the reply to a team heartbeat for one teamId. Each reply that carries a header is first
 * passed to the listener as its raw code, and a 2001 code then moves the cached team to status 8
 * unless it is already at status 7. Timeouts and transport errors report no code; they post
 * onRetry to the main thread. Success and failure logs are written only in debuggable builds.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import androidx.annotation.Nullable;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPkGameProto;

final class HeartbeatCallback extends IProtoCallback<IKXDPkGameProto> {
    final String teamId;
    final com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.HeartbeatCallback callback;

    HeartbeatCallback(com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.HeartbeatCallback callback, String teamId) {
        this.callback = callback;
        this.teamId = teamId;
    }


    @Override
    public void onResponse(@Nullable IKXDPkGameProto protoRes) {
        if (protoRes == null) {
            MLog.info("TeamGameProtocolHelper", "CreateTeam:请求的IKXDPkGameProto为空");
            return;
        }
        Header header = protoRes.header;
        if (header == null) {
            MLog.info("TeamGameProtocolHelper", "TeamHeartbeat:请求的Header为空");
            return;
        }
        //信令回调
        if (callback != null) {
            // The listener hears the code before the model is touched, so at that moment a 2001
            // reply has not yet changed the team status.
            callback.onResult(header.code);
        }
        if (header.code == 0L) {
            if (RuntimeContext.sIsDebuggable) {
                MLog.info("TeamGameProtocolHelper", "TeamHeartbeat:开始心跳:" + teamId);
            }
        } else {
            if (header.code == 2001) {
                //状态不为7时置为8
                TeamInfo teamInfo = TeamRoomDataModel.instance.getTeamInfo(teamId);
                // A missing TeamInfo is skipped. For example, status 3 becomes 8, while status 7
                // stays 7.
                if (teamInfo != null && teamInfo.getStatus() != 7) {
                    TeamRoomDataModel.instance.setTeamStatus(teamId, 8);
                }
            }
            if (RuntimeContext.sIsDebuggable) {
                MLog.info("TeamGameProtocolHelper", "TeamHeartbeat:开始心跳失败:" + header.code);
            }
        }
    }

    @Override
    public boolean retryWhenTimeout(boolean show) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Neither the timeout path nor the error path passes on error text or a code;
                    // the listener gets the same onRetry signal for both.
                    callback.onRetry();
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
                    callback.onRetry();
                }
            }
        });
        return false;
    }
}
