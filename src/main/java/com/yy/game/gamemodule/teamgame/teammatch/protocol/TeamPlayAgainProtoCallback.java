/*
 * Handles the reply to a play-again request. It rebuilds the team in the shared TeamRoomDataModel
 * through changeTeamInfo, tells a TeamPlayAgainCallback, and then sets the team's status from its
 * size. handlePlayAgainResponse ignores a null message or header and a success reply with no
 * payload. Failure codes, timeouts and transport errors report failure using the game id from the
 * stored GameInfo and the room id given at construction. The listener is told before the status
 * write, so during that call it cannot see the new status.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import androidx.annotation.Nullable;

import com.squareup.wire.AndroidMessage;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamPlayAgainCallback;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.TeamPlayAgainRes;
import ikxd.pkgame.UserInfo;

import java.util.ArrayList;
import java.util.List;

final class TeamPlayAgainProtoCallback extends IProtoCallback<IKXDPkGameProto> {
    private static final String TAG = "TeamGameProtocolHelper";

    final TeamPlayAgainCallback callback;
    /**
     * Room and game of the round being replayed; only failure reports and logs use them, because
     * the success path takes its ids from the reply.
     */
    final String roomId;
    final GameInfo gameInfo;
    TeamPlayAgainProtoCallback(final TeamPlayAgainCallback callback, final String roomId, final GameInfo gameInfo) {
        this.callback = callback;
        this.roomId = roomId;
        this.gameInfo = gameInfo;
    }

    public void handlePlayAgainResponse(@Nullable IKXDPkGameProto response) {
        if (null == response) {
            MLog.info(TAG, "CreateTeam:请求的IKXDPkGameProto为空");
            return;
        }
        Header header = response.header;
        if (null == header) {
            MLog.info(TAG, "TeamPlayAgain:请求的Header为空");
            return;
        }
        MLog.info(TAG, "TeamPlayAgain:seqId:" + header.seqid);
        if (header.code == 0L) {
            TeamPlayAgainRes res = response.team_play_again_res;
            // A zero code with no payload ends without any callback.
            if (null == res) {
                return;
            }
            String teamId = res.team_id;
            boolean canPlay = res.can_play;
            List<UserInfo> teamUserInfoList = res.players;
            List<TeamUserInfo> teamUserList = new ArrayList<>();
            // Stays 0 if no player is flagged as captain; with several flagged, the last one in
            // the list is kept.
            long captainUid = 0L;
            for (UserInfo userInfo : teamUserInfoList) {
                TeamUserInfo teamUserInfo = new TeamUserInfo();
                teamUserInfo.setCaptain(userInfo.b_captain);
                teamUserInfo.setSeatNumber(userInfo.seat_number);
                teamUserInfo.setUid(userInfo.uid);
                teamUserList.add(teamUserInfo);
                if (userInfo.b_captain) {
                    captainUid = userInfo.uid;
                }
            }
            String gameId = res.game_id;
            int teamTemplate = res.team_template;
            int playNumber = res.player_number;
            long heartbeatIntervalSeconds = res.heartbeat_interval_seconds;
            // Note the argument order: playNumber comes before teamId here, unlike initTeamInfo in
            // the team-info path.
            TeamInfo teamInfo = TeamRoomDataModel.instance.changeTeamInfo(canPlay, gameId, teamTemplate,
                    playNumber, teamId, captainUid, teamUserList);
            // The listener gets the result before the status update below, and it may receive a
            // null teamInfo.
            if (null != callback) {
                callback.onPlayAgainSuccess(teamInfo, heartbeatIntervalSeconds);
            }
            MLog.info(TAG,  "TeamPlayAgain:重玩成功:" + gameId + ", roomId:" + roomId + ", teamId:" + teamId);
            // A null result ends here, so no status is written for a team the model did not
            // return.
            if (null == teamInfo) {
                MLog.info(TAG,  "TeamPlayAgain:teamId:" + teamId + "为空");
                return;
            }
            // The status comes from the reply's player count: an empty or one-player team gets 1,
            // while three players, for example, give 4.
            if (teamUserInfoList.size() <= 1) {
                TeamRoomDataModel.instance.setTeamStatus(teamId, 1);
            } else {
                TeamRoomDataModel.instance.setTeamStatus(teamId, 4);
            }
        } else {
            MLog.info(TAG,  "TeamPlayAgain:重玩失败:" + header.code);
            if (null != callback) {
                // gameInfo must be non-null here and on the timeout and error paths, because each
                // of them reads its game id.
                callback.onPlayAgainFailed(gameInfo.getGid(), roomId, header.code);
            }
        }
    }

    @Override
    public boolean retryWhenTimeout(boolean request) {
        if (null != callback) {
            MLog.info(TAG,  "TeamPlayAgain:超时:gameId:" + gameInfo.getGid() + "roomId:" + roomId);
            // Timeout reports run on the caller's thread with code 10000, and the method always
            // answers false.
            callback.onPlayAgainFailed(gameInfo.getGid(), roomId, 10000L);
        }
        return false;
    }

    @Override
    public boolean retryWhenError(boolean request, final String error, final int code) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != callback) {
                    MLog.info(TAG,  "TeamPlayAgain::gameId:" + gameInfo.getGid() + "roomId:" + roomId +
                            "，失败原因:" + error + ", code:" + code);
                    // Like the timeout path, the error report uses 10000; the transport code is
                    // only logged. This report is posted to the main thread.
                    callback.onPlayAgainFailed(gameInfo.getGid(), roomId, 10000L);
                }
            }
        });
        return false;
    }

    @Override
    public void onResponse(@Nullable AndroidMessage response) {
        handlePlayAgainResponse((IKXDPkGameProto)response);
    }
}
