// Stand-in for the game server's MPL activity service: result pages ranked from the scores of each finished MPL room.
package gameserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import gameserver.GameServer.User;
import net.ihago.activity.srv.mpl.PkResult;
import net.ihago.activity.srv.mpl.ResultPageReq;
import net.ihago.activity.srv.mpl.ResultPageRes;
import net.ihago.activity.srv.mpl.SingleResult;

public final class MplHandlers {
    /** Scores of the players of each MPL room (room id to uid to score), as the games reported them. */
    private static final Map<String, Map<Long, Long>> SCORES = new HashMap<>();

    private MplHandlers() {
    }

    static void register(GameServer s) {
        s.on(ResultPageReq.class, null, c -> resultPage(s, (ResultPageReq) c.request));
    }

    /** A player's score in an MPL room. */
    public static synchronized void score(String roomId, long uid, long score) {
        SCORES.computeIfAbsent(roomId, k -> new LinkedHashMap<>()).put(uid, score);
    }

    static synchronized void reset() {
        SCORES.clear();
    }

    /** The asker's rank in the room with the player just above (the next goal) and just below (chasing). */
    private static synchronized ResultPageRes resultPage(GameServer s, ResultPageReq req) {
        Map<Long, Long> room = SCORES.getOrDefault(req.roomId, Map.of());
        List<Long> ranked = new ArrayList<>(room.keySet());
        ranked.sort((a, b) -> Long.compare(room.get(b), room.get(a)));
        int me = ranked.indexOf(req.uid);
        List<PkResult> pk = new ArrayList<>();
        List<SingleResult> single = new ArrayList<>();
        for (int i = Math.max(0, me - 1); me >= 0 && i <= Math.min(ranked.size() - 1, me + 1); i++) {
            User u = s.user(ranked.get(i));
            pk.add(new PkResult.Builder().uid(u.uid).nick(u.nick).avatar(u.avatar).score(room.get(u.uid)).rank(i + 1).build());
            single.add(new SingleResult.Builder().uid(u.uid).nick(u.nick).avatar(u.avatar).score(room.get(u.uid)).rank(i + 1).build());
        }
        return new ResultPageRes.Builder().pkResult(pk).singleResults(single).build();
    }
}
