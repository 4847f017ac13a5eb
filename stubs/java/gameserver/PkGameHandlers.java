// Stand-in for the game server's PK game service: 1v1 match pool and teams, answered from GameServer's state.
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import gameserver.GameServer.Call;
import gameserver.GameServer.Game;
import gameserver.GameServer.Room;
import gameserver.GameServer.Team;
import gameserver.GameServer.User;
import ikxd.pkgame.CreateTeamReq;
import ikxd.pkgame.CreateTeamRes;
import ikxd.pkgame.IKXDPKGameUri;
import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.JoinTeamReq;
import ikxd.pkgame.JoinTeamRes;
import ikxd.pkgame.LeaveTeamRes;
import ikxd.pkgame.PPkGameUserMatchHeartbeatRes;
import ikxd.pkgame.PPkGameUserMatchNotify;
import ikxd.pkgame.PPkGameUserMatchReq;
import ikxd.pkgame.PPkGameUserMatchRes;
import ikxd.pkgame.PPkGameSinglePlayerGameReq;
import ikxd.pkgame.PPkGameSinglePlayerGameRes;
import ikxd.pkgame.PkResource;
import ikxd.pkgame.TeamChangeNotify;
import ikxd.pkgame.TeamChangeTemplateReq;
import ikxd.pkgame.TeamGetGameInfoRes;
import ikxd.pkgame.TeamGetTeamInfoRes;
import ikxd.pkgame.TeamMatchCancelNotify;
import ikxd.pkgame.TeamMatchCancelRes;
import ikxd.pkgame.TeamMatchNotify;
import ikxd.pkgame.TeamMatchReq;
import ikxd.pkgame.TeamMatchRes;
import ikxd.pkgame.TeamMatchStartNotify;
import ikxd.pkgame.TeammateInfo;
import ikxd.pkgame.User2V2MatchNotify;
import ikxd.pkgame.UserInfo;
import okio.ByteString;

final class PkGameHandlers {
    static final long GAME_NOT_FOUND = 1001;
    static final long GAME_MAINTAIN = 1010;
    static final long TEAM_FULL = 2000;
    static final long TEAM_INVALID = 2001;
    static final long TEAM_STARTED = 2002;
    static final long INVITER_LEFT = 2004;
    static final long IN_TEAM = 2005;
    static final long HAVE_UID = 1;
    static final long NOT_HAVE_UID = 2;

    private PkGameHandlers() {
    }

    static void register(GameServer s) {
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriIKXDPkGameUserMatchReq, c -> userMatch(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriIKXDPkGameUserMatchHeartbeatReq, c -> answer(c, 0,
                IKXDPKGameUri.kUriIKXDPkGameUserMatchHeartbeatRes).user_match_heartbeat_res(
                new PPkGameUserMatchHeartbeatRes.Builder().exist_uid(inPool(s, c.uid) || PkInviteHandlers.inMatchInvite(c.uid) ? HAVE_UID : NOT_HAVE_UID).build()).build());
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriIKXDPkGameCancelUserMatchReq, c -> {
            leavePool(s, c.uid);
            return answer(c, 0, IKXDPKGameUri.kUriIKXDPkGameCancelUserMatchRes).build();
        });
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriIKXDPKGameSinglePlayerGameReq, c -> singlePlayer(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriIKXDPkGameIndepGameAcceptReq, c -> indepAccept(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriCreateTeamReq, c -> createTeam(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriJoinTeamReq, c -> joinTeam(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriLeaveTeamReq, c -> leaveTeam(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriTeamGetTeamInfoReq, c -> teamInfo(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriTeamHeartbeatReq, c -> answer(c,
                s.teamOf(c.uid) == null ? TEAM_INVALID : 0, IKXDPKGameUri.kUriTeamHeartbeatRes).build());
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriTeamMatchReq, c -> teamMatch(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriTeamMatchCancelReq, c -> teamMatchCancel(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriTeamChangeTemplateReq, c -> changeTemplate(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriTeamGetGameInfoReq, c -> gameInfo(s, c));
    }

    static IKXDPkGameProto.Builder answer(Call c, long code, IKXDPKGameUri uri) {
        return new IKXDPkGameProto.Builder().header(c.header(code)).uri(uri);
    }

    static IKXDPkGameProto request(Call c) {
        return (IKXDPkGameProto) c.request;
    }

    // ---- 1v1 match ----

    private static IKXDPkGameProto userMatch(GameServer s, Call c) {
        PPkGameUserMatchReq req = request(c).user_match_req;
        Game game = s.games.get(req.game_id);
        long code = game == null ? GAME_NOT_FOUND : game.maintain ? GAME_MAINTAIN : 0;
        IKXDPkGameProto.Builder b = answer(c, code, IKXDPKGameUri.kUriIKXDPkGameUserMatchRes);
        if (code != 0) {
            return b.build();
        }
        User me = s.user(c.uid);
        me.nick = or(req.nick, me.nick);
        me.avatar = or(req.avatar_url, me.avatar);
        me.sex = req.sex == null ? me.sex : req.sex.intValue();
        me.gold = Boolean.TRUE.equals(req.is_gold);
        enterPool(s, req.game_id, c.uid);
        return b.user_match_res(new PPkGameUserMatchRes.Builder().is_gold(Boolean.TRUE.equals(req.is_gold))
                .heartbeat_interval_seconds(s.heartbeatSeconds).build()).build();
    }

    /** Puts a user into a game's pool; once it holds the game's player count, they get a room (2: 1v1, 4: 2v2). */
    /** A single-player (or indie) game room: the one asked for when it exists, else a new one for the caller. */
    private static IKXDPkGameProto singlePlayer(GameServer s, Call c) {
        PPkGameSinglePlayerGameReq req = request(c).single_player_game_req;
        Game game = s.games.get(req.game_id);
        IKXDPkGameProto.Builder b = answer(c, game == null ? GAME_NOT_FOUND : 0, IKXDPKGameUri.kUriIKXDPKGameSinglePlayerGameRes);
        if (game == null) {
            return b.single_player_game_res(new PPkGameSinglePlayerGameRes.Builder().build()).build();
        }
        Room room = req.room_id == null ? null : s.rooms.get(req.room_id);
        if (room == null) {
            room = new Room(s.newId("room"), game.gid, game.url);
            s.rooms.put(room.id, room);
        }
        if (!room.players.contains(c.uid)) {
            room.players.add(c.uid);
        }
        return b.single_player_game_res(new PPkGameSinglePlayerGameRes.Builder().resource(new PkResource.Builder()
                .roomId(room.id).url(room.url).token(ByteString.encodeUtf8(room.id)).info_payload("").build()).build()).build();
    }

    /** An indie game invite from chat accepted: the invitee joins the inviter's room while it is there. */
    private static IKXDPkGameProto indepAccept(GameServer s, Call c) {
        Room room = s.rooms.get(request(c).indep_game_accept_req.room_id);
        if (room != null && !room.players.contains(c.uid)) {
            room.players.add(c.uid);
        }
        return answer(c, room == null ? common.ERet.kRetErrNotFound.getValue() : 0,
                IKXDPKGameUri.kUriIKXDPkGameIndepGameAcceptRes).build();
    }

    static void enterPool(GameServer s, String gid, long uid) {
        leavePool(s, uid);
        LinkedHashSet<Long> pool = s.matchPool.computeIfAbsent(gid, k -> new LinkedHashSet<>());
        pool.add(uid);
        Game game = s.games.get(gid);
        int n = game == null ? 2 : game.players(0);
        if (pool.size() < n) {
            return;
        }
        Room room = new Room(s.newId("room"), gid, game == null ? "" : game.url);
        room.players.addAll(new ArrayList<>(pool).subList(0, n));
        pool.removeAll(room.players);
        s.rooms.put(room.id, room);
        if (n == 2) {
            notifyMatched(s, room, room.players.get(1), room.players.get(0));
            notifyMatched(s, room, room.players.get(0), room.players.get(1));
            return;
        }
        User2V2MatchNotify n2 = new User2V2MatchNotify.Builder().game_id(gid).matchTips("").resource(resource(room))
                .blue(teammates(s, room.players.subList(0, n / 2))).red(teammates(s, room.players.subList(n / 2, n))).build();
        for (long p : room.players) {
            s.push(p, GameServer.SERVICE_PKGAME, new IKXDPkGameProto.Builder()
                    .header(new common.Header.Builder().sname(GameServer.SERVICE_PKGAME).code(0L).build())
                    .uri(IKXDPKGameUri.kUriUser2V2MatchNotify).user_2V2_match_notify(n2).build());
        }
    }

    private static List<TeammateInfo> teammates(GameServer s, List<Long> uids) {
        List<TeammateInfo> list = new ArrayList<>();
        for (long uid : uids) {
            User u = s.user(uid);
            list.add(new TeammateInfo.Builder().uid(uid).nick(u.nick).avatar(u.avatar).sex(u.sex).build());
        }
        return list;
    }

    private static PkResource resource(Room room) {
        return new PkResource.Builder().roomId(room.id).url(room.url).token(ByteString.encodeUtf8(room.id)).info_payload("").build();
    }

    static void notifyMatched(GameServer s, Room room, long to, long opponent) {
        User o = s.user(opponent);
        PkResource res = resource(room);
        PPkGameUserMatchNotify n = new PPkGameUserMatchNotify.Builder().game_id(room.gid).uid(o.uid).nick(o.nick)
                .avatar_url(o.avatar).sex((long) o.sex).ai(o.ai).resource(res).tips("").matchTips("")
                .match_rule(0L).is_gold(s.user(to).gold).recom_reason("").reason_type(0).build();
        s.push(to, GameServer.SERVICE_PKGAME, new IKXDPkGameProto.Builder()
                .header(new common.Header.Builder().sname(GameServer.SERVICE_PKGAME).code(0L).build())
                .uri(IKXDPKGameUri.kUriIKXDPkGameUserMatchNotify).user_match_notify(n).build());
    }

    private static boolean inPool(GameServer s, long uid) {
        for (LinkedHashSet<Long> pool : s.matchPool.values()) {
            if (pool.contains(uid)) {
                return true;
            }
        }
        return false;
    }

    private static void leavePool(GameServer s, long uid) {
        for (LinkedHashSet<Long> pool : s.matchPool.values()) {
            pool.remove(uid);
        }
    }

    // ---- teams ----

    private static IKXDPkGameProto createTeam(GameServer s, Call c) {
        CreateTeamReq req = request(c).create_team_req;
        Game game = s.games.get(req.game_id);
        long code = game == null ? GAME_NOT_FOUND : s.teamOf(c.uid) != null ? IN_TEAM : 0;
        IKXDPkGameProto.Builder b = answer(c, code, IKXDPKGameUri.kUriCreateTeamRes);
        if (code != 0) {
            return b.build();
        }
        Team t = new Team(s.newId("team"), game.gid);
        t.template = req.team_template == null ? 0 : req.team_template;
        t.gold = Boolean.TRUE.equals(req.is_gold);
        t.members.add(c.uid);
        s.teams.put(t.id, t);
        User me = s.user(c.uid);
        me.nick = or(req.nick, me.nick);
        me.avatar = or(req.avatar, me.avatar);
        return b.create_team_res(new CreateTeamRes.Builder().game_id(t.gid).team_template(t.template).team_id(t.id)
                .player_number(size(s, t)).heartbeat_interval_seconds(s.heartbeatSeconds).build()).build();
    }

    private static IKXDPkGameProto joinTeam(GameServer s, Call c) {
        JoinTeamReq req = request(c).join_team_req;
        Team t = s.teams.get(req.team_id);
        long inviter = req.invite_uid == null ? 0 : req.invite_uid;
        long code = t == null ? TEAM_INVALID
                : t.members.contains(c.uid) ? 0
                : t.matching ? TEAM_STARTED
                : t.members.size() >= size(s, t) ? TEAM_FULL
                : inviter != 0 && !t.members.contains(inviter) ? INVITER_LEFT
                : s.teamOf(c.uid) != null ? IN_TEAM : 0;
        IKXDPkGameProto.Builder b = answer(c, code, IKXDPKGameUri.kUriJoinTeamRes);
        if (code != 0) {
            return b.build();
        }
        enterTeam(s, t, c.uid);
        return b.join_team_res(new JoinTeamRes.Builder().game_id(t.gid).team_template(t.template).team_id(t.id)
                .player_number(size(s, t)).heartbeat_interval_seconds(s.heartbeatSeconds)
                .can_play(canPlay(s, t)).players(players(t)).build()).build();
    }

    static void enterTeam(GameServer s, Team t, long uid) {
        if (t == null || t.members.contains(uid)) {
            return;
        }
        t.members.add(uid);
        notifyChanged(s, t, uid);
    }

    private static IKXDPkGameProto leaveTeam(GameServer s, Call c) {
        Team t = s.teams.get(request(c).leave_team_req.team_id);
        if (t == null || !t.members.remove(c.uid)) {
            return answer(c, TEAM_INVALID, IKXDPKGameUri.kUriLeaveTeamRes).build();
        }
        t.matching = false;
        if (t.members.isEmpty()) {
            s.teams.remove(t.id);
        } else {
            notifyChanged(s, t, c.uid);
        }
        return answer(c, 0, IKXDPKGameUri.kUriLeaveTeamRes).leave_team_res(new LeaveTeamRes.Builder().build()).build();
    }

    private static IKXDPkGameProto teamInfo(GameServer s, Call c) {
        Team t = s.teamOf(c.uid);
        IKXDPkGameProto.Builder b = answer(c, t == null ? TEAM_INVALID : 0, IKXDPKGameUri.kUriTeamGetTeamInfoRes);
        if (t == null) {
            return b.build();
        }
        return b.team_get_team_info_res(new TeamGetTeamInfoRes.Builder().game_id(t.gid).team_id(t.id)
                .team_template(t.template).player_number(size(s, t)).heartbeat_interval_seconds(s.heartbeatSeconds)
                .is_matching(t.matching).can_play(canPlay(s, t)).players(players(t)).build()).build();
    }

    /** Starts the team's match; a full team (or one started with b_start) gets a game room at once. */
    private static IKXDPkGameProto teamMatch(GameServer s, Call c) {
        TeamMatchReq req = request(c).team_match_req;
        Team t = s.teams.get(req.team_id);
        if (t == null || !t.members.contains(c.uid)) {
            return answer(c, TEAM_INVALID, IKXDPKGameUri.kUriTeamMatchRes).build();
        }
        t.matching = true;
        t.gold = Boolean.TRUE.equals(req.is_gold);
        push(s, t, c.uid, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriTeamMatchStartNotify).team_match_start_notify(
                new TeamMatchStartNotify.Builder().game_id(t.gid).team_id(t.id).team_template(t.template).build()));
        if (canPlay(s, t) || Boolean.TRUE.equals(req.b_start)) {
            Game game = s.games.get(t.gid);
            Room room = new Room(s.newId("room"), t.gid, game == null ? "" : game.url);
            room.players.addAll(t.members);
            s.rooms.put(room.id, room);
            t.roomId = room.id;
            t.matching = false;
            push(s, t, 0, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriTeamMatchNotify).team_match_notify(
                    new TeamMatchNotify.Builder().game_id(t.gid).team_id(t.id).team_template(t.template).room_id(room.id)
                            .url(room.url).is_gold(t.gold).players(players(t)).build()));
        }
        return answer(c, 0, IKXDPKGameUri.kUriTeamMatchRes).team_match_res(
                new TeamMatchRes.Builder().is_gold(t.gold).build()).build();
    }

    private static IKXDPkGameProto teamMatchCancel(GameServer s, Call c) {
        Team t = s.teams.get(request(c).team_match_cancel_req.team_id);
        if (t == null || !t.members.contains(c.uid)) {
            return answer(c, TEAM_INVALID, IKXDPKGameUri.kUriTeamMatchCancelRes).build();
        }
        t.matching = false;
        push(s, t, c.uid, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriTeamMatchCancelNotify).team_match_cancel_notify(
                new TeamMatchCancelNotify.Builder().game_id(t.gid).team_id(t.id).team_template(t.template)
                        .cancel_user(new UserInfo.Builder().uid(c.uid).seat_number(t.members.indexOf(c.uid)).build()).build()));
        return answer(c, 0, IKXDPKGameUri.kUriTeamMatchCancelRes).team_match_cancel_res(
                new TeamMatchCancelRes.Builder().build()).build();
    }

    private static IKXDPkGameProto changeTemplate(GameServer s, Call c) {
        TeamChangeTemplateReq req = request(c).team_change_template_req;
        Team t = s.teams.get(req.team_id);
        if (t == null || !t.members.contains(c.uid) || t.matching) {
            return answer(c, t == null ? TEAM_INVALID : TEAM_STARTED, IKXDPKGameUri.kUriTeamChangeTemplateRes).build();
        }
        t.template = req.target_template == null ? t.template : req.target_template;
        notifyChanged(s, t, c.uid);
        return answer(c, 0, IKXDPKGameUri.kUriTeamChangeTemplateRes).build();
    }

    /** The game room the caller's team was matched into. */
    private static IKXDPkGameProto gameInfo(GameServer s, Call c) {
        Team t = s.teamOf(c.uid);
        Room room = t == null || t.roomId == null ? null : s.rooms.get(t.roomId);
        IKXDPkGameProto.Builder b = answer(c, room == null ? TEAM_INVALID : 0, IKXDPKGameUri.kUriTeamGetGameInfoRes);
        if (room == null) {
            return b.build();
        }
        return b.team_get_game_info_res(new TeamGetGameInfoRes.Builder().game_id(t.gid).room_id(room.id)
                .team_template(t.template).url(room.url).players(players(t)).build()).build();
    }

    /** Pushes a team notify to every member but skip (0: to all). */
    static void push(GameServer s, Team t, long skip, IKXDPkGameProto.Builder notify) {
        IKXDPkGameProto proto = notify.header(new common.Header.Builder().sname(GameServer.SERVICE_PKGAME).code(0L).build()).build();
        for (long m : new ArrayList<>(t.members)) {
            if (m != skip) {
                s.push(m, GameServer.SERVICE_PKGAME, proto);
            }
        }
    }

    /** Tells every member but the one who caused it how the team looks now. */
    private static void notifyChanged(GameServer s, Team t, long cause) {
        TeamChangeNotify n = new TeamChangeNotify.Builder().game_id(t.gid).team_id(t.id).team_template(t.template)
                .player_number(size(s, t)).can_play(canPlay(s, t)).players(players(t)).build();
        for (long m : t.members) {
            if (m != cause) {
                s.push(m, GameServer.SERVICE_PKGAME, new IKXDPkGameProto.Builder()
                        .header(new common.Header.Builder().sname(GameServer.SERVICE_PKGAME).code(0L).build())
                        .uri(IKXDPKGameUri.kUriTeamChangeNotify).team_change_notify(n).build());
            }
        }
    }

    static int size(GameServer s, Team t) {
        Game g = s.games.get(t.gid);
        return g == null ? 2 : g.players(t.template);
    }

    static boolean canPlay(GameServer s, Team t) {
        return t.members.size() >= size(s, t);
    }

    static List<UserInfo> players(Team t) {
        List<UserInfo> list = new ArrayList<>();
        for (int i = 0; i < t.members.size(); i++) {
            list.add(new UserInfo.Builder().uid(t.members.get(i)).seat_number(i).b_captain(i == 0).build());
        }
        return list;
    }

    private static String or(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }
}
