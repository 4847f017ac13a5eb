// Stand-in for the game server's team invites from chat and team play-again, answered from GameServer's teams and rooms.
package gameserver;

import static gameserver.PkGameHandlers.answer;
import static gameserver.PkGameHandlers.canPlay;
import static gameserver.PkGameHandlers.players;
import static gameserver.PkGameHandlers.request;
import static gameserver.PkGameHandlers.size;

import gameserver.GameServer.Call;
import gameserver.GameServer.Game;
import gameserver.GameServer.Room;
import gameserver.GameServer.Team;
import ikxd.pkgame.IKXDPKGameUri;
import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.ImInviteCreateTeamReq;
import ikxd.pkgame.ImInviteCreateTeamRes;
import ikxd.pkgame.TeamImInviteAcceptNotify;
import ikxd.pkgame.TeamImInviteAcceptReq;
import ikxd.pkgame.TeamImInviteAcceptRes;
import ikxd.pkgame.TeamPlayAgainReq;
import ikxd.pkgame.TeamPlayAgainRes;

final class TeamHandlers {
    private TeamHandlers() {
    }

    static void register(GameServer s) {
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriImInviteCreateTeamReq, c -> inviteCreate(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriImCancelCreateTeamReq, c -> inviteCancel(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriTeamImInviteAcceptReq, c -> inviteAccept(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriTeamPlayAgainReq, c -> playAgain(s, c));
    }

    /** A team made for one chat invite: the inviter in it, waiting for the invitee. */
    private static IKXDPkGameProto inviteCreate(GameServer s, Call c) {
        ImInviteCreateTeamReq req = request(c).im_invite_create_team_req;
        Game game = s.games.get(req.game_id);
        long code = game == null ? PkGameHandlers.GAME_NOT_FOUND : s.teamOf(c.uid) != null ? PkGameHandlers.IN_TEAM : 0;
        IKXDPkGameProto.Builder b = answer(c, code, IKXDPKGameUri.kUriImInviteCreateTeamRes);
        if (code != 0) {
            return b.build();
        }
        Team t = new Team(s.newId("team"), game.gid);
        t.template = req.team_template == null ? 0 : req.team_template;
        t.invitee = req.target_uid == null ? 0 : req.target_uid;
        t.members.add(c.uid);
        s.teams.put(t.id, t);
        return b.im_invite_create_team_res(new ImInviteCreateTeamRes.Builder().game_id(t.gid).team_template(t.template)
                .team_id(t.id).build()).build();
    }

    /** The inviter takes the invite back: the team goes while no one else joined it. */
    private static IKXDPkGameProto inviteCancel(GameServer s, Call c) {
        Team t = s.teams.get(request(c).im_cancel_create_team_req.team_id);
        if (t == null || t.members.size() != 1 || t.members.get(0) != c.uid) {
            return answer(c, PkGameHandlers.TEAM_INVALID, IKXDPKGameUri.kUriImCancelCreateTeamRes).build();
        }
        s.teams.remove(t.id);
        return answer(c, 0, IKXDPKGameUri.kUriImCancelCreateTeamRes).build();
    }

    /** The invitee accepts (joins the team) or refuses; the inviter is told either way. */
    private static IKXDPkGameProto inviteAccept(GameServer s, Call c) {
        TeamImInviteAcceptReq req = request(c).team_im_invite_accept_req;
        Team t = s.teams.get(req.team_id);
        long inviter = req.invite_uid == null ? 0 : req.invite_uid;
        boolean accept = Boolean.TRUE.equals(req.accept);
        long code = t == null ? PkGameHandlers.TEAM_INVALID
                : !t.members.contains(inviter) ? PkGameHandlers.INVITER_LEFT
                : !accept || t.members.contains(c.uid) ? 0
                : t.matching || t.roomId != null ? PkGameHandlers.TEAM_STARTED
                : t.members.size() >= size(s, t) ? PkGameHandlers.TEAM_FULL
                : s.teamOf(c.uid) != null ? PkGameHandlers.IN_TEAM : 0;
        IKXDPkGameProto.Builder b = answer(c, code, IKXDPKGameUri.kUriTeamImInviteAcceptRes);
        if (code != 0) {
            return b.build();
        }
        if (accept) {
            PkGameHandlers.enterTeam(s, t, c.uid);
        }
        s.push(inviter, GameServer.SERVICE_PKGAME, new IKXDPkGameProto.Builder()
                .header(new common.Header.Builder().sname(GameServer.SERVICE_PKGAME).code(0L).build())
                .uri(IKXDPKGameUri.kUriTeamImInviteAcceptNotify).team_im_invite_accept_notify(new TeamImInviteAcceptNotify.Builder()
                        .game_id(t.gid).team_id(t.id).team_template(t.template).accept(accept).build()).build());
        return b.team_im_invite_accept_res(new TeamImInviteAcceptRes.Builder().team_id(t.id).team_template(t.template).build()).build();
    }

    /** A player of a finished game room asks to play again: the first one makes the room's new team, the others join it. */
    private static IKXDPkGameProto playAgain(GameServer s, Call c) {
        TeamPlayAgainReq req = request(c).team_play_again_req;
        Room room = req.room_id == null ? null : s.rooms.get(req.room_id);
        Team t = null;
        for (Team each : s.teams.values()) {
            if (room != null && room.id.equals(each.againOf)) {
                t = each;
            }
        }
        Team mine = s.teamOf(c.uid);
        long code = room == null || !room.players.contains(c.uid) ? PkGameHandlers.TEAM_INVALID
                : t != null && t.members.size() >= size(s, t) && !t.members.contains(c.uid) ? PkGameHandlers.TEAM_FULL : 0;
        IKXDPkGameProto.Builder b = answer(c, code, IKXDPKGameUri.kUriTeamPlayAgainRes);
        if (code != 0) {
            return b.build();
        }
        if (mine != null && mine != t) {
            mine.members.remove(c.uid);
            if (mine.members.isEmpty()) {
                s.teams.remove(mine.id);
            }
        }
        if (t == null) {
            t = new Team(s.newId("team"), room.gid);
            t.template = req.team_template == null ? 0 : req.team_template;
            t.againOf = room.id;
            s.teams.put(t.id, t);
        }
        PkGameHandlers.enterTeam(s, t, c.uid);
        return b.team_play_again_res(new TeamPlayAgainRes.Builder().game_id(t.gid).team_id(t.id).team_template(t.template)
                .player_number(size(s, t)).heartbeat_interval_seconds(s.heartbeatSeconds).can_play(canPlay(s, t))
                .players(players(t)).build()).build();
    }
}
