/*
 * Turns the server's reply to a team game-info request into plain values and hands them to a
 * TeamGameInfoCallback. A response goes from onResponse to handleGameInfoResponse. That method
 * stops silently on a null message or header. On a zero header code it reports the game and room
 * ids, the template, the url and the converted player list; any other code is reported as a
 * failure. Timeouts and transport errors skip parsing and report failure directly, and no shared
 * team model is touched here.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import androidx.annotation.Nullable;

import com.squareup.wire.AndroidMessage;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamGameInfoCallback;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.TeamGetGameInfoRes;
import ikxd.pkgame.UserInfo;

import java.util.ArrayList;
import java.util.List;

final class TeamGetGameInfoProtoCallback extends IProtoCallback<IKXDPkGameProto> {
    private static final String TAG = "TeamGameProtocolHelper";

    /**
     * May be null; every report path checks it first, so with no callback the results are only
     * logged and dropped.
     */
    final TeamGameInfoCallback callback;
    TeamGetGameInfoProtoCallback(final TeamGameInfoCallback callback) {
        this.callback = callback;
    }

    public void handleGameInfoResponse(@Nullable final IKXDPkGameProto response) {
        if (null == response) {
            MLog.info(TAG, "CreateTeam:请求的IKXDPkGameProto为空");
            return;
        }
        Header header = response.header;
        if (null == header) {
            MLog.info(TAG, "TeamGetGameInfo:请求的Header为空");
            return;
        }
        MLog.info(TAG, "TeamGetGameInfo:seqId:" + header.seqid);
        // A zero header code is the only success path; any other code is passed unchanged to
        // onGameInfoFailed.
        if (header.code == 0L) {
            TeamGetGameInfoRes teamGetTeamInfoRes = response.team_get_game_info_res;
            String gameId = teamGetTeamInfoRes.game_id;
            String roomId = teamGetTeamInfoRes.room_id;
            int teamTemplate = teamGetTeamInfoRes.team_template;
            String url = teamGetTeamInfoRes.url;
            List<UserInfo> teamUserInfoList = teamGetTeamInfoRes.players;
            List<TeamUserInfo> teamUserList = new ArrayList<>();
            // Copies each wire player into a TeamUserInfo with uid, captain flag and seat, keeping
            // the server's order.
            for (UserInfo userInfo : teamUserInfoList) {
                TeamUserInfo user = new TeamUserInfo();
                user.setUid(userInfo.uid);
                user.setCaptain(userInfo.b_captain);
                user.setSeatNumber(userInfo.seat_number);
                teamUserList.add(user);
            }
            MLog.info(TAG,  "TeamGetGameInfo:成功:gameId:" + gameId +", roomId:" + roomId);
            if (null != callback) {
                callback.onGameInfoSuccess(gameId, roomId, teamTemplate, url, teamUserList);
            }
        } else {
            MLog.info(TAG,  "TeamGetGameInfo:失败:" + header.code);
            if (null != callback) {
                callback.onGameInfoFailed(header.code);
            }
        }
    }

    @Override
    public boolean retryWhenTimeout(boolean request) {
        if (null != callback) {
            MLog.info(TAG,  "TeamGetGameInfo:超时");
            callback.onGameInfoFailed(10000L);
        }
        return false;
    }

    @Override
    public boolean retryWhenError(boolean request, final String error, final int code) {
        // Unlike the timeout path, the failure report is posted to the main thread and carries the
        // transport's own code.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    MLog.info(TAG,  "TeamGetGameInfo:失败原因:" + error + ", code:" + code);
                    callback.onGameInfoFailed(code);
                }
            }
        });
        return false;
    }

    @Override
    public void onResponse(@Nullable AndroidMessage response) {
        handleGameInfoResponse((IKXDPkGameProto)response);
    }
}
