package com.yy.game.module.jscallappmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.yy.appbase.abtest.ABTestManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.game.ExampleHost;
import com.yy.game.download.GameDownloadUtils;
import com.yy.game.download.version.GameVersion;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.singlegame.SingleGamePlayContext;
import com.yy.webgame.runtime.GameLauncher;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GameCallAppTest {
    private GameLauncher game;

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ExampleHost.idle();
            Thread.sleep(10);
        }
        ExampleHost.idle();
    }

    /** The game calls the app with an event and one JSON argument; returns the app's answer to that call, or null. */
    private Map<?, ?> call(long seqId, CocosProxyType event, String json) throws InterruptedException {
        game.callApp("gameCallApp", Map.of("context", "room1", "seqId", seqId, "event", event.getEvent(), "params", List.of(json)), 0);
        await(() -> answer(seqId) != null);
        return answer(seqId);
    }

    private Map<?, ?> answer(long seqId) {
        for (Object[] m : game.received) {
            if ("appCallGame".equals(m[0]) && Long.valueOf(seqId).equals(((Map<?, ?>) m[1]).get("seqId"))) {
                return (Map<?, ?>) m[1];
            }
        }
        return null;
    }

    private Map<?, ?> lastNotify() {
        Map<?, ?> last = null;
        for (Object[] m : game.received) {
            last = "appNotifyGame".equals(m[0]) ? (Map<?, ?>) m[1] : last;
        }
        return last;
    }

    @Test
    public void runningGameCallsApp() throws Exception {
        ExampleHost.boot();
        GameInfo info = new GameInfo.Builder().gid("single1").gname("single1").gameMode(3).defLang("en").modulerVer("1").modulerMd5("m1").build();
        File pkg = new File(GameDownloadUtils.getGamePackagePath(info));
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), new byte[]{1});
        GameVersion.INSTANCE.saveGameVersion(info);
        await(() -> GameVersion.INSTANCE.isGameValid(info));
        SingleGamePlayContext context = new SingleGamePlayContext.Builder(GameContextDef.JoinFrom.FROM_HOME).build();
        context.setGameInfo(info);
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        assertEquals(0, center.joinGame(info, context));
        await(() -> GameLauncher.running() != null && center.isPlaying());
        game = GameLauncher.running();
        assertNotNull(game);

        Map<?, ?> guest = call(1, CocosProxyType.isLoginGuest, "{\"gameId\":\"single1\"}");
        assertEquals(CocosProxyType.isLoginGuestCallback.getEvent(), guest.get("event"));
        assertEquals("room1", guest.get("context"));
        JSONObject data = new JSONObject((String) guest.get("data"));
        assertEquals("single1", data.getString("gameId"));
        assertEquals(false, data.getBoolean("isGuest"));

        Map<?, ?> bad = call(2, CocosProxyType.isLoginGuest, "not json");
        assertEquals(-1, new JSONObject((String) bad.get("data")).getInt("code"));

        ABTestManager.getInstance().setABTestValue("layer1", new JSONObject("{\"group\":\"B\"}"));
        Map<?, ?> ab = call(3, CocosProxyType.getABTest, "{\"keys\":[\"layer1\",\"layer2\"]}");
        assertEquals(CocosProxyType.getABTestCallback.getEvent(), ab.get("event"));
        String abData = String.valueOf(ab.get("data"));
        assertTrue(abData, abData.contains("layer1") && abData.contains("group") && abData.contains("layer2"));

        int before = game.received.size();
        game.callApp("gameCallApp", Map.of("context", "room1", "seqId", 4L, "event", 987654, "params", List.of("{}")), 0);
        ExampleHost.idle();
        assertEquals(before, game.received.size());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_NETWORK_STATE_CHANGE));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        int event = CocosProxyType.onNetWorkStrengthChange.getEvent();
        game.callApp("registerAppNotify", Map.of("context", "room1", "extendId", 0L, "event", event), 0);
        app.sendBroadcast(new Intent("android.net.wifi.RSSI_CHANGED"));
        await(() -> lastNotify() != null && String.valueOf(lastNotify().get("data")).contains("-50"));
        assertEquals(event, lastNotify().get("event"));
        assertEquals(new JSONObject("{\"netWorkType\":1,\"dbm\":-50}").toString(), String.valueOf(lastNotify().get("data")));
    }
}
