/*
 * Handles the reply to a request that cancels an invite-created team. On a zero header code it
 * hands back to the listener the teamId and heartbeatSeconds captured at construction; otherwise
 * it passes on the failure code. Nothing in the reply body is read and the team model is not
 * touched here. Timeouts and transport errors post a failure to the main thread, and replies
 * without a message or header are only logged.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPkGameProto;

final class ImCancelCreateTeamCallback extends IProtoCallback<IKXDPkGameProto> {
    final String teamId;
    /**
     * Carried through unchanged from the caller so that onSuccess can return it; the reply itself
     * does not supply it.
     */
    final long heartbeatSeconds;
    final com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.ImCancelCreateTeamCallback callback;

    ImCancelCreateTeamCallback(String teamId, com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.ImCancelCreateTeamCallback callback, long heartbeatSeconds) {
        this.teamId = teamId;
        this.callback = callback;
        this.heartbeatSeconds = heartbeatSeconds;
    }


    @Override
    public void onResponse(@Nullable IKXDPkGameProto protoRes) {
        if (protoRes == null) {
            MLog.info("TeamGameProtocolHelper", "CreateTeam:请求的IKXDPkGameProto为空");
            return;
        }
        Header header = protoRes.header;
        if (header == null) {
            MLog.info("TeamGameProtocolHelper", "ImCancelCreateTeam:请求的Header为空");
            return;
        }
        MLog.info("TeamGameProtocolHelper", "ImCancelCreateTeam:seqId:" + header.seqid);
        if (header.code == 0L) {
            MLog.info("TeamGameProtocolHelper", "ImCancelCreateTeam:取消成功:" + teamId);

            if (callback != null) {
                callback.onSuccess(teamId, heartbeatSeconds);
            }
        } else {
            MLog.info("TeamGameProtocolHelper", "ImCancelCreateTeam:失败:" + header.code+", teamId:"+teamId);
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
                    MLog.info("TeamGameProtocolHelper", "ImCancelCreateTeam:超时");
                    // Timeouts use the same fixed code 10000 that the other team callbacks in this
                    // package use.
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
                    MLog.info("TeamGameProtocolHelper", "ImCancelCreateTeam:失败原因:" + error+", code:"+code);
                    callback.onFailure(code);
                }
            }
        });
        return false;
    }
}
