package com.yy.game.gamemodule.pkgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.game.ExampleHost;
import com.yy.game.module.matchgame.ui.MatchGameWindow;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.Game2V2MatchContext;
import com.yy.hiyo.game.service.bean.GameContextDef;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: PK 2v2 match (TwoVsTwoMatchController): four players in the server's pool make one room of two teams. */
@RunWith(RobolectricTestRunner.class)
public class Pk2v2MatchTest {
    @Test
    public void fourPlayersMakeTwoTeams() {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        server.addGame("pk2v2", "http://127.0.0.1/pk2v2").templates.put(0, 4);
        GameInfo game = new GameInfo.Builder().gid("pk2v2").gname("Pk2v2").gameMode(7).playerCount(4).build();
        Game2V2MatchContext ctx = new Game2V2MatchContext(GameContextDef.JoinFrom.FROM_IM);

        ServiceManagerProxy.getService(IGameCenterService.class).matchGame(game, ctx, null);
        ExampleHost.idle();
        assertTrue(String.valueOf(PkMatchTest.current()), PkMatchTest.current() instanceof MatchGameWindow);
        assertTrue(server.isWaiting("pk2v2", ExampleHost.UID));

        server.addToMatchPool("pk2v2", 20002L);
        server.addToMatchPool("pk2v2", 20003L);
        ExampleHost.idle();
        assertTrue(server.isWaiting("pk2v2", ExampleHost.UID));
        server.addToMatchPool("pk2v2", 20004L);
        ExampleHost.idle();
        GameServer.Room room = server.roomOf(ExampleHost.UID);
        assertNotNull(room);
        assertEquals(4, room.players.size());
        assertEquals(room.id, ctx.getRoomId());
        assertTrue(PkMatchTest.current() instanceof MatchGameWindow);

    }
}
