/*
 * Builds and sends the team-game requests over the proto channel: creating a team, creating one
 * through an IM invite, cancelling an invite, joining, leaving, playing again, starting and
 * cancelling a match, changing the team template, heartbeats, and fetching the current team and
 * game info. Most senders check their inputs, log and return early when a required one is missing,
 * wrap a typed request body in an IKXDPkGameProto envelope with a fresh header and the matching
 * URI, and hand it to ProtoManager with a response handler that carries back the values the caller
 * passed in. The overloads near the end adapt ChangeModeCallback, CancelMatchCallback, the
 * callback-package LeaveTeamCallback and PlayingTeamCallback onto those senders, and one of them
 * chains a team-info request into a game-info request. The class keeps no state of its own; the
 * only shared value it writes is the match timer field reset before each match request.
 */
package com.yy.game.gamemodule.teamgame.teammatch.protocol;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.appbase.data.UserInfoBean;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CancelMatchCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayingTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamGameInfoCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamInfoCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamImInviteAcceptCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCallback2;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.ChangeModeCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamHeartbeatCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamImCancelCreateTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamLeaveCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCancelCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamPlayAgainCallback;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamJoinCallback;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamCreateCallback;
import com.yy.game.metric.GameMetricTimer;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.CreateTeamReq;
import ikxd.pkgame.IKXDPKGameUri;
import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.ImCancelCreateTeamReq;
import ikxd.pkgame.ImInviteCreateTeamReq;
import ikxd.pkgame.JoinTeamReq;
import ikxd.pkgame.LeaveTeamReq;
import ikxd.pkgame.TeamChangeTemplateReq;
import ikxd.pkgame.TeamGetGameInfoReq;
import ikxd.pkgame.TeamGetTeamInfoReq;
import ikxd.pkgame.TeamHeartbeatReq;
import ikxd.pkgame.TeamImInviteAcceptReq;
import ikxd.pkgame.TeamMatchCancelReq;
import ikxd.pkgame.TeamMatchReq;
import ikxd.pkgame.TeamPlayAgainReq;

import java.util.ArrayList;
import java.util.List;

public class TeamGameProtocolHelper {

    /**
     * 创建房间
     *
     * @param gameInfo     游戏信息
     * @param teamTemplate 房间模板
     * @param fromType     来源类型，true 传 1，false 传 0
     * @param userInfo     用户信息
     * @param callback     房间创建回调
     */
    public static void createTeam(@NonNull GameInfo gameInfo, @NonNull int teamTemplate, boolean fromType,
        @NonNull TeamUserInfo userInfo, @NonNull TeamCreateCallback callback) {
        // An early return here never calls the callback, so a caller waiting on onCreateTeamFinish
        // or onCreateTeamFail gets neither; the same holds for every guard in the senders below.
        if (userInfo == null || userInfo.getUserInfoKS() == null) {
            MLog.info("TeamGameProtocolHelper", "CreateTeam:\u7528\u6237\u4fe1\u606f\u4e3a\u7a7a");
            return;
        }
        // A final alias so the anonymous Runnable below can capture the user info.
        final TeamUserInfo tOUserInfo = userInfo;
        if (gameInfo == null) {
            MLog.info("TeamGameProtocolHelper", "CreateTeam:\u6e38\u620f\u4fe1\u606f\u4e3a\u7a7a");
            return;
        }
        // The user-info dump is handed to the task executor as a Runnable instead of being
        // formatted on the calling line.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MLog.info("TeamGameProtocolHelper", "createTeam userinfo :%s", tOUserInfo.toString());
            }
        });
        // A null nick is sent as "", and fromType is mapped to 1 or 0, so true becomes 1L;
        // game_ver is the module version string run through StringUtils.parseLong, and
        // supported_tpls lists every multi-mode id of the game.
        CreateTeamReq createTeamReq =
            new CreateTeamReq.Builder().game_id(gameInfo.gid).team_template(teamTemplate)
                .nick(userInfo.getUserInfoKS().getNick() == null ? "" : userInfo.getUserInfoKS().getNick())
                .sex(userInfo.getUserInfoKS().getSex()).is_gold(gameInfo.isGoldMode() ? true : false)
                .from_type(fromType ? 1L : 0L).game_ver(StringUtils.parseLong(gameInfo.getModulerVer()))
                .avatar(userInfo.getUserInfoKS().getAvatar()).supported_tpls(gameInfo.getMutiModeIdList()).build();

        // Each request takes a fresh header from ProtoManager; its seqid is logged so the send can
        // be matched with its response in the logs.
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request = new IKXDPkGameProto.Builder().header(header).uri(IKXDPKGameUri.kUriCreateTeamReq)
            .create_team_req(createTeamReq).build();
        MLog.info("TeamGameProtocolHelper", "CreateTeam:seqId:" + header.seqid);
        // CreateTeamCallback here has no import, so it resolves to the class of that name in this
        // protocol package, which wraps the services-package TeamCreateCallback.
        ProtoManager.getInstance().send(request, new CreateTeamCallback(callback));
    }


    /**
     * IM邀请创建房间
     *
     * @param gameInfo     游戏信息
     * @param teamTemplate 房间模板
     * @param userInfo     用户信息
     * @param inviteUid    邀请目标
     * @param callback     房间创建回调
     */
    public static void imInviteCreateTeam(@NonNull GameInfo gameInfo, @NonNull int teamTemplate,
        @NonNull UserInfoBean userInfo, @NonNull long inviteUid, @NonNull com.yy.game.gamemodule.teamgame.teammatch.services.CreateTeamCallback callback) {
        // Only the user and game are checked; the nick, sex and avatar go into the request as
        // UserInfoBean returns them.
        if (userInfo == null) {
            MLog.info("TeamGameProtocolHelper", "ImInviteCreateTeam:\u7528\u6237\u60f3\u4fe1\u606f\u4e3a\u7a7a");
            return;
        }
        if (gameInfo == null) {
            MLog.info("TeamGameProtocolHelper", "imInviteCreateTeam:\u6e38\u620f\u4fe1\u606f\u4e3a\u7a7a");
            return;
        }

        // Unlike createTeam, this body carries target_uid, the invited user, and no is_gold or
        // from_type field.
        ImInviteCreateTeamReq.Builder builder = new ImInviteCreateTeamReq.Builder();
        builder.game_id(gameInfo.getGid()).team_template(teamTemplate).nick(userInfo.getNick())
            .sex(userInfo.getSex()).avatar(userInfo.getAvatar())
            .target_uid(inviteUid).supported_tpls(gameInfo.getMutiModeIdList())
            .game_ver(StringUtils.parseLong(gameInfo.getModulerVer()));
        ImInviteCreateTeamReq imInviteCreateTeamReq = builder.build();

        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request = new IKXDPkGameProto.Builder().header(header)
            .uri(IKXDPKGameUri.kUriImInviteCreateTeamReq).im_invite_create_team_req(imInviteCreateTeamReq).build();
        MLog.info("TeamGameProtocolHelper", "ImInviteCreateTeam:seqId:" + header.seqid);
        // The parameter type is written fully qualified because the unqualified CreateTeamCallback
        // in this package is a different class, the one created at this line to wrap it.
        ProtoManager.getInstance().send(request, new ImInviteCreateTeamCallback(callback));
    }


    /**
     * im邀请取消
     *
     * @param teamId    队伍Id
     * @param inviteUid 邀请目标
     * @param callback  回调函数
     */
    public static void imCancelCreateTeam(String teamId, long inviteUid,
        @NonNull TeamImCancelCreateTeamCallback callback) {
        // An empty or null team id stops the request before anything is built.
        if (TextUtils.isEmpty(teamId)) {
            MLog.info("TeamGameProtocolHelper", "ImCancelCreateTeam:TeamId\u4e3a\u7a7a");
            return;
        }
        ImCancelCreateTeamReq imCancelCreateTeamReq =
            new ImCancelCreateTeamReq.Builder().team_id(teamId).target_uid(inviteUid).build();

        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request = new IKXDPkGameProto.Builder().header(header)
            .uri(IKXDPKGameUri.kUriImCancelCreateTeamReq).im_cancel_create_team_req(imCancelCreateTeamReq).build();
        MLog.info("TeamGameProtocolHelper", "ImCancelCreateTeam:seqId:" + header.seqid);
        // The team id and invited uid go to the response handler along with the callback, so the
        // reply can be reported against them.
        ProtoManager.getInstance().send(request, new ImCancelCreateTeamCallback(teamId, callback, inviteUid));
    }


    /**
     * 加入房间
     *
     * @param gameInfo     游戏信息
     * @param teamTemplate 加入房间的模板
     * @param teamId       房间Id
     * @param userInfo     用户信息
     * @param inviteUid    邀请者Uid
     * @param callback     加入房间回调
     */
    public static void joinTeam(@NonNull GameInfo gameInfo, @NonNull int teamTemplate, @NonNull String teamId,
        @NonNull TeamUserInfo userInfo, @NonNull long inviteUid, TeamJoinCallback callback) {
        if (userInfo == null) {
            MLog.info("TeamGameProtocolHelper", "JoinTeam:\u7528\u6237\u60f3\u4fe1\u606f\u4e3a\u7a7a");
            return;
        }
        if (gameInfo == null) {
            MLog.info("TeamGameProtocolHelper", "CreateTeam:\u6e38\u620f\u4fe1\u606f\u4e3a\u7a7a");
            return;
        }

        // The three guards run in order user, game, team id; only the first failing one is logged.
        if (TextUtils.isEmpty(teamId)) {
            MLog.info("TeamGameProtocolHelper", "JoinTeam:teamId\u4e3a\u7a7a");
            return;
        }
        // getUserInfoKS() is read here without the null check createTeam makes on it.
        String userName = userInfo.getUserInfoKS().getNick();
        // An empty nick, as StringUtils.isEmpty reports it, is sent as "" rather than left as
        // returned; the avatar below gets the same treatment.
        if (StringUtils.isEmpty(userName)) {
            userName = "";
        }
        String avatar = userInfo.getUserInfoKS().getAvatar();
        if (StringUtils.isEmpty(avatar)) {
            avatar = "";
        }
        // inviteUid names who invited this user; teamTemplate is the template the user wants to
        // join with.
        JoinTeamReq.Builder builder = new JoinTeamReq.Builder();
        builder.avatar(avatar).game_id(gameInfo.gid).game_ver(StringUtils.parseLong(gameInfo.getModulerVer()))
            .team_template(teamTemplate).invite_uid(inviteUid).nick(userName)
            .sex(userInfo.getUserInfoKS().getSex()).team_id(teamId).supported_tpls(gameInfo.getMutiModeIdList());

        JoinTeamReq joinTeamReq = builder.build();

        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request = new IKXDPkGameProto.Builder().header(header).uri(IKXDPKGameUri.kUriJoinTeamReq)
            .join_team_req(joinTeamReq).build();
        MLog.info("TeamGameProtocolHelper", "JoinTeam:seqId:" + header.seqid);
        // The team id and template are kept in the response handler, so a failure can be reported
        // with the template that was tried.
        ProtoManager.getInstance().send(request, new JoinTeamCallback(callback, teamId, teamTemplate));

    }

    /**
     * 离队
     *
     * @param teamId   房间Id
     * @param callback 回调函数
     */
    public static void leaveTeam(String teamId, TeamLeaveCallback callback) {
        if (TextUtils.isEmpty(teamId)) {
            MLog.info("TeamGameProtocolHelper", "LeaveTeam:teamId\u4e3a\u7a7a");
            return;
        }
        // The body holds only the team id.
        LeaveTeamReq leaveTeamReq = new LeaveTeamReq.Builder().team_id(teamId).build();

        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request =
            new IKXDPkGameProto.Builder().header(header).uri(IKXDPKGameUri.kUriLeaveTeamReq).leave_team_req(leaveTeamReq)
                .build();
        MLog.info("TeamGameProtocolHelper", "LeaveTeam:seqId:" + header.seqid);
        // LeaveTeamCallback here is the class in this protocol package, not the callback-package
        // interface of the same name taken by the overload near the end.
        ProtoManager.getInstance().send(request, new LeaveTeamCallback(teamId, callback));

    }


    /**
     * 开始匹配房间
     *
     * @param teamId       房间ID
     * @param gameInfo     游戏信息
     * @param teamTemplate 使用的模板
     * @param isStart      是否开始匹配
     * @param isGold       是否为金币模式
     * @param callback     队伍匹配回调
     */
    public static void teamMatch(String teamId, GameInfo gameInfo, int teamTemplate, boolean isStart, boolean isGold,
        TeamMatchCallback2 callback) {

        if (TextUtils.isEmpty(teamId)) {
            MLog.info("TeamGameProtocolHelper", "TeamMatch:\u8bf7\u6c42\u7684teamId\u4e3a\u7a7a");
            return;
        }
        if (gameInfo == null) {
            MLog.info("TeamGameProtocolHelper", "CreateTeam:\u6e38\u620f\u4fe1\u606f\u4e3a\u7a7a");
            return;
        }
        // The shared match timer is cleared before every match request, whether it starts or stops
        // a match.
        GameMetricTimer.teamMatchTime = 0L;
        // elapsedRealtime is a monotonic clock unaffected by wall-clock changes; this start time
        // is handed to the response handler.
        final long beginTime = SystemClock.elapsedRealtime();
        // isStart is sent as b_start, so the same request both starts and stops matching; is_gold
        // comes from the caller, not from gameInfo.isGoldMode() as in createTeam.
        TeamMatchReq teamMatchReq =
            new TeamMatchReq.Builder().team_id(teamId).game_id(gameInfo.gid).team_template(teamTemplate)
                .b_start(isStart).is_gold(isGold)
                .build();

        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request =
            new IKXDPkGameProto.Builder().header(header).uri(IKXDPKGameUri.kUriTeamMatchReq).team_match_req(teamMatchReq)
                .build();
        MLog.info("TeamGameProtocolHelper", "TeamMatch:seqId:" + header.seqid);
        // The handler gets the start time, the start flag and the team id, so the reply can be
        // tied back to this request.
        ProtoManager.getInstance().send(request, new TeamMatchCallback(beginTime, isStart, teamId, callback));

    }


    /**
     * 请求取消房间开始匹配
     *
     * @param teamId   房间ID
     * @param callback 回调函数
     */
    public static void teamMatchCancel(String teamId, TeamMatchCancelCallback callback) {
        if (TextUtils.isEmpty(teamId)) {
            MLog.info("TeamGameProtocolHelper", "TeamMatchCancel:teamId\u4e3a\u7a7a");
            return;
        }

        // Cancelling needs only the team id; the template and gold flag used to start the match
        // are not resent.
        TeamMatchCancelReq teamMatchCancelReq = new TeamMatchCancelReq.Builder().team_id(teamId).build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request = new IKXDPkGameProto.Builder().header(header)
            .uri(IKXDPKGameUri.kUriTeamMatchCancelReq).team_match_cancel_req(teamMatchCancelReq).build();

        MLog.info("TeamGameProtocolHelper", "TeamMatchCancel:seqId:" + header.seqid);
        ProtoManager.getInstance().send(request, new TeamMatchCancelProtoCallback(callback, teamId));

    }

    /**
     * 房间再来一局，根据房间ID和座位号请求匹配
     *
     * @param gameInfo     游戏信息
     * @param teamTemplate 组队模板
     * @param userInfo     用户信息
     * @param roomId       房间号
     * @param seatNumber   座位号
     * @param callback     回调函数
     */
    public static void teamPlayAgain(GameInfo gameInfo, int teamTemplate, TeamUserInfo userInfo,
        String roomId, int seatNumber, TeamPlayAgainCallback callback) {

        // Only user and game are checked; roomId is sent as given, even if empty.
        if (userInfo == null) {
            MLog.info("TeamGameProtocolHelper", "TeamPlayAgain:\u7528\u6237\u60f3\u4fe1\u606f\u4e3a\u7a7a");
            return;
        }
        if (gameInfo == null) {
            MLog.info("TeamGameProtocolHelper", "TeamPlayAgain:gameinfo\u4fe1\u606f\u4e3a\u7a7a");
            return;
        }
        // A final alias of gameInfo, also passed to the response handler.
        final GameInfo tOGameInfo = gameInfo;
        // The room id and seat number identify the player's place in the finished game, so the
        // server can match them again.
        TeamPlayAgainReq teamPlayAgainReq =
            new TeamPlayAgainReq.Builder().game_id(gameInfo.getGid()).avatar(userInfo.getUserInfoKS().getAvatar())
                .team_template(teamTemplate).nick(userInfo.getUserInfoKS().getNick())
                .room_id(roomId).seat_number(seatNumber).sex(userInfo.getUserInfoKS().getSex())
                .game_ver(StringUtils.parseLong(gameInfo.getModulerVer()))
                .supported_tpls(tOGameInfo.getMutiModeIdList()).build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request = new IKXDPkGameProto.Builder().header(header)
            .uri(IKXDPKGameUri.kUriTeamPlayAgainReq).team_play_again_req(teamPlayAgainReq).build();

        MLog.info("TeamGameProtocolHelper", "TeamPlayAgain:seqId:" + header.seqid);
        // The handler receives the room id and game info along with the caller's callback.
        ProtoManager.getInstance().send(request, new TeamPlayAgainProtoCallback(callback, roomId, tOGameInfo));
    }


    /**
     * 获取当前房间信息
     *
     * @param callback 回调函数
     */
    public static void getTeamInfo(TeamInfoCallback callback) {
        // The body has no fields; only the header and URI distinguish this call.
        TeamGetTeamInfoReq teamGetTeamInfoReq = new TeamGetTeamInfoReq.Builder().build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request = new IKXDPkGameProto.Builder().header(header)
            .uri(IKXDPKGameUri.kUriTeamGetTeamInfoReq).team_get_team_info_req(teamGetTeamInfoReq).build();
        MLog.info("TeamGameProtocolHelper", "TeamGetTeamInfo:seqId:" + header.seqid);
        ProtoManager.getInstance().send(request, new TeamGetTeamInfoProtoCallback(callback));
    }

    /**
     * 获取游戏信息
     *
     * @param callback 回调函数
     */
    public static void getGameInfo(TeamGameInfoCallback callback) {
        // Like getTeamInfo, this sends an empty body and relies on the URI.
        TeamGetGameInfoReq teamGetGameInfoReq = new TeamGetGameInfoReq.Builder().build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request = new IKXDPkGameProto.Builder().header(header)
            .uri(IKXDPKGameUri.kUriTeamGetGameInfoReq).team_get_game_info_req(teamGetGameInfoReq).build();
        MLog.info("TeamGameProtocolHelper", "TeamGetGameInfo:seqId:" + header.seqid);
        ProtoManager.getInstance().send(request, new TeamGetGameInfoProtoCallback(callback));
    }


    /**
     * IM邀请响应
     *
     * @param teamId       房间Id
     * @param inviteAccept 是否接受
     * @param inviteUid    邀请着ID
     * @param teamTemplate 组队模板
     * @param gameVersion  游戏版本
     * @param gameInfo     游戏信息
     * @param callback     回调
     */
    public static void teamImInviteAccept(String teamId, boolean inviteAccept, long inviteUid,
        int teamTemplate, long gameVersion, GameInfo gameInfo, TeamImInviteAcceptCallback callback) {
        // Only the team id is checked; gameInfo is dereferenced below for its multi-mode list
        // without a check.
        if (TextUtils.isEmpty(teamId)) {
            MLog.info("TeamGameProtocolHelper", "TeamImInviteAccept:teamId\u4e3a\u7a7a");
            return;
        }
        // gameVersion is taken from the caller here, unlike the other senders that parse it from
        // gameInfo.getModulerVer().
        TeamImInviteAcceptReq teamImInviteAcceptReq =
            new TeamImInviteAcceptReq.Builder().team_id(teamId).accept(inviteAccept)
                .invite_uid(inviteUid)
                .team_template(teamTemplate).game_ver(gameVersion)
                .supported_tpls(gameInfo.getMutiModeIdList()).build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request =
            new IKXDPkGameProto.Builder().header(header).uri(IKXDPKGameUri.kUriTeamImInviteAcceptReq)
                .team_im_invite_accept_req(teamImInviteAcceptReq).build();
        MLog.info("TeamGameProtocolHelper", "TeamImInviteAccept:seqId:" + header.seqid);
        // The handler keeps the inviter uid, the accept flag and the team id so the reply can say
        // which invite it answers.
        ProtoManager.getInstance().send(request,
            new TeamImInviteAcceptProtoCallback(callback, inviteUid, inviteAccept, teamId));
    }


    /**
     * 心跳维持
     *
     * @param teamId   房间ID
     * @param callback 心跳回调函数
     */
    public static void teamHeartbeat(String teamId, com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.HeartbeatCallback callback) {
        if (TextUtils.isEmpty(teamId)) {
            MLog.info("TeamGameProtocolHelper", "TeamHeartbeat:teamId\u4e3a\u7a7a");
            return;
        }

        // Heartbeats send only the team id.
        TeamHeartbeatReq teamHeartbeatReq = new TeamHeartbeatReq.Builder().team_id(teamId).build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request = new IKXDPkGameProto.Builder().header(header)
            .uri(IKXDPKGameUri.kUriTeamHeartbeatReq).team_heartbeat_req(teamHeartbeatReq).build();
        // Unlike the other senders, no seqid is logged here. HeartbeatCallback without a package
        // is this package's class; the parameter type is the callback-package one, written out in
        // full.
        ProtoManager.getInstance().send(request, new HeartbeatCallback(callback, teamId));
    }

    /**
     * 切换队伍模式
     *
     * @param teamId        房间ID
     * @param targetTplMode 目标模板
     * @param callback      回调函数
     */
    public static void changeTeamTemplate(String teamId, int targetTplMode, ChangeModeCallback callback) {
        if (TextUtils.isEmpty(teamId)) {
            MLog.info("TeamGameProtocolHelper", "changeTeamTemplateReq:teamId\u4e3a\u7a7a");
            return;
        }

        TeamChangeTemplateReq teamChangeTemplateReq =
            new TeamChangeTemplateReq.Builder().team_id(teamId).target_template(targetTplMode).build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto request = new IKXDPkGameProto.Builder().header(header)
            .uri(IKXDPKGameUri.kUriTeamChangeTemplateReq).team_change_template_req(teamChangeTemplateReq).build();
        // The response is handled inline rather than by a handler class in this package.
        ProtoManager.getInstance().send(request, new IProtoCallback<IKXDPkGameProto>() {
            @Override
            public void onResponse(@Nullable IKXDPkGameProto proto) {
                // A null response is logged and the callback is not told of any outcome.
                if (proto == null) {
                    MLog.error("TeamGameProtocolHelper",
                        "changeTeamTemplateReq:\u8bf7\u6c42\u7684IKXDPkGameProto\u4e3a\u7a7a");
                    return;
                }
                // This local is the response header; it shadows the request header of the
                // enclosing method, which is legal inside an anonymous class.
                Header header = proto.header;
                // A code of 0 means success; any other code is passed to onChangeFailed as is, for
                // example 5 gives onChangeFailed(teamId, 5).
                if (header.code == 0) {
                    callback.onChangeSuccess(teamId);
                } else {
                    callback.onChangeFailed(teamId, header.code);
                }
            }

            @Override
            public boolean retryWhenTimeout(boolean status) {
                // A timeout reports the fixed code 10000 to the callback and answers false.
                callback.onChangeFailed(teamId, 10000L);
                return false;
            }

            /**
             * 请求失败
             */
            @Override
            public boolean retryWhenError(boolean status, String result, int what) {
                // The error hook passes the int `what` as the failure code and also answers false;
                // the result text is not used.
                callback.onChangeFailed(teamId, what);
                return false;
            }
        });
    }


    /** 创建队伍(TeamRoomController 的形式): onSuccess(teamId, heartbeat) */
    public static void createRoom(GameInfo gameInfo, int teamTemplate, boolean fromType, TeamUserInfo userInfo,
        ChangeModeCallback callback) {
        // Passing an anonymous TeamCreateCallback selects the original createTeam overload, not
        // this class's ChangeModeCallback one.
        createTeam(gameInfo, teamTemplate, fromType, userInfo, new TeamCreateCallback() {
            @Override
            public void onCreateTeamFinish(TeamInfo teamInfo, long heartbeatInterval) {
                // teamInfo is dereferenced without a null check, unlike the play-again and
                // current-team adapters.
                callback.onSuccess(teamInfo.getTeamId(), heartbeatInterval);
            }

            @Override
            public void onCreateTeamFail(long errorCode) {
                // No team exists on failure, so the failure is reported with an empty team id.
                callback.onChangeFailed("", errorCode);
            }
        });
    }

    /** 用户当前的队伍及其游戏房间: 先 onSuccess(teamId, heartbeat), 再 onResponse(roomId) */
    public static void createTeam(ChangeModeCallback callback) {
        // Two requests run in sequence: game info is asked for only after team info has succeeded
        // with a team.
        getTeamInfo(new TeamInfoCallback() {
            @Override
            public void onTeamInfoSuccess(TeamInfo teamInfo, long heartbeatInterval) {
                // A success with no team is turned into a failure with code 2001 and no game-info
                // request is sent.
                if (teamInfo == null) {
                    callback.onChangeFailed("", 2001);
                    return;
                }
                // onSuccess fires before the game-info request is sent, so a later game-info
                // failure reaches the caller after a success for the same call.
                callback.onSuccess(teamInfo.getTeamId(), heartbeatInterval);
                getGameInfo(new TeamGameInfoCallback() {
                    @Override
                    public void onGameInfoSuccess(String gameId, String roomId, int teamTemplate, String url,
                        List<TeamUserInfo> users) {
                        // Only the room id is forwarded; the game id, template, url and user list
                        // are dropped.
                        callback.onResponse(roomId);
                    }

                    @Override
                    public void onGameInfoFailed(long errorCode) {
                        // This failure carries the team id already reported in onSuccess.
                        callback.onChangeFailed(teamInfo.getTeamId(), errorCode);
                    }
                });
            }

            @Override
            public void onTeamInfoFailed(long errorCode) {
                callback.onChangeFailed("", errorCode);
            }
        });
    }

    public static void joinTeam(GameInfo gameInfo, int teamTemplate, String teamId, TeamUserInfo userInfo, long inviteUid,
        ChangeModeCallback callback) {
        // The anonymous TeamJoinCallback selects the base joinTeam overload; passing a
        // ChangeModeCallback lands in this one.
        joinTeam(gameInfo, teamTemplate, teamId, userInfo, inviteUid, new TeamJoinCallback() {
            @Override
            public void onJoinSuccess(TeamInfo teamInfo, long heartbeatInterval) {
                // On success the caller gets onSuccess with the team id and heartbeat interval,
                // then onResponse with the team's room id.
                callback.onSuccess(teamInfo.getTeamId(), heartbeatInterval);
                callback.onResponse(teamInfo.getRoomId());
            }

            @Override
            public void onJoinFailed(long errorCode, int template) {
                // The template returned with the failure is dropped, and the failure is reported
                // with the team id the caller asked to join.
                callback.onChangeFailed(teamId, errorCode);
            }
        });
    }

    public static void teamPlayAgain(GameInfo gameInfo, int teamTemplate, TeamUserInfo userInfo, String roomId,
        int seatNumber, ChangeModeCallback callback) {
        // Overload resolution on the callback type sends this to the TeamPlayAgainCallback version
        // above.
        teamPlayAgain(gameInfo, teamTemplate, userInfo, roomId, seatNumber, new TeamPlayAgainCallback() {
            @Override
            public void onPlayAgainSuccess(TeamInfo teamInfo, long heartbeatInterval) {
                // A success with no team becomes a failure with code 2001, the same code the
                // current-team adapter uses.
                if (teamInfo == null) {
                    callback.onChangeFailed("", 2001);
                    return;
                }
                callback.onSuccess(teamInfo.getTeamId(), heartbeatInterval);
                // onResponse receives the team id here, where the join adapter passes the room id.
                callback.onResponse(teamInfo.getTeamId());
            }

            @Override
            public void onPlayAgainFailed(String gameId, String room, long errorCode) {
                // The game id and room from the failure are dropped and an empty team id is
                // reported.
                callback.onChangeFailed("", errorCode);
            }
        });
    }

    public static void teamMatch(String teamId, GameInfo gameInfo, int teamTemplate, boolean isStart, boolean isGold,
        ChangeModeCallback callback) {
        // The anonymous TeamMatchCallback2 selects the base teamMatch, so this wrapper does not
        // call itself.
        teamMatch(teamId, gameInfo, teamTemplate, isStart, isGold, new TeamMatchCallback2() {
            @Override
            public void onSuccess(String id, boolean start) {
                // A match reply carries no heartbeat interval, so 0 is passed; the same id goes to
                // onSuccess and onResponse, and the start flag is ignored.
                callback.onSuccess(id, 0);
                callback.onResponse(id);
            }

            @Override
            public void onFailure(long errorCode) {
                // The failure is reported against the team id the caller sent, not one from the
                // reply.
                callback.onChangeFailed(teamId, errorCode);
            }
        });
    }

    /**
     * A plain adapter: both outcomes pass straight through with the same id and code.
     */
    public static void teamMatchCancel(String teamId, CancelMatchCallback callback) {
        teamMatchCancel(teamId, new TeamMatchCancelCallback() {
            @Override
            public void onMatchCancelSuccess(String id) {
                callback.onCancelSuccess(id);
            }

            @Override
            public void onMatchCancelFailed(String id, long errorCode) {
                callback.onCancelFailed(id, errorCode);
            }
        });
    }

    public static void leaveTeam(String teamId,
        com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.LeaveTeamCallback callback) {
        // A null callback, or one that is already a TeamLeaveCallback, is passed on after a cast
        // and not wrapped; the cast gives the conditional the type TeamLeaveCallback, so the call
        // resolves to the base leaveTeam and not back into this overload.
        leaveTeam(teamId, callback == null || callback instanceof TeamLeaveCallback ? (TeamLeaveCallback) callback
            : new TeamLeaveCallback() {
                @Override
                public void onSuccess(String id) {
                    callback.onSuccess(id);
                }

                @Override
                public void onFailure(String id, long errorCode) {
                    callback.onFailure(id, errorCode);
                }
            });
    }

    /** 用户正在玩的队伍(服务器每个用户只保留一支: 当前队伍) */
    public static void getPlayingTeams(PlayingTeamCallback callback) {
        // The team list is built from the single current-team request.
        getTeamInfo(new TeamInfoCallback() {
            @Override
            public void onTeamInfoSuccess(TeamInfo teamInfo, long heartbeatInterval) {
                // The list holds zero or one team: a reply without a team yields an empty list and
                // still counts as success, unlike the adapters that turn it into code 2001.
                List<TeamInfo> teams = new ArrayList<>(1);
                if (teamInfo != null) {
                    teams.add(teamInfo);
                }
                callback.onGetTeamSuccess(teams);
            }

            @Override
            public void onTeamInfoFailed(long errorCode) {
                // The long error code is narrowed to int; a value beyond the int range wraps and
                // does not keep its number.
                callback.onGetTeamFailed((int) errorCode);
            }
        });
    }
}
