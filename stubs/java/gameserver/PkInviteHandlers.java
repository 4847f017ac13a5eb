// Stand-in for the game server's PK invites: IM PK invites (invite, accept/refuse, cancel, check, time-out) and match-pool invites, held in state until answered.
package gameserver;

import java.util.HashMap;
import java.util.Map;

import gameserver.GameServer.Call;
import gameserver.GameServer.Game;
import gameserver.GameServer.Room;
import gameserver.GameServer.User;
import ikxd.pkgame.AcceptMatchInviteNotify;
import ikxd.pkgame.AcceptMatchInviteReq;
import ikxd.pkgame.CancelMatchInviteNotify;
import ikxd.pkgame.GameDownloadFinishRes;
import ikxd.pkgame.IKXDPKGameUri;
import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.MatchInviteNotify;
import ikxd.pkgame.PPKGameImPkCheckRes;
import ikxd.pkgame.PPkGameImPkAcceptNotify;
import ikxd.pkgame.PPkGameImPkAcceptReq;
import ikxd.pkgame.PPkGameImPkAcceptRes;
import ikxd.pkgame.PPkGameImPkCancelNotify;
import ikxd.pkgame.PPkGameImPkCancelRes;
import ikxd.pkgame.PPkGameImPkNotify;
import ikxd.pkgame.PPkGameImPkReq;
import ikxd.pkgame.PPkGameImPkRes;
import ikxd.pkgame.PkResource;
import okio.ByteString;

public final class PkInviteHandlers {
    /** The invite is gone: answered, cancelled, timed out, or not addressed to the caller. */
    public static final long INVITE_INVALID = 1020;
    /** Seconds an IM PK invite is held; a host or test may change it. */
    public static long timeoutSeconds = 30;

    static final class Invite {
        final String id;
        final String gid;
        final long from;
        final long to;
        int fromType;
        boolean gold;
        long time;
        boolean download;

        Invite(String id, String gid, long from, long to) {
            this.id = id;
            this.gid = gid;
            this.from = from;
            this.to = to;
        }
    }

    private static final Map<String, Invite> IM = new HashMap<>();
    private static final Map<String, Invite> MATCH = new HashMap<>();
    /** Where a match-invited user waited: back there when the invite fails. */
    private static final Map<Long, String> POOL_OF = new HashMap<>();

    private PkInviteHandlers() {
    }

    static void register(GameServer s) {
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriIKXDPkGameImPkReq, c -> imInvite(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriIKXDPkGameImPkAcceptReq, c -> imAnswer(s, c));
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriIKXDPkGameImPkCancelReq, c -> {
            long code = imCancel(s, c.uid, request(c).im_pk_cancel_req.pk_id);
            return answer(c, code, IKXDPKGameUri.kUriIKXDPkGameImPkCancelRes).im_pk_cancel_res(new PPkGameImPkCancelRes()).build();
        });
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriIKXDPKGameImPkCheckReq, c -> answer(c, 0, IKXDPKGameUri.kUriIKXDPKGameImPkCheckRes)
                .im_pk_check_res(new PPKGameImPkCheckRes.Builder().b_valid(live(IM.get(request(c).im_pk_check_req.pk_id))).build()).build());
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriAcceptMatchInviteReq, c -> {
            AcceptMatchInviteReq req = request(c).accept_match_invite_req;
            return answer(c, matchAnswer(s, c.uid, req.invite_id, true, Boolean.TRUE.equals(req.need_download)),
                    IKXDPKGameUri.kUriAcceptMatchInviteRes).build();
        });
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriRejectMatchInviteReq, c -> answer(c,
                matchAnswer(s, c.uid, request(c).reject_match_invite_req.invite_id, false, false), IKXDPKGameUri.kUriRejectMatchInviteRes).build());
        s.on(IKXDPkGameProto.class, IKXDPKGameUri.kUriGameDownloadFinishReq, c -> {
            Invite i = MATCH.get(request(c).game_download_finish_req.invite_id);
            boolean ok = i != null && i.to == c.uid && i.download;
            if (ok) {
                startMatched(s, i);
            }
            return answer(c, ok ? 0 : INVITE_INVALID, IKXDPKGameUri.kUriGameDownloadFinishRes)
                    .game_download_finish_res(new GameDownloadFinishRes()).build();
        });
    }

    static void reset() {
        IM.clear();
        MATCH.clear();
        POOL_OF.clear();
        timeoutSeconds = 30;
    }

    private static IKXDPkGameProto.Builder answer(Call c, long code, IKXDPKGameUri uri) {
        return new IKXDPkGameProto.Builder().header(c.header(code)).uri(uri);
    }

    private static IKXDPkGameProto request(Call c) {
        return (IKXDPkGameProto) c.request;
    }

    private static void push(GameServer s, long to, IKXDPkGameProto.Builder notify) {
        s.push(to, GameServer.SERVICE_PKGAME, notify.header(new common.Header.Builder()
                .sname(GameServer.SERVICE_PKGAME).code(0L).build()).build());
    }

    private static boolean live(Invite i) {
        return i != null && System.currentTimeMillis() < i.time + timeoutSeconds * 1000;
    }

    // ---- IM PK invites ----

    private static IKXDPkGameProto imInvite(GameServer s, Call c) {
        PPkGameImPkReq req = request(c).im_pk_req;
        Game game = s.games.get(req.game_id);
        long target = req.target_uid == null ? 0 : req.target_uid;
        long code = game == null ? PkGameHandlers.GAME_NOT_FOUND : game.maintain ? PkGameHandlers.GAME_MAINTAIN
                : target == 0 || target == c.uid ? INVITE_INVALID : 0;
        IKXDPkGameProto.Builder b = answer(c, code, IKXDPKGameUri.kUriIKXDPkGameImPkRes);
        PPkGameImPkRes.Builder res = new PPkGameImPkRes.Builder().from_type(req.from_type).game_id(req.game_id)
                .target_uid(target).is_gold(Boolean.TRUE.equals(req.is_gold)).timeout(timeoutSeconds).pk_id("").req_time(0L);
        if (code == 0) {
            User me = s.user(c.uid);
            me.nick = req.my_nick == null || req.my_nick.isEmpty() ? me.nick : req.my_nick;
            me.avatar = req.my_pic_url == null || req.my_pic_url.isEmpty() ? me.avatar : req.my_pic_url;
            Invite i = imInvite(s, c.uid, target, game.gid, req.from_type == null ? 0 : req.from_type, Boolean.TRUE.equals(req.is_gold));
            res.pk_id(i.id).req_time(i.time / 1000);
        }
        return b.im_pk_res(res.build()).build();
    }

    private static Invite imInvite(GameServer s, long from, long to, String gid, int fromType, boolean gold) {
        Invite i = new Invite(s.newId("pk"), gid, from, to);
        i.fromType = fromType;
        i.gold = gold;
        i.time = System.currentTimeMillis();
        IM.put(i.id, i);
        push(s, to, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriIKXDPkGameImPkNotify).im_pk_notify(new PPkGameImPkNotify.Builder()
                .from_type(fromType).game_id(gid).pk_id(i.id).source_uid(from).build()));
        return i;
    }

    /** Another client (uid) invites a user to a PK from chat; returns the pk id. */
    public static String imInvite(long from, long to, String gid) {
        GameServer s = GameServer.getInstance();
        synchronized (s) {
            return imInvite(s, from, to, gid, 0, false).id;
        }
    }

    /** Another client answers an IM PK invite sent to it; returns the answer code. */
    public static long imAnswer(long uid, String pkId, boolean accept) {
        GameServer s = GameServer.getInstance();
        synchronized (s) {
            return answerIm(s, uid, pkId, accept, null);
        }
    }

    /** Another client cancels an IM PK invite it sent; returns the answer code. */
    public static long imCancel(long uid, String pkId) {
        GameServer s = GameServer.getInstance();
        synchronized (s) {
            return imCancel(s, uid, pkId);
        }
    }

    private static IKXDPkGameProto imAnswer(GameServer s, Call c) {
        PPkGameImPkAcceptReq req = request(c).im_pk_accept_req;
        Invite i = IM.get(req.pk_id);
        Room[] room = new Room[1];
        long code = answerIm(s, c.uid, req.pk_id, Boolean.TRUE.equals(req.accept), room);
        User me = s.user(c.uid);
        me.nick = req.my_nick == null || req.my_nick.isEmpty() ? me.nick : req.my_nick;
        PPkGameImPkAcceptRes.Builder res = new PPkGameImPkAcceptRes.Builder().accept(code == 0 && Boolean.TRUE.equals(req.accept))
                .pk_id(req.pk_id).gameid(i == null ? "" : i.gid).from_type(i == null ? 0 : i.fromType)
                .invite_uid(i == null ? 0L : i.from).is_gold(i != null && i.gold).resource(resource(room[0]));
        return answer(c, code, IKXDPKGameUri.kUriIKXDPkGameImPkAcceptRes).im_pk_accept_res(res.build()).build();
    }

    private static long answerIm(GameServer s, long uid, String pkId, boolean accept, Room[] out) {
        Invite i = IM.get(pkId);
        if (i == null || i.to != uid) {
            return INVITE_INVALID;
        }
        IM.remove(pkId);
        if (!live(i)) {
            return INVITE_INVALID;
        }
        Room room = null;
        if (accept) {
            Game game = s.games.get(i.gid);
            room = new Room(s.newId("room"), i.gid, game == null ? "" : game.url);
            room.players.add(i.from);
            room.players.add(i.to);
            s.rooms.put(room.id, room);
        }
        if (out != null) {
            out[0] = room;
        }
        push(s, i.from, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriIKXDPKGameImPkAcceptNotify).im_pk_accept_notify(
                new PPkGameImPkAcceptNotify.Builder().from_type(i.fromType).accept(accept).pk_id(i.id).accept_uid(uid)
                        .gameid(i.gid).refuse_type(accept ? 0 : 1).resource(resource(room)).is_gold(i.gold).build()));
        return 0;
    }

    private static long imCancel(GameServer s, long uid, String pkId) {
        Invite i = IM.get(pkId);
        if (i == null || i.from != uid) {
            return INVITE_INVALID;
        }
        IM.remove(pkId);
        push(s, i.to, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriIKXDPkGameImPkCancelNotify)
                .im_pk_cancel_notify(new PPkGameImPkCancelNotify.Builder().pk_id(pkId).build()));
        return 0;
    }

    private static PkResource resource(Room room) {
        return room == null ? new PkResource.Builder().roomId("").url("").token(ByteString.EMPTY).info_payload("").build()
                : new PkResource.Builder().roomId(room.id).url(room.url).token(ByteString.encodeUtf8(room.id)).info_payload("").build();
    }

    public static synchronized boolean hasImInvite(String pkId) {
        return IM.containsKey(pkId);
    }

    // ---- match-pool invites ----

    /** The server invites a waiting user (invitee) to play the inviter's game; both leave their pools until it is answered. */
    public static String matchInvite(String gid, long inviter, long invitee) {
        GameServer s = GameServer.getInstance();
        synchronized (s) {
            Invite i = new Invite(s.newId("invite"), gid, inviter, invitee);
            MATCH.put(i.id, i);
            for (long uid : new long[]{inviter, invitee}) {
                s.matchPool.forEach((g, pool) -> {
                    if (pool.remove(uid)) {
                        POOL_OF.put(uid, g);
                    }
                });
            }
            User from = s.user(inviter);
            Game game = s.games.get(gid);
            MatchInviteNotify n = new MatchInviteNotify.Builder().invite_id(i.id).game_id(gid).game_ver(game == null ? 0L : 1L)
                    .inviter_uid(inviter).invitee_uid(invitee).inviter_nick(from.nick).inviter_sex((long) from.sex)
                    .inviter_avatar(from.avatar).build();
            push(s, inviter, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriMatchInviteNotify).match_invite_notify(n));
            push(s, invitee, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriMatchInviteNotify).match_invite_notify(n));
            return i.id;
        }
    }

    /** True while a user waits on a match-pool invite (the match heartbeat keeps them). */
    static boolean inMatchInvite(long uid) {
        for (Invite i : MATCH.values()) {
            if (i.from == uid || i.to == uid) {
                return true;
            }
        }
        return false;
    }

    /** Another client (the invitee) answers a match-pool invite. */
    public static long matchAnswer(long uid, String inviteId, boolean accept) {
        GameServer s = GameServer.getInstance();
        synchronized (s) {
            return matchAnswer(s, uid, inviteId, accept, false);
        }
    }

    private static long matchAnswer(GameServer s, long uid, String inviteId, boolean accept, boolean download) {
        Invite i = MATCH.get(inviteId);
        if (i == null || i.to != uid || i.download) {
            return INVITE_INVALID;
        }
        if (!accept) {
            MATCH.remove(inviteId);
            CancelMatchInviteNotify n = new CancelMatchInviteNotify.Builder().invite_id(i.id).build();
            for (long p : new long[]{i.from, i.to}) {
                push(s, p, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriCancelMatchInviteNotify).cancel_match_invite_notify(n));
                String gid = POOL_OF.remove(p);
                if (gid != null) {
                    PkGameHandlers.enterPool(s, gid, p);
                }
            }
            return 0;
        }
        User to = s.user(uid);
        push(s, i.from, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriAcceptMatchInviteNotify).accept_match_invite_notify(
                new AcceptMatchInviteNotify.Builder().invite_id(i.id).inviter_uid(i.from).invitee_uid(uid).invitee_nick(to.nick)
                        .invitee_sex((long) to.sex).invitee_avatar(to.avatar).build()));
        i.download = download;
        if (!download) {
            startMatched(s, i);
        }
        return 0;
    }

    /** Both sides are ready: a room of the invite's game, and each gets the match notify. */
    private static void startMatched(GameServer s, Invite i) {
        MATCH.remove(i.id);
        POOL_OF.remove(i.from);
        POOL_OF.remove(i.to);
        Game game = s.games.get(i.gid);
        Room room = new Room(s.newId("room"), i.gid, game == null ? "" : game.url);
        room.players.add(i.from);
        room.players.add(i.to);
        s.rooms.put(room.id, room);
        PkGameHandlers.notifyMatched(s, room, i.to, i.from);
        PkGameHandlers.notifyMatched(s, room, i.from, i.to);
    }
}
