/*
 * Receives team-game push notifications from the "ikxd_pkgame_d" service through ProtoManager and
 * routes each one by its uri to a handler. Each handler reads the notify payload on the calling
 * thread, then runs a Runnable on the main thread that updates the shared
 * TeamRoomDataModel.instance (membership, team info and numeric status) and finally calls the
 * match or invite callback. register() must be called before any notification arrives, and
 * unregister() stops delivery. The callbacks can be set at any time, and each one is read when its
 * Runnable runs.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamInviteCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCallback;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.game.metric.MetricReporter;
import com.yy.game.metric.MetricTimer;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoNotify;

import ikxd.pkgame.IKXDPKGameUri;
import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.TeamChangeNotify;
import ikxd.pkgame.TeamImInviteAcceptNotify;
import ikxd.pkgame.TeamMatchCancelNotify;
import ikxd.pkgame.TeamMatchNotify;
import ikxd.pkgame.TeamMatchStartNotify;
import ikxd.pkgame.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class TeamNotifyHandler {
    /**
     * Created once and reused, so unregister() removes the same object that register() added, and
     * a later register() adds it back.
     */
    private ProtoNotifyListener notifyListener;
    /**
     * Both callbacks stay null until set; every handler checks for null and skips delivery, while
     * still updating TeamRoomDataModel.
     */
    private TeamMatchCallback matchCallback;
    private TeamInviteCallback inviteCallback;

    public TeamNotifyHandler() {
        super();
    }

    public void register() {
        if(this.notifyListener == null) {
            this.notifyListener = new ProtoNotifyListener();
        }

        ProtoManager.getInstance().registerNotify(this.notifyListener);
    }

    public void setMatchCallback(TeamMatchCallback matchCallback) {
        this.matchCallback = matchCallback;
    }

    public void setInviteCallback(TeamInviteCallback inviteCallback) {
        this.inviteCallback = inviteCallback;
    }

    /**
     * The listener field is kept after unregistering, so calling register() again reuses it rather
     * than creating a second one.
     */
    public void unregister() {
        if(this.notifyListener != null) {
            ProtoManager.getInstance().unregisterNotify(this.notifyListener);
        }
    }

    /**
     * Adapter between ProtoManager and the enclosing handler; it holds no state of its own and
     * forwards each proto to the private handler methods of the outer instance.
     */
    private class ProtoNotifyListener implements IProtoNotify<IKXDPkGameProto> {

        ProtoNotifyListener() {
            super();
        }

        /**
         * Checks the uri against five known values in turn; a proto whose uri matches none of them
         * is dropped without logging.
         */
        public void dispatch(@NonNull IKXDPkGameProto proto) {
            if(proto.uri == IKXDPKGameUri.kUriTeamMatchCancelNotify) {
                TeamNotifyHandler.this.handleTeamMatchCancel(proto);
            }
            else if(proto.uri == IKXDPKGameUri.kUriTeamChangeNotify) {
                TeamNotifyHandler.this.handleTeamChange(proto);
            }
            else if(proto.uri == IKXDPKGameUri.kUriTeamMatchNotify) {
                TeamNotifyHandler.this.handleTeamMatch(proto);
            }
            else if(proto.uri == IKXDPKGameUri.kUriTeamMatchStartNotify) {
                TeamNotifyHandler.this.handleTeamMatchStart(proto);
            }
            else if(proto.uri == IKXDPKGameUri.kUriTeamImInviteAcceptNotify) {
                TeamNotifyHandler.this.handleTeamImInviteAccept(proto);
            }
        }

        /**
         * Service name for the notifications this listener handles.
         */
        public String serviceName() {
            return "ikxd_pkgame_d";
        }

        @Override
        public void onNotify(@NonNull IKXDPkGameProto proto) {
            this.dispatch(proto);
        }
    }

    /**
     * Copies only uid, seat number and captain flag; userInfo must be non-null, because its fields
     * are read directly.
     */
    private TeamUserInfo toTeamUserInfo(UserInfo userInfo) {
        TeamUserInfo teamUserInfo = new TeamUserInfo();
        teamUserInfo.setUid(userInfo.uid);
        teamUserInfo.setSeatNumber(userInfo.seat_number);
        teamUserInfo.setCaptain(userInfo.b_captain);
        return teamUserInfo;
    }

    /**
     * Runs the task inline when already on the main thread, so callbacks are synchronous there;
     * from any other thread the task is queued and runs later, in post order.
     */
    private void runOnMainThread(Runnable runnable) {
        if(YYTaskExecutor.isMainThread()) {
            runnable.run();
        }
        else {
            YYTaskExecutor.postToMainThread(runnable);
        }
    }

    /**
     * Reads team id, game id, template and accept flag from the payload, then reports them to the
     * invite callback on the main thread; TeamRoomDataModel is not touched here.
     */
    private void handleTeamImInviteAccept(final IKXDPkGameProto proto) {
        MLog.info("TeamGameNotifyHandler", "handlerTeamImInviteAcceptNotify:收到消息通知", new Object[0]);
        final TeamImInviteAcceptNotify acceptNotify = proto.team_im_invite_accept_notify;
        if (acceptNotify == null) {
            MLog.info("TeamGameNotifyHandler", "handlerTeamImInviteAcceptNotify:没有内容", new Object[0]);
            return;
        }
        if (proto.header != null) {
            MLog.info("TeamGameNotifyHandler", "handlerTeamImInviteAcceptNotify:请求的seqId:" + proto.header.seqid, new Object[0]);
        }
        final String teamId = acceptNotify.team_id;
        final String gameId = acceptNotify.game_id;
        // team_template and accept are unboxed here, on the calling thread, so both must be
        // present in the payload.
        final int teamTemplate = acceptNotify.team_template.intValue();
        final boolean accept = acceptNotify.accept.booleanValue();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MLog.info("TeamGameNotifyHandler", "handlerTeamImInviteAcceptNotify:teamId:" + acceptNotify.team_id + ", gameId:" + acceptNotify.game_id, new Object[0]);
                if (TeamNotifyHandler.this.inviteCallback != null) {
                    TeamNotifyHandler.this.inviteCallback.onInviteAccepted(gameId, teamId, teamTemplate, accept);
                }
            }
        });
    }

    /**
     * Removes the cancelling user from the team, then picks the new status from the members left,
     * and reports the cancel only when the team is known to TeamRoomDataModel.
     */
    private void handleTeamMatchCancel(IKXDPkGameProto proto) {
        MLog.info("TeamGameNotifyHandler", "TeamMatchCancelNotify:收到消息通知", new Object[0]);
        final TeamMatchCancelNotify cancelNotify = proto.team_match_cancel_notify;
        if(cancelNotify == null) {
            MLog.info("TeamGameNotifyHandler", "TeamMatchCancelNotify:没有内容", new Object[0]);
        }
        else {
            if(proto.header != null) {
                MLog.info("TeamGameNotifyHandler", "TeamMatchCancelNotify:请求的seqId:" + proto.header.seqid, new Object[0]);
            }

            // cancel_user is converted before posting, so it must be present in the payload.
            final TeamUserInfo cancelUser = this.toTeamUserInfo(cancelNotify.cancel_user);
            final String gameId = cancelNotify.game_id;
            final int teamTemplate = cancelNotify.team_template.intValue();
            final String teamId = cancelNotify.team_id;
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Removal comes before getTeamInfo so that the size check below counts the
                    // members who remain.
                    TeamRoomDataModel.instance.removeTeamNumber(teamId, cancelUser);
                    MLog.info("TeamGameNotifyHandler", "TeamMatchCancelNotify:取消匹配:teamId:" + cancelNotify.team_id + ", gameId:" + cancelNotify.game_id, new Object[0]);
                    TeamInfo teamInfo = TeamRoomDataModel.instance.getTeamInfo(teamId);
                    if(teamInfo == null) {
                        MLog.info("TeamGameNotifyHandler", "匹配取消通知时候，收到的teamId:" + teamId + "没有对应消息", new Object[0]);
                    }
                    else {
                        // With at most one member left, status 5 becomes 4 and status 2 becomes 1;
                        // any other status is left alone. With two or more members left, the
                        // status is set to 4 whatever it was.
                        if(teamInfo.getTeamUserInfoList().size() <= 1) {
                            if(teamInfo.getStatus() == 5) {
                                TeamRoomDataModel.instance.setTeamStatus(teamId, 4);
                            }
                            else if(teamInfo.getStatus() == 2) {
                                TeamRoomDataModel.instance.setTeamStatus(teamId, 1);
                            }
                        }
                        else {
                            TeamRoomDataModel.instance.setTeamStatus(teamId, 4);
                        }

                        if(TeamNotifyHandler.this.matchCallback != null) {
                            TeamNotifyHandler.this.matchCallback.onTeamMatchCancel(teamId, gameId, cancelUser, teamTemplate);
                        }
                    }
                }
            });
        }
    }

    /**
     * Records how long it took to reach a match, then builds the matched team in
     * TeamRoomDataModel, sets its status to 7 and passes it to onTeamMatched.
     */
    private void handleTeamMatch(IKXDPkGameProto proto) {
        long elapsed;
        MLog.info("TeamGameNotifyHandler", "TeamMatchNotify:收到消息通知", new Object[0]);
        final TeamMatchNotify matchNotify = proto.team_match_notify;
        // Elapsed time is measured from MetricTimer.startTime; for example, a start of 1000 and a
        // current elapsedRealtime of 3500 give 2500. A start of 0 or less gives 0.
        if(MetricTimer.startTime > 0) {
            elapsed = SystemClock.elapsedRealtime() - MetricTimer.startTime;
        }
        else {
            elapsed = 0;
        }

        if(matchNotify == null) {
            MLog.info("TeamGameNotifyHandler", "TeamMatchNotify:没有内容", new Object[0]);
            // Only the empty-payload path resets the start time and reports the elapsed time, with
            // code "2002"; a match with content reports nothing here and leaves startTime
            // unchanged.
            MetricTimer.startTime = 0;
            MetricReporter.reportToMetric("pkGame/TeamMatchNotify", elapsed, "2002");
        }
        else {
            if(proto.header != null) {
                MLog.info("TeamGameNotifyHandler", "TeamMatchNotify:请求的seqId:" + proto.header.seqid, new Object[0]);
            }

            final String gameId = matchNotify.game_id;
            final int teamTemplate = matchNotify.team_template.intValue();
            List players = matchNotify.players;
            final List teamUserInfos = new ArrayList();
            // If no player has b_captain set, captainUid stays 0; if several do, the last one in
            // list order wins.
            long captain = 0;
            // players must be non-null for this loop, and each element must be a UserInfo with a
            // non-null b_captain.
            for(Object item: players) {
                UserInfo player = ((UserInfo)item);
                teamUserInfos.add(this.toTeamUserInfo(player));
                if(player.b_captain.booleanValue()) {
                    captain = player.uid.longValue();
                }
            }
            final String roomId = matchNotify.room_id;
            final String teamId = matchNotify.team_id;
            final String url = matchNotify.url;
            final long captainUid = captain;
            final boolean isGold = matchNotify.is_gold.booleanValue();
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // initTeamInfo's return value goes straight to the callback, and the status is
                    // set to 7 after it, so teamId must match the team it just created.
                    TeamInfo teamInfo = TeamRoomDataModel.instance.initTeamInfo(gameId, teamTemplate, teamId, captainUid, teamUserInfos, roomId, url, isGold);
                    TeamRoomDataModel.instance.setTeamStatus(teamId, 7);
                    MLog.info("TeamGameNotifyHandler", "TeamMatchNotify:通知的是:teamId:" + matchNotify.team_id + ", gameId:" + matchNotify.game_id + ", isGoldGame: " + isGold, new Object[0]);
                    if(TeamNotifyHandler.this.matchCallback != null) {
                        TeamNotifyHandler.this.matchCallback.onTeamMatched(teamInfo);
                    }
                }
            });
        }
    }

    /**
     * Replaces the team's membership and settings through changeTeamInfo, then adjusts the status
     * according to can_play, and always calls onTeamChanged, even when the team info is null.
     */
    private void handleTeamChange(IKXDPkGameProto proto) {
        MLog.info("TeamGameNotifyHandler", "TeamChangeNotify:收到消息通知", new Object[0]);
        final TeamChangeNotify changeNotify = proto.team_change_notify;
        if(changeNotify == null) {
            MLog.info("TeamGameNotifyHandler", "TeamChangeNotify:没有内容", new Object[0]);
        }
        else {
            if(proto.header != null) {
                MLog.info("TeamGameNotifyHandler", "TeamChangeNotify:请求的seqId:" + proto.header.seqid, new Object[0]);
            }

            final boolean canPlay = changeNotify.can_play.booleanValue();
            final String gameId = changeNotify.game_id;
            final int teamTemplate = changeNotify.team_template.intValue();
            final int playerNumber = changeNotify.player_number.intValue();
            List players = changeNotify.players;
            final List teamUserInfos = new ArrayList();
            // Captain detection works as in handleTeamMatch: 0 when no player is flagged, the last
            // flagged player otherwise.
            long captain = 0;
            for(Object item: players) {
                UserInfo player = ((UserInfo)item);
                teamUserInfos.add(this.toTeamUserInfo(player));
                if(player.b_captain.booleanValue()) {
                    captain = player.uid.longValue();
                }
            }
            final String teamId = changeNotify.team_id;
            final long captainUid = captain;
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MLog.info("TeamGameNotifyHandler", "TeamChangeNotify:teamId:" + changeNotify.team_id + ", gameId:" + changeNotify.game_id, new Object[0]);
                    TeamInfo teamInfo = TeamRoomDataModel.instance.changeTeamInfo(canPlay, gameId, teamTemplate, playerNumber, teamId, captainUid, teamUserInfos);
                    // When can_play is true, status 2 becomes 3 and status 5 becomes 6. When it is
                    // false, any status other than 5 becomes 4, so a team at 5 keeps that status.
                    // A null teamInfo leaves the status untouched.
                    if(canPlay) {
                        if((teamInfo != null) && (teamInfo.getStatus() == 2)) {
                            TeamRoomDataModel.instance.setTeamStatus(teamId, 3);
                        }
                        else if((teamInfo != null) && (teamInfo.getStatus() == 5)) {
                            TeamRoomDataModel.instance.setTeamStatus(teamId, 6);
                        }
                    }
                    else if((teamInfo != null) && (teamInfo.getStatus() != 5)) {
                        TeamRoomDataModel.instance.setTeamStatus(teamId, 4);
                    }

                    if(TeamNotifyHandler.this.matchCallback != null) {
                        TeamNotifyHandler.this.matchCallback.onTeamChanged(teamInfo);
                    }
                }
            });
        }
    }

    /**
     * Moves a known team forward when matching starts, with status 1 becoming 2 and status 4
     * becoming 5, and then calls onTeamMatchStart.
     */
    private void handleTeamMatchStart(IKXDPkGameProto proto) {
        MLog.info("TeamGameNotifyHandler", "TeamMatchStartNotify:收到消息通知", new Object[0]);
        final TeamMatchStartNotify startNotify = proto.team_match_start_notify;
        if(startNotify == null) {
            MLog.info("TeamGameNotifyHandler", "TeamMatchStartNotify:没有内容", new Object[0]);
            return;
        }
        else {
            if(proto.header != null) {
                MLog.info("TeamGameNotifyHandler", "TeamMatchStartNotify:请求的seqId:" + proto.header.seqid, new Object[0]);
            }

            final String gameId = startNotify.game_id;
            final String teamId = startNotify.team_id;
            final int teamTemplate = startNotify.team_template.intValue();
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MLog.info("TeamGameNotifyHandler", "TeamMatchStartNotify:teamId:" + startNotify.team_id, new Object[0]);
                    TeamInfo teamInfo = TeamRoomDataModel.instance.getTeamInfo(teamId);
                    if(teamInfo == null) {
                        MLog.info("TeamGameNotifyHandler", "TeamMatchStartNotify:teamId:" + teamId + "内容空", new Object[0]);
                    } else {
                        // Statuses other than 1 and 4 are left unchanged, but the callback still
                        // fires; an unknown teamId only logs and skips the callback.
                        if (teamInfo.getStatus() == 1) {
                            TeamRoomDataModel.instance.setTeamStatus(teamId, 2);
                        } else if (teamInfo.getStatus() == 4) {
                            TeamRoomDataModel.instance.setTeamStatus(teamId, 5);
                        }

                        if(TeamNotifyHandler.this.matchCallback != null) {
                            TeamNotifyHandler.this.matchCallback.onTeamMatchStart(gameId, teamId, teamTemplate);
                        }
                    }
                }
            });
        }
    }
}
