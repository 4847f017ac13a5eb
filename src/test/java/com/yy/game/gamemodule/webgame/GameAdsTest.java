package com.yy.game.gamemodule.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.singlegame.SingleGamePlayContext;
import com.yy.hiyo.wallet.base.IAdService;
import com.yy.socialplatformbase.callback.IAdCallback;
import com.yy.socialplatformbase.data.AdEntity;
import com.yy.webgame.runtime.GameLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {
    /**
     * Set by startGame. Its received list records every message the app sent back to the game.
     */
    private GameLauncher game;

    /** The game asks for a banner ad; returns what the app answers the game for that call. */
    private JSONObject showBanner(long seqId, String json) throws Exception {
        return call(CocosProxyType.showBannerAd, seqId, json);
    }

    /** The game calls the app; returns what the app answers the game for that call. */
    private JSONObject call(CocosProxyType type, long seqId, String json) throws Exception {
        // answer() pairs the reply to the request by seqId, so calls within one test need distinct
        // seqIds or an earlier reply would match.
        game.callApp("gameCallApp", Map.of("context", "room1", "seqId", seqId, "event", type.getEvent(),
                "params", List.of(json)), 0);
        PlayGameTest.await(() -> answer(seqId) != null);
        return new JSONObject(String.valueOf(answer(seqId).get("data")));
    }

    private void startGame() throws Exception {
        ExampleHost.boot();
        // The ad game is registered with the server before it is joined, as WebGameTest shows that
        // unknown games fail to load.
        gameserver.GameServer.getInstance().addGame("ad1", "http://127.0.0.1/ad1");
        GameInfo info = PlayGameTest.installedGame(new GameInfo.Builder().gid("ad1").gname("Ad").gameMode(3));
        SingleGamePlayContext context = new SingleGamePlayContext.Builder(GameContextDef.JoinFrom.FROM_HOME).build();
        context.setGameInfo(info);
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        assertEquals(0, center.joinGame(info, context));
        // The engine is captured only once it exists and the center reports playing, because the
        // tests call into it right away.
        PlayGameTest.await(() -> GameLauncher.running() != null && center.isPlaying());
        game = GameLauncher.running();
    }

    /** An ad network that fills every ad: it shows the ad in the container it gets and the user watches it to the end. */
    private static final class FilledAds implements IAdService {
        /**
         * The containers are recorded in load order, so index 0 is the first banner shown and
         * index 1 the second.
         */
        final List<ViewGroup> containers = new ArrayList<>();

        public void loadAd(int adId, ViewGroup container, IAdCallback callback) {
            containers.add(container);
            callback.onAdLoadSuccess(new AdEntity());
            // Closing the rewarded video right after it loads stands for a full watch, so showAd
            // answers result 1.
            callback.onRewardedVideoClosed();
        }

        /**
         * Always true, so checkAdCache answers 1 once this service is installed.
         */
        public boolean hasAdCache(int adId) {
            return true;
        }

        public void cacheAd(int adId, IAdCallback callback) {
            callback.onAdLoadSuccess(new AdEntity());
        }

        public void cacheAd(int adId, int adType, IAdCallback callback) {
            callback.onAdLoadSuccess(new AdEntity());
        }

        public void setGameWinStreakTime(int winStreakCount) {
        }
    }

    private Map<?, ?> answer(long seqId) {
        for (Object[] m : game.received) {
            // Comparing through Long.valueOf matches by value; an Integer 1 would never equal a
            // Long 1.
            if ("appCallGame".equals(m[0]) && Long.valueOf(seqId).equals(((Map<?, ?>) m[1]).get("seqId"))) {
                return (Map<?, ?>) m[1];
            }
        }
        return null;
    }

    /** Banner ads in a running game: the ad service shows nothing, so the game hears the failure; a call without an ad id is refused. */
    @Test
    public void bannerAdInGame() throws Exception {
        startGame();

        // The default ad service fills nothing, so the game gets errCode -1 and a message naming
        // adid 7.
        JSONObject failed = showBanner(1, "{\"adUnitId\":7}");
        assertEquals(-1, failed.getInt("errCode"));
        assertTrue(failed.getString("errMsg"), failed.getString("errMsg").startsWith("load banner ad fail") && failed.getString("errMsg").contains("adid:7"));

        JSONObject noId = showBanner(2, "{}");
        assertEquals(-1, noId.getInt("errCode"));
        assertEquals("ad id is empty!", noId.getString("errMsg"));
    }

    /** Reward ads: with no ad the game's showAd hears the failure; with an ad that fills, the cache check and showAd hear success. */
    @Test
    public void rewardAdCallsAnswered() throws Exception {
        startGame();
        String ad = "{\"gid\":\"ad1\",\"localAdId\":5}";
        // Before FilledAds is installed, both the cache check and showAd answer 0, and showAd
        // echoes localAdId 5.
        assertEquals(0, call(CocosProxyType.checkAdCache, 1, ad).getInt("result"));
        JSONObject noAd = call(CocosProxyType.showAd, 2, ad);
        assertEquals(0, noAd.getInt("result"));
        assertEquals(5, noAd.getInt("localAdId"));

        // Only calls made after this point use FilledAds.
        ServiceManagerProxy.getServiceManager().setService(IAdService.class, (e, sm) -> new FilledAds());
        assertEquals(1, call(CocosProxyType.checkAdCache, 3, ad).getInt("result"));
        JSONObject shown = call(CocosProxyType.showAd, 4, ad);
        assertEquals(1, shown.getInt("result"));
        assertEquals("ad1", shown.getString("gid"));
    }

    /** A banner shown again after the game hid the last one is on screen. */
    @Test
    public void bannerShownAfterHide() throws Exception {
        startGame();
        FilledAds ads = new FilledAds();
        // The same instance is returned so the test can inspect the containers it was given.
        ServiceManagerProxy.getServiceManager().setService(IAdService.class, (e, sm) -> ads);
        assertEquals(0, showBanner(1, "{\"adUnitId\":7}").getInt("errCode"));
        assertTrue(ads.containers.get(0).isShown());
        // No reply is awaited for the hide, so the wait is on the container's visibility. It uses
        // seqId 2 so it cannot match the later show.
        game.callApp("gameCallApp", Map.of("context", "room1", "seqId", 2L, "event", CocosProxyType.hideBannerAd.getEvent(),
                "params", List.of("{}")), 0);
        PlayGameTest.await(() -> !ads.containers.get(0).isShown());
        assertFalse(ads.containers.get(0).isShown());

        assertEquals(0, showBanner(3, "{\"adUnitId\":7}").getInt("errCode"));
        // The second show loads into a new container, and that one must be on screen.
        assertTrue(ads.containers.get(1).isShown());
    }
}
