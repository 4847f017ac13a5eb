package com.yy.game.gamemodule.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.singlegame.SingleGamePlayContext;
import com.yy.webgame.runtime.GameLauncher;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
    private GameLauncher game;

    /** The game asks for a banner ad; returns what the app answers the game for that call. */
    private JSONObject showBanner(long seqId, String json) throws Exception {
        game.callApp("gameCallApp", Map.of("context", "room1", "seqId", seqId, "event", CocosProxyType.showBannerAd.getEvent(),
                "params", List.of(json)), 0);
        PlayGameTest.await(() -> answer(seqId) != null);
        return new JSONObject(String.valueOf(answer(seqId).get("data")));
    }

    private Map<?, ?> answer(long seqId) {
        for (Object[] m : game.received) {
            if ("appCallGame".equals(m[0]) && Long.valueOf(seqId).equals(((Map<?, ?>) m[1]).get("seqId"))) {
                return (Map<?, ?>) m[1];
            }
        }
        return null;
    }

    /** Banner ads in a running game: the ad service shows nothing, so the game hears the failure; a call without an ad id is refused. */
    @Test
    public void bannerAdInGame() throws Exception {
        ExampleHost.boot();
        gameserver.GameServer.getInstance().addGame("ad1", "http://127.0.0.1/ad1");
        GameInfo info = PlayGameTest.installedGame(new GameInfo.Builder().gid("ad1").gname("Ad").gameMode(3));
        SingleGamePlayContext context = new SingleGamePlayContext.Builder(GameContextDef.JoinFrom.FROM_HOME).build();
        context.setGameInfo(info);
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        assertEquals(0, center.joinGame(info, context));
        PlayGameTest.await(() -> GameLauncher.running() != null && center.isPlaying());
        game = GameLauncher.running();

        JSONObject failed = showBanner(1, "{\"adUnitId\":7}");
        assertEquals(-1, failed.getInt("errCode"));
        assertTrue(failed.getString("errMsg"), failed.getString("errMsg").startsWith("load banner ad fail") && failed.getString("errMsg").contains("adid:7"));

        JSONObject noId = showBanner(2, "{}");
        assertEquals(-1, noId.getInt("errCode"));
        assertEquals("ad id is empty!", noId.getString("errMsg"));
    }
}
