/*
 * Handles the reply to accepting or declining a team invite and reports it to a
 * TeamImInviteAcceptCallback. The inviter uid, accept flag and team id given at construction are
 * passed back on every outcome, so each report carries the request's context.
 * handleInviteAcceptResponse drops a null message or header, reports success on a zero header code
 * and reports failure otherwise. Timeouts and transport errors report failure without parsing
 * anything.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import androidx.annotation.Nullable;

import com.squareup.wire.AndroidMessage;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamImInviteAcceptCallback;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.TeamImInviteAcceptRes;

final class TeamImInviteAcceptProtoCallback extends IProtoCallback<IKXDPkGameProto> {
    private static final String TAG = "TeamGameProtocolHelper";

    final TeamImInviteAcceptCallback callback;
    final long inviteUid;
    final boolean accept;
    /**
     * Team id from the request; only the failure paths use it, because a success report carries
     * the id taken from the reply.
     */
    final String teamId;
    TeamImInviteAcceptProtoCallback(final TeamImInviteAcceptCallback callback, final long inviteUid, final boolean accept, final String teamId) {
        this.callback = callback;
        this.inviteUid = inviteUid;
        this.accept = accept;
        this.teamId = teamId;
    }

    public void handleInviteAcceptResponse(@Nullable final IKXDPkGameProto response) {
        if (null == response) {
            MLog.info(TAG, "CreateTeam:请求的IKXDPkGameProto为空");
            return;
        }
        Header header = response.header;
        if (null == header) {
            MLog.info(TAG, "TeamImInviteAccept:请求的Header为空");
            return;
        }
        MLog.info(TAG, "TeamImInviteAccept:seqId:" + header.seqid);
        if (header.code == 0L) {
            TeamImInviteAcceptRes teamImInviteAcceptRes = response.team_im_invite_accept_res;
            // This local hides the field, so a success report carries the server's team id, not
            // the one passed to the constructor.
            String teamId = teamImInviteAcceptRes.team_id;
            int teamTemplate = teamImInviteAcceptRes.team_template;
            MLog.info(TAG,  "TeamImInviteAccept:成功:" + teamId);
            if (null != callback) {
                // The template from the reply is passed on only here; failure reports carry the
                // header or transport code instead.
                callback.onInviteAcceptSuccess(teamId, inviteUid, accept, teamTemplate);
            }
        } else {
            MLog.info(TAG,  "TeamImInviteAccept:失败:" + header.code);
            if (null != callback) {
                callback.onInviteAcceptFailed(teamId, inviteUid, accept, header.code);
            }
        }
    }

    @Override
    public boolean retryWhenTimeout(boolean request) {
        if (null != callback) {
            MLog.info(TAG,  "TeamImInviteAccept:超时:teamId:" + teamId + "inviteUid:" + inviteUid + "accept:" + accept);
            callback.onInviteAcceptFailed(teamId, inviteUid, accept, 10000L);
        }
        return false;
    }

    @Override
    public boolean retryWhenError(boolean request, final String error, final int code) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    MLog.info(TAG,  "TeamImInviteAccept:失败原因:" + error + ", code:" + code +
                            ",teamId:" + teamId + "inviteUid:" + inviteUid + "accept:" + accept);
                    // The int error code is widened to long to fit the failure signature, and the
                    // report runs on the main thread.
                    callback.onInviteAcceptFailed(teamId, inviteUid, accept, (long) code);
                }
            }
        });
        return false;
    }

    @Override
    public void onResponse(@Nullable AndroidMessage response) {
        handleInviteAcceptResponse((IKXDPkGameProto)response);
    }
}
