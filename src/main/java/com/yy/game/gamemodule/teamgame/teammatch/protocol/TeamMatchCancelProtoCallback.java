/*
 * Handles the reply to cancelling a team's match and reports it to a TeamMatchCancelCallback,
 * keyed by the team id given at construction. handleCancelResponse ignores a null message or
 * header. On a zero header code it reports success only if the cancel payload is present. On other
 * codes it reports failure, and for code 2002 it also moves the team's status in the shared
 * TeamRoomDataModel. Timeouts and transport errors report failure with code 10000 and leave the
 * model alone.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import androidx.annotation.Nullable;

import com.squareup.wire.AndroidMessage;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCancelCallback;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPkGameProto;

final class TeamMatchCancelProtoCallback extends IProtoCallback<IKXDPkGameProto> {
    private static final String TAG = "TeamGameProtocolHelper";

    final TeamMatchCancelCallback callback;
    final String teamId;
    TeamMatchCancelProtoCallback(final TeamMatchCancelCallback callback, final String teamId) {
        this.callback = callback;
        this.teamId = teamId;
    }

    public void handleCancelResponse(@Nullable final IKXDPkGameProto response) {
        if (null == response) {
            MLog.info(TAG, "CreateTeam:请求的IKXDPkGameProto为空");
            return;
        }
        Header header = response.header;
        if (null == header) {
            MLog.info(TAG, "TeamMatchCancel:请求的Header为空");
            return;
        }
        MLog.info(TAG, "TeamMatchCancel:seqId:" + header.seqid);
        if (header.code == 0L) {
            // A zero code without a cancel payload ends silently: the listener hears neither
            // success nor failure.
            if (null == response.team_match_cancel_res) {
                return;
            }
            if (null != callback) {
                callback.onMatchCancelSuccess(teamId);
            }
            MLog.info(TAG,  "TeamMatchCancel:匹配取消Team成功:" + teamId);
        } else {
            MLog.info(TAG,  "TeamMatchCancel:匹配取消Team失败:" + header.code);
            if (null != callback) {
                // The listener is notified before the model change below, so at that point it
                // still sees the old status.
                callback.onMatchCancelFailed(teamId, header.code);
            }
            // Only code 2002 touches the model. A team found there with any status other than 7 is
            // set to 8; a team already at 7, or one that is absent, is left as is.
            if (header.code == 2002L) {
                TeamInfo teamInfo = TeamRoomDataModel.instance.getTeamInfo(teamId);
                if (null != teamInfo && teamInfo.getStatus() != 7) {
                    TeamRoomDataModel.instance.setTeamStatus(teamId, 8);
                }
            }
        }
    }

    @Override
    public boolean retryWhenTimeout(boolean request) {
        if (null != callback) {
            MLog.info(TAG,  "TeamMatchCancel:超时:teamId:" + teamId);
            callback.onMatchCancelFailed(teamId, 10000L);
        }
        return false;
    }

    @Override
    public boolean retryWhenError(boolean request, final String error, final int code) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    MLog.info(TAG,  "TeamMatchCancel:teamId:" + teamId + "，失败原因:" + error + ", code:" + code);
                    // Both the timeout and the error paths report code 10000; the transport's own
                    // code appears only in the log.
                    callback.onMatchCancelFailed(teamId, 10000L);
                }
            }
        });
        return false;
    }

    @Override
    public void onResponse(@Nullable AndroidMessage response) {
        handleCancelResponse((IKXDPkGameProto)response);
    }
}
