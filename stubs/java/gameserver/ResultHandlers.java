// Stand-in for the game server's team battle service: a player leaving a PK result page, told to the room's other players.
package gameserver;

import gameserver.GameServer.Room;
import net.ihago.channel.srv.teamBattle.ExitGameResultPageReq;
import net.ihago.channel.srv.teamBattle.ExitGameResultPageRes;
import net.ihago.channel.srv.teamBattle.ExitPage;
import net.ihago.channel.srv.teamBattle.TeamNotify;
import net.ihago.channel.srv.teamBattle.Uri;

public final class ResultHandlers {
    public static final String SERVICE_TEAM_BATTLE = "net.ihago.channel.srv.teamBattle";
    /** The caller was not a player of that room. */
    public static final long NOT_IN_ROOM = 3001;

    private ResultHandlers() {
    }

    static void register(GameServer s) {
        s.on(ExitGameResultPageReq.class, null, c -> {
            c.code = exit(s, c.uid, ((ExitGameResultPageReq) c.request).roomId);
            c.msg = c.code == 0 ? "" : "not in room";
            return new ExitGameResultPageRes();
        });
    }

    private static long exit(GameServer s, long uid, String roomId) {
        Room room = roomId == null ? null : s.rooms.get(roomId);
        if (room == null || !room.players.contains(uid)) {
            return NOT_IN_ROOM;
        }
        TeamNotify notify = new TeamNotify.Builder().uri(Uri.UriExitResultPageNotify)
                .exitPage(new ExitPage.Builder().roomId(roomId).exitUid(uid).build()).build();
        for (long p : room.players) {
            if (p != uid) {
                s.push(p, SERVICE_TEAM_BATTLE, notify);
            }
        }
        return 0;
    }
}
