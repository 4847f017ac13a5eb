// Stand-in for the game server's home game data service: the games offered for pre-download, answered from GameServer's games.
package gameserver;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer.Game;
import net.ihago.rec.srv.home.GameItemStatic;
import net.ihago.rec.srv.home.GetPreLoadGameReq;
import net.ihago.rec.srv.home.GetPreLoadGameRes;
import net.ihago.rec.srv.home.MultiModeInfo;
import net.ihago.rec.srv.home.PkgInfo;

final class GameDataHandlers {
    private GameDataHandlers() {
    }

    static void register(GameServer s) {
        s.on(GetPreLoadGameReq.class, null, c -> {
            List<GameItemStatic> items = new ArrayList<>();
            for (Game g : s.games.values()) {
                if (g.preload && !g.maintain) {
                    items.add(item(g));
                }
            }
            return new GetPreLoadGameRes.Builder().GStatics(items).build();
        });
    }

    static GameItemStatic item(Game g) {
        PkgInfo pkg = new PkgInfo.Builder().PkgURL(g.pkgUrl).MD5(g.pkgMd5).Ver(g.pkgVer).DevType(0L).DefLang("en")
                .GrayEnAble(false).YunGamePkgName("").build();
        return new GameItemStatic.Builder().GID(g.gid).Name(g.gid).BDesc("").KeyNoteDesc("").SURL("").RURL("")
                .Horizontal(false).RoomTemplate(0L).Pkg(pkg).Mode(1).SubMode(0).PCount(g.players(0)).VType(0)
                .Barrage(false).MinAppVer(0).MultiMode(new MultiModeInfo.Builder().build()).TTmpDyURL("")
                .TTmpStURL("").MinPCount(0L).TPreURL("").GoldDST(0L).GoldDET(0L).RuleBgURL("").BColor("")
                .ConType(0).IsAr(false).IsFirstLaunch(g.firstPublish).build();
    }
}
