// Stand-in for the game server: in-process state (users, games, match pool, rooms, teams, scores) that answers the requests ProtoManager hands over and pushes notifies.
package gameserver;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import common.ERet;
import common.Header;
import ikxd.gameresult.PKWinStreakPush;
import ikxd.gameresult.PushProto;
import ikxd.gameresult.PushResultUri;
import net.ihago.bbs.srv.game.VideoData;
import net.ihago.bbs.srv.mgr.ShareGameVideoReq;
import net.ihago.bbs.srv.mgr.ShareGameVideoRes;
import okio.ByteString;

public final class GameServer {
    public static final String SERVICE_PKGAME = "ikxd_pkgame_d";
    public static final String SERVICE_GAME = "ikxd_game";

    private static final GameServer INSTANCE = new GameServer();

    public static GameServer getInstance() {
        return INSTANCE;
    }

    /** Where pushes go outside a request (ProtoManager delivers those for its own account). */
    public interface Pusher {
        void push(Push push);
    }

    /** A request handler: returns the answer, sets {@link Call#code}, or throws to refuse the request. */
    interface Handler {
        Message handle(Call call) throws Exception;
    }

    public static final class Push {
        public final long uid;
        public final String service;
        public final Class<? extends Message> type;
        public final byte[] body;

        Push(long uid, String service, Message message) {
            this.uid = uid;
            this.service = service;
            this.type = message.getClass();
            this.body = message.encode();
        }
    }

    public static final class Reply {
        public final boolean refused;
        public final long code;
        public final String msg;
        public final Class<? extends Message> type;
        public final byte[] body;
        public final List<Push> pushes;

        Reply(boolean refused, long code, String msg, Message answer, List<Push> pushes) {
            this.refused = refused;
            this.code = code;
            this.msg = msg;
            this.type = answer == null ? null : answer.getClass();
            this.body = answer == null ? null : answer.encode();
            this.pushes = pushes;
        }
    }

    /** One request being handled. */
    static final class Call {
        final long uid;
        final Message request;
        long code;
        String msg = "";

        Call(long uid, Message request) {
            this.uid = uid;
            this.request = request;
        }

        /** The request's header echoed back with the answer code. */
        Header header(long answerCode) {
            code = answerCode;
            Header h = (Header) field(request, "header");
            return (h == null ? new Header.Builder() : h.newBuilder()).code(answerCode).msg(msg).build();
        }
    }

    public static final class User {
        public final long uid;
        public String nick = "";
        public String avatar = "";
        public int sex;
        public boolean ai;
        /** Signed in on some client (friend lists show it). */
        public boolean online;
        /** The user's last 1v1 match request asked for a gold game (the match notify says so). */
        public boolean gold;
        public int winStreak;
        public final Set<Long> friends = new LinkedHashSet<>();
        /** Official accounts the user subscribed to, and those of them set to do-not-disturb. */
        public final Set<String> subAccounts = new LinkedHashSet<>();
        public final Set<String> quietSubAccounts = new LinkedHashSet<>();
        /** Game videos the user shared. */
        public final List<VideoData> videos = new ArrayList<>();

        User(long uid) {
            this.uid = uid;
        }
    }

    public static final class Game {
        public final String gid;
        public String url = "";
        public boolean maintain;
        public int recomThreshold;
        public boolean recomOnExit;
        public final Map<Integer, Integer> templates = new HashMap<>();
        /** The game's package (GameDataHandlers): url, md5, version; offered for pre-download; newly published. */
        public String pkgUrl = "", pkgMd5 = "", pkgVer = "";
        public boolean preload, firstPublish;

        Game(String gid) {
            this.gid = gid;
        }

        public int players(int template) {
            Integer n = templates.get(template);
            return n == null ? 2 : n;
        }
    }

    public static final class Room {
        public final String id;
        public final String gid;
        public final String url;
        public final List<Long> players = new ArrayList<>();

        Room(String id, String gid, String url) {
            this.id = id;
            this.gid = gid;
            this.url = url;
        }
    }

    public static final class Team {
        public final String id;
        public final String gid;
        public int template;
        public boolean gold;
        public boolean matching;
        public String roomId;
        /** The game room a play-again team came from; the user a chat invite team waits for. */
        public String againOf;
        public long invitee;
        public final List<Long> members = new ArrayList<>();

        Team(String id, String gid) {
            this.id = id;
            this.gid = gid;
        }
    }

    final Map<Long, User> users = new HashMap<>();
    final Map<String, Game> games = new HashMap<>();
    final Map<String, LinkedHashSet<Long>> matchPool = new HashMap<>();
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Team> teams = new LinkedHashMap<>();
    public long heartbeatSeconds = 3;
    /** Games' official accounts: game id to sub-account id. */
    public final Map<String, String> officialAccounts = new HashMap<>();
    /** The keys of the requests handled, in order. */
    public final List<String> received = new ArrayList<>();

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Set<String> refused = new HashSet<>();
    private Pusher pusher;
    private List<Push> collecting;
    private int nextId;

    private GameServer() {
        PkGameHandlers.register(this);
        FriendHandlers.register(this);
        MessageHandlers.register(this);
        RecomHandlers.register(this);
        TeamHandlers.register(this);
        GameDataHandlers.register(this);
        GameProxyHandlers.register(this);
        PkInviteHandlers.register(this);
        ResultHandlers.register(this);
        MplHandlers.register(this);
        GrowthHandlers.register(this);
        // the connection proxy: joining a game room the server holds (kRetErrNotFound for any other)
        on(ikxd.cproxy.CProxy.class, ikxd.cproxy.Uri.kUriJoinRoomReq, c -> {
            ikxd.cproxy.CProxy p = (ikxd.cproxy.CProxy) c.request;
            boolean found = p.join_room_req != null && rooms.containsKey(p.join_room_req.room_id);
            return new ikxd.cproxy.CProxy.Builder().header(c.header(found ? 0 : ERet.kRetErrNotFound.getValue()))
                    .uri(ikxd.cproxy.Uri.kUriJoinRoomRes).build();
        });
        // the post service: a shared game video is kept for its user; one without a video URL is refused
        on(ShareGameVideoReq.class, null, c -> {
            VideoData video = ((ShareGameVideoReq) c.request).data;
            if (video == null || video.url == null || video.url.isEmpty()) {
                throw new IllegalArgumentException("no video url");
            }
            user(c.uid).videos.add(video);
            return new ShareGameVideoRes();
        });
    }

    void on(Class<? extends Message> type, Enum<?> uri, Handler handler) {
        handlers.put(type.getSimpleName() + (uri == null ? "" : "/" + uri.name()), handler);
    }

    public synchronized void setPusher(Pusher pusher) {
        this.pusher = pusher;
    }

    /** Decodes a request of the given type, dispatches it by type (and uri) and answers. */
    public synchronized Reply handle(long uid, Class<? extends Message> type, byte[] body) {
        Message request;
        try {
            request = ProtoAdapter.get(type).decode(body);
        } catch (Exception e) {
            return new Reply(true, ERet.kRetErrParameter.getValue(), "undecodable " + type.getSimpleName(), null, null);
        }
        String key = key(request);
        received.add(key);
        Handler handler = handlers.get(key);
        if (handler == null || refused.contains(key)) {
            return new Reply(true, ERet.kRetErrUnknownUri.getValue(), "refused " + key, null, null);
        }
        Call call = new Call(uid, request);
        List<Push> pushes = new ArrayList<>();
        collecting = pushes;
        try {
            Message answer = handler.handle(call);
            // pushes to other users go out at once (over their own connections); the caller's follow its answer
            List<Push> own = new ArrayList<>();
            for (Push p : pushes) {
                if (p.uid == uid) {
                    own.add(p);
                } else if (pusher != null) {
                    pusher.push(p);
                }
            }
            return new Reply(false, call.code, call.msg, answer, own);
        } catch (Exception e) {
            pushes.clear();
            return new Reply(true, ERet.kRetErrParameter.getValue(), key + ": " + e, null, null);
        } finally {
            collecting = null;
        }
    }

    static String key(Message request) {
        Object uri = field(request, "uri");
        return request.getClass().getSimpleName() + (uri instanceof Enum ? "/" + ((Enum<?>) uri).name() : "");
    }

    static Object field(Message m, String name) {
        try {
            return m.getClass().getField(name).get(m);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Pushes a notify to a user: after the answer when raised by a request, else right away. */
    public synchronized void push(long uid, String service, Message message) {
        Push push = new Push(uid, service, message);
        if (collecting != null) {
            collecting.add(push);
        } else if (pusher != null) {
            pusher.push(push);
        }
    }

    // ---- state that a host or test seeds ----

    public synchronized User user(long uid) {
        User u = users.get(uid);
        if (u == null) {
            u = new User(uid);
            users.put(uid, u);
        }
        return u;
    }

    public synchronized Game addGame(String gid, String url) {
        Game g = new Game(gid);
        g.url = url;
        games.put(gid, g);
        return g;
    }

    public synchronized Game game(String gid) {
        return games.get(gid);
    }

    public synchronized void addFriend(long a, long b) {
        user(a).friends.add(b);
        user(b).friends.add(a);
    }

    /** A request key the server answers with an error. */
    public synchronized void refuse(String key) {
        refused.add(key);
    }

    /** Puts a user into the match pool of a game; matches them with anyone waiting there. */
    public synchronized void addToMatchPool(String gid, long uid) {
        PkGameHandlers.enterPool(this, gid, uid);
    }

    public synchronized boolean isWaiting(String gid, long uid) {
        Set<Long> pool = matchPool.get(gid);
        return pool != null && pool.contains(uid);
    }

    public synchronized Room roomOf(long uid) {
        for (Room r : rooms.values()) {
            if (r.players.contains(uid)) {
                return r;
            }
        }
        return null;
    }

    public synchronized Team teamOf(long uid) {
        for (Team t : teams.values()) {
            if (t.members.contains(uid)) {
                return t;
            }
        }
        return null;
    }

    /** A user joins a team (as if from another client); the members get a team change notify. */
    public synchronized void joinTeam(String teamId, long uid) {
        PkGameHandlers.enterTeam(this, teams.get(teamId), uid);
    }

    /** The server forgets a team (it expired): its members' heartbeats fail from then on. */
    public synchronized void dropTeam(String teamId) {
        teams.remove(teamId);
    }

    /** Sets a user's winning streak and pushes it to them. */
    public synchronized void setWinStreak(long uid, int count) {
        user(uid).winStreak = count;
        PKWinStreakPush data = new PKWinStreakPush.Builder().win_streak_count(count).build();
        push(uid, SERVICE_GAME, new PushProto.Builder().header(new Header.Builder().code(0L).build())
                .uri(PushResultUri.kPKWinStreakPush).data(ByteString.of(data.encode())).build());
    }

    public synchronized void reset() {
        users.clear();
        games.clear();
        matchPool.clear();
        rooms.clear();
        teams.clear();
        refused.clear();
        officialAccounts.clear();
        received.clear();
        heartbeatSeconds = 3;
        PkInviteHandlers.reset();
        MplHandlers.reset();
        GrowthHandlers.reset();
    }

    String newId(String prefix) {
        return prefix + "-" + (++nextId);
    }
}
