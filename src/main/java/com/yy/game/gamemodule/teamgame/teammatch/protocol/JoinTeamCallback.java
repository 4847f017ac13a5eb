/*
 * Turns the server's reply to a join-team request into a call on a TeamJoinCallback. On a success
 * code it copies the player list into TeamUserInfo objects, finds the captain, stores the team in
 * the shared TeamRoomDataModel and passes the result with the heartbeat interval. Server error
 * codes, timeouts and transport errors all end in onJoinFailed with the template the request was
 * made with.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamJoinCallback;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.JoinTeamRes;
import ikxd.pkgame.UserInfo;

import java.util.ArrayList;
import java.util.List;

final class JoinTeamCallback extends IProtoCallback<IKXDPkGameProto> {
    /**
     * Optional listener; every path checks it for null before use.
     */
    final TeamJoinCallback callback;
    /**
     * Teams requested by the caller; used only in failure log lines, since the success path reads
     * the team id from the response.
     */
    final String teamId;
    /**
     * Requested template, passed back only through onJoinFailed so the listener knows which join
     * attempt failed.
     */
    final int teamTemplate;

    JoinTeamCallback(TeamJoinCallback callback, String teamId, int teamTemplate) {
        this.callback = callback;
        this.teamId = teamId;
        this.teamTemplate = teamTemplate;
    }

    @Override
    public void onResponse(@Nullable IKXDPkGameProto proto) {
        // A missing proto or header ends handling with only a log line, so the listener gets
        // neither success nor failure.
        if (proto == null) {
            MLog.info("TeamGameProtocolHelper", "CreateTeam:\u8bf7\u6c42\u7684IKXDPkGameProto\u4e3a\u7a7a");
            return;
        }
        Header header = proto.header;
        if (header == null) {
            MLog.info("TeamGameProtocolHelper", "JoinTeam:\u8bf7\u6c42\u7684Header\u4e3a\u7a7a");
            return;
        }
        MLog.info("TeamGameProtocolHelper", "JoinTeam:seqId:" + header.seqid);
        if (header.code == 0) {//返回成功
            JoinTeamRes joinTeamRes = proto.join_team_res;
            // A success code without a join_team_res body also returns without notifying the
            // listener.
            if (joinTeamRes == null) {
                return;
            }
            String gameId = joinTeamRes.game_id;
            int oldTeamTemplate = (int) joinTeamRes.team_template;
            // This local shadows the teamId field, so from here on the success path uses the
            // server's team id.
            String teamId = joinTeamRes.team_id;
            int palyerNumber = joinTeamRes.player_number;
            long hearbeatInterval = joinTeamRes.heartbeat_interval_seconds;
            boolean isCanPlay = joinTeamRes.can_play;
            List<UserInfo> userInfoList = joinTeamRes.players;
            // Stays 0 if no player has the captain flag; if several have it, the last one in the
            // list wins.
            long captainUid = 0;
            List<TeamUserInfo> teamUserInfoList = new ArrayList<>();
            for (UserInfo info : userInfoList) {
                TeamUserInfo userInfo = new TeamUserInfo();
                userInfo.setCaptain(info.b_captain);
                userInfo.setSeatNumber(info.seat_number);
                userInfo.setUid(info.uid);
                teamUserInfoList.add(userInfo);
                if (info.b_captain) {
                    captainUid = info.uid;
                }
            }
            MLog.info("TeamGameProtocolHelper", "JoinTeam:\u52a0\u5165\u6210\u529f:" + teamId);
            MLog.info("TeamGameProtocolHelper",
                "JoinTeam:\u83b7\u53d6\u5230\u7684\u5fc3\u8df3\u65f6\u95f4:" + hearbeatInterval
                    + "\uff0c\u52a0\u5165\u7684team:" + teamId);

            // The singleton model gets the new team and its status 4 before the listener is
            // called, so the model already holds them when onJoinSuccess runs.
            TeamInfo joinTeamInfo = TeamRoomDataModel.instance
                .initTeamInfo(isCanPlay, gameId, oldTeamTemplate, teamId, palyerNumber,
                    captainUid, teamUserInfoList);
            //加入队伍状态更新
            TeamRoomDataModel.instance.setTeamStatus(teamId, 4);
            if (callback != null) {
                callback.onJoinSuccess(joinTeamInfo, hearbeatInterval);
            }

        } else {
            // Each listed code only adds its own log line, except 2003, which also sets
            // RoomStatusDataModel status to 0; unlisted codes skip straight to the general failure
            // log.
            if (header.code == 2003l) {
                MLog.info("TeamGameProtocolHelper", "JoinTeam:\u6b63\u5728\u6e38\u620f\u4e2d");
                RoomStatusDataModel.instance.setStatus(0);//变成空闲状态
            } else if (header.code == 2002l) {
                MLog.info("TeamGameProtocolHelper", "JoinTeam:\u6e38\u620f\u5df2\u7ecf\u5f00\u59cb\u4e86:" + teamId);
            } else if (header.code == 2000l) {
                MLog.info("TeamGameProtocolHelper", "JoinTeam:\u961f\u4f0d\u6ee1\u5458\u4e86:" + teamId);
            } else if (header.code == 2001l) {
                MLog.info("TeamGameProtocolHelper", "JoinTeam:\u7ec4\u961f\u5931\u6548:" + teamId);
            } else if (header.code == 2004l) {
                MLog.info("TeamGameProtocolHelper", "JoinTeam:\u9080\u8bf7\u8005\u5df2\u7ecf\u79bb\u5f00:" + teamId);
            }
            MLog.info("TeamGameProtocolHelper", "JoinTeam:\u5931\u8d25:" + header.code + ", teamId:" + teamId);
            if (callback != null) {
                // The server's code is passed unchanged, e.g. a 2000 reply reaches
                // onJoinFailed(2000, teamTemplate).
                callback.onJoinFailed(header.code, teamTemplate);
            }
        }

    }

    @Override
    public boolean retryWhenTimeout(boolean status) {
        // Unlike onResponse, which calls the listener on the thread it runs on, timeout failures
        // are posted to the main thread.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    MLog.info("TeamGameProtocolHelper", "JoinTeam:\u8d85\u65f6");
                    // 超时
                    callback.onJoinFailed(10000L, teamTemplate);
                }
            }
        });
        // Returns false whatever status is passed in.
        return false;
    }

    /**
     * 请求失败
     */
    @Override
    public boolean retryWhenError(boolean status, String result, int what) {
        final String message = result;
        final int code = what;
        // The transport's what value becomes the failure code; the result message only goes to the
        // log.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    MLog.info("TeamGameProtocolHelper", "JoinTeam:\u5931\u8d25\u539f\u56e0:" + message + ", code:" + code);
                    callback.onJoinFailed(code, teamTemplate);
                }
            }
        });
        return false;
    }
}
