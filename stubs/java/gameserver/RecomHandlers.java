// Stand-in for the game server's recommendation API: exit-recommendation rules and recommended games, answered from GameServer's games.
package gameserver;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer.Game;
import net.ihago.game.api.recommend.GetGameConfReq;
import net.ihago.game.api.recommend.GetGameConfRsp;
import net.ihago.game.api.recommend.GetRecommendGamesReq;
import net.ihago.game.api.recommend.GetRecommendGamesRsp;

final class RecomHandlers {
    private RecomHandlers() {
    }

    static void register(GameServer s) {
        s.on(GetGameConfReq.class, null, c -> {
            List<GetGameConfRsp.Option> options = new ArrayList<>();
            for (Game g : s.games.values()) {
                if (g.recomThreshold > 0) {
                    options.add(new GetGameConfRsp.Option.Builder().game_id(g.gid).threshold(g.recomThreshold)
                            .trigger_when_exist(g.recomOnExit).build());
                }
            }
            return new GetGameConfRsp.Builder().options(options).build();
        });
        s.on(GetRecommendGamesReq.class, null, c -> {
            String gid = ((GetRecommendGamesReq) c.request).game_id;
            List<String> ids = new ArrayList<>();
            for (Game g : s.games.values()) {
                if (!g.gid.equals(gid) && !g.maintain) {
                    ids.add(g.gid);
                }
            }
            return new GetRecommendGamesRsp.Builder().game_ids(ids).build();
        });
    }
}
