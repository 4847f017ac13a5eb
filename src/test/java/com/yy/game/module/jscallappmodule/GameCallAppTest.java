/*
 * Holds the helpers that the other game-call tests share, and tests calls the game makes by event
 * number. A numbered call goes out as "gameCallApp" with context, seqId, event and a one-element
 * params list. Its answer comes back as "appCallGame" carrying the same seqId, while pushed
 * updates arrive as "appNotifyGame". Received entries are arrays of type, payload map and tag, and
 * each lookup scans them from the start. startSingleGame and startIndieGame boot the host and
 * return the running engine, so they must run before any call.
 */
package com.yy.game.module.jscallappmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.yy.appbase.abtest.ABTestManager;
import com.yy.appbase.service.IWebService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.game.ExampleHost;
import com.yy.game.download.GameDownloadUtils;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.download.version.GameVersion;
import com.yy.hiyo.coins.base.ICoinsService;
import com.yy.hiyo.coins.base.InMemoryCoinsService;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.singlegame.SingleGamePlayContext;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.InMemoryImService;
import com.yy.webgame.runtime.GameLauncher;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class GameCallAppTest {
    private GameLauncher game;

    /**
     * Up to 500 rounds, each advancing the main looper 10 ms and sleeping 10 ms. It returns
     * quietly on timeout, so callers check their result themselves.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that is already true costs no
        // waiting.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Real sleep lets work on background threads progress between looper steps.
            Thread.sleep(10);
        }
        // Drains pending host work whether or not the condition was met.
        ExampleHost.idle();
    }

    /** The game calls the app with an event and one JSON argument; returns the app's answer to that call, or null. */
    public static Map<?, ?> call(GameLauncher game, long seqId, CocosProxyType event, String json) throws InterruptedException {
        // The tag is 0 because the answer is matched by seqId, not by tag.
        game.callApp("gameCallApp", Map.of("context", "room1", "seqId", seqId, "event", event.getEvent(), "params", List.of(json)), 0);
        await(() -> answer(game, seqId) != null);
        // Re-queried after waiting; null when no answer arrived within await's limit.
        return answer(game, seqId);
    }

    /**
     * Returns the first appCallGame payload with this seqId. Long.valueOf makes the comparison
     * succeed only when the payload holds a Long, as call() sends it.
     */
    private static Map<?, ?> answer(GameLauncher game, long seqId) {
        for (Object[] m : game.received) {
            if ("appCallGame".equals(m[0]) && Long.valueOf(seqId).equals(((Map<?, ?>) m[1]).get("seqId"))) {
                return (Map<?, ?>) m[1];
            }
        }
        return null;
    }

    /**
     * Returns the most recent appNotifyGame payload, or null when none has arrived.
     */
    private Map<?, ?> lastNotify() {
        Map<?, ?> last = null;
        for (Object[] m : game.received) {
            last = "appNotifyGame".equals(m[0]) ? (Map<?, ?>) m[1] : last;
        }
        return last;
    }

    /** Boots the host, installs single game {@code gid} and joins it as the home page does; returns the running game's engine. */
    public static GameLauncher startSingleGame(String gid) throws Exception {
        // Boot comes first so the services that the install and join use exist.
        ExampleHost.boot();
        GameServer.getInstance().addGame(gid, "http://127.0.0.1/" + gid);
        GameInfo info = new GameInfo.Builder().gid(gid).gname(gid).gameMode(3).defLang("en").modulerVer("1").modulerMd5("m1").build();
        // Writes a one-byte package at the path the download utils compute for this info; parent
        // directories are created first.
        File pkg = new File(GameDownloadUtils.getGamePackagePath(info));
        pkg.getParentFile().mkdirs();
        Files.write(pkg.toPath(), new byte[]{1});
        // The saved version must be seen as valid before the game is joined, hence the wait.
        GameVersion.INSTANCE.saveGameVersion(info);
        await(() -> GameVersion.INSTANCE.isGameValid(info));
        // Joins from the home page with a single-game context.
        return PlayGameTest.play(info, new SingleGamePlayContext.Builder(GameContextDef.JoinFrom.FROM_HOME).build());
    }

    /** What the app sent the game under {@code type} with tag {@code tag} (an answer to a typed call), waited for; or null. */
    public static Map<?, ?> sent(GameLauncher game, String type, int tag) throws InterruptedException {
        // Waits, then looks again; null if nothing with this type and tag arrived in time.
        await(() -> find(game, type, tag) != null);
        return find(game, type, tag);
    }

    private static Map<?, ?> find(GameLauncher game, String type, int tag) {
        for (Object[] m : game.received) {
            // The tag is compared as an Integer, so it matches only when the third slot holds a
            // boxed int.
            if (type.equals(m[0]) && Integer.valueOf(tag).equals(m[2])) {
                return (Map<?, ?>) m[1];
            }
        }
        return null;
    }

    @Test
    public void runningGameCallsApp() throws Exception {
        game = startSingleGame("single1");

        // isLoginGuest is answered with its callback event, and the call's "room1" context is
        // echoed back.
        Map<?, ?> guest = call(game, 1, CocosProxyType.isLoginGuest, "{\"gameId\":\"single1\"}");
        assertEquals(CocosProxyType.isLoginGuestCallback.getEvent(), guest.get("event"));
        assertEquals("room1", guest.get("context"));
        JSONObject data = new JSONObject((String) guest.get("data"));
        assertEquals("single1", data.getString("gameId"));
        assertEquals(false, data.getBoolean("isGuest"));

        // Unparsable params still get an answer, with code -1 in its data.
        Map<?, ?> bad = call(game, 2, CocosProxyType.isLoginGuest, "not json");
        assertEquals(-1, new JSONObject((String) bad.get("data")).getInt("code"));

        // Only layer1 has a value, yet the answer is expected to mention both requested keys.
        ABTestManager.getInstance().setABTestValue("layer1", new JSONObject("{\"group\":\"B\"}"));
        Map<?, ?> ab = call(game, 3, CocosProxyType.getABTest, "{\"keys\":[\"layer1\",\"layer2\"]}");
        assertEquals(CocosProxyType.getABTestCallback.getEvent(), ab.get("event"));
        String abData = String.valueOf(ab.get("data"));
        assertTrue(abData, abData.contains("layer1") && abData.contains("group") && abData.contains("layer2"));

        // An unknown event number gets no answer: the received count is unchanged after the host
        // goes idle.
        int before = game.received.size();
        game.callApp("gameCallApp", Map.of("context", "room1", "seqId", 4L, "event", 987654, "params", List.of("{}")), 0);
        ExampleHost.idle();
        assertEquals(before, game.received.size());

        Application app = RuntimeEnvironment.getApplication();
        // The connectivity service now reports a connected wifi network, and the network-change
        // notification makes the app read it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_NETWORK_STATE_CHANGE));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The RSSI of -50 is set on the wifi info that the wifi manager reports.
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        int event = CocosProxyType.onNetWorkStrengthChange.getEvent();
        // Registers for strength updates before the broadcast, so the change is pushed as an
        // appNotifyGame.
        game.callApp("registerAppNotify", Map.of("context", "room1", "extendId", 0L, "event", event), 0);
        app.sendBroadcast(new Intent("android.net.wifi.RSSI_CHANGED"));
        // Earlier notifies may carry other readings, so the wait is for one whose data mentions
        // -50.
        await(() -> lastNotify() != null && String.valueOf(lastNotify().get("data")).contains("-50"));
        assertEquals(event, lastNotify().get("event"));
        // Expected payload: network type 1 with dbm -50.
        assertEquals(new JSONObject("{\"netWorkType\":1,\"dbm\":-50}").toString(), String.valueOf(lastNotify().get("data")));
    }

    /** The game asks the app once, without waiting for an answer. */
    private void send(CocosProxyType event, String json) {
        // seqId 0 with no wait, for calls whose effect is checked rather than their answer.
        game.callApp("gameCallApp", Map.of("context", "room1", "seqId", 0L, "event", event.getEvent(), "params", List.of(json)), 0);
    }

    @Test
    public void commonCallsDoTheirWork() throws Exception {
        game = startSingleGame("single2");
        // Cast to the in-memory IM service so its sent messages can be read.
        InMemoryImService im = (InMemoryImService) ServiceManagerProxy.getService(ImService.class);
        List<String> pages = new CopyOnWriteArrayList<>();
        // Replaces the web service with one that records the url of each page it is asked to open.
        ServiceManagerProxy.getServiceManager().setService(IWebService.class, (e, m) -> s -> pages.add(s.url));
        ((InMemoryCoinsService) ServiceManagerProxy.getService(ICoinsService.class)).setCoins(5, true);

        // App info for the host's own uid is answered, and hasCoin follows the coins set above.
        Map<?, ?> info = call(game, 10, CocosProxyType.getAppInfo, "{\"uid\":" + ExampleHost.UID + "}");
        assertEquals(CocosProxyType.getAppInfoCallback.getEvent(), info.get("event"));
        assertTrue(new JSONObject((String) info.get("data")).getBoolean("hasCoin"));

        send(CocosProxyType.copyToClipboard, "{\"value\":\"invite-42\"}");
        send(CocosProxyType.openWebView, "{\"url\":\"http://127.0.0.1/rank\"}");
        send(CocosProxyType.sendMsg, "{\"msgType\":3,\"toUid\":20002,\"content\":\"beat me\"}");
        // The three calls are fired without waiting; this waits until a page was opened and an IM
        // message sent.
        await(() -> !pages.isEmpty() && !im.getSentMessages().isEmpty());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of("http://127.0.0.1/rank"), pages);
        // sendMsg maps toUid to toUid, msgType to innerType and content to msg.
        assertEquals(20002L, im.getSentMessages().get(0).toUid);
        assertEquals(3, im.getSentMessages().get(0).innerType);
        assertEquals("beat me", im.getSentMessages().get(0).msg);

        // the game's toast, asked from the app's worker thread, is shown on the main thread
        send(CocosProxyType.showToast, "{\"toastContent\":\"well played\",\"showTime\":0}");
        await(() -> "well played".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("well played", ShadowToast.getTextOfLatestToast());

        // another user's app info is not given out
        int before = game.received.size();
        // App info asked for uid 20002 rather than the host's uid gets no answer.
        send(CocosProxyType.getAppInfo, "{\"uid\":20002}");
        ExampleHost.idle();
        assertEquals(before, game.received.size());
    }

    /** Boots the host and starts indie game {@code gid}, whose room the game server gives; returns the running game's engine. */
    public static GameLauncher startIndieGame(String gid) throws Exception {
        // Unlike startSingleGame, this writes no package itself; installedGame with game mode 6 is
        // used, and the join uses a plain play context.
        ExampleHost.boot();
        GameServer.getInstance().addGame(gid, "http://127.0.0.1/" + gid);
        GameInfo info = PlayGameTest.installedGame(new GameInfo.Builder().gid(gid).gname(gid).gameMode(6));
        return PlayGameTest.play(info, new GamePlayContext(GameContextDef.JoinFrom.FROM_HOME));
    }

    @Test
    public void indieGameAsksToLeave() throws Exception {
        game = startIndieGame("indie2");
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        // showExitDialog with empty args; the test expects play to stop without touching any
        // dialog.
        send(CocosProxyType.showExitDialog, "{}");
        await(() -> !center.isPlaying());
        assertFalse(center.isPlaying());
        // No engine is left running after the game leaves.
        assertNull(GameLauncher.running());
    }
}
