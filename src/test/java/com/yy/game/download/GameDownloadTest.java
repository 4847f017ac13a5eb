package com.yy.game.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.abtest.newab.NAB;
import com.yy.appbase.abtest.newab.NewABDefine;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.gamerecom.RecomGamesJobTest;
import com.yy.game.download.patch.PatchPathHelper;
import com.yy.game.download.version.GameVersion;
import com.yy.hiyo.game.base.bean.DownloadGameErrorInfo;
import com.yy.hiyo.game.base.MsgGameDefProvider;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameService;

import gameserver.GameServer;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requested = new CopyOnWriteArrayList<>();
    private final List<Notification> events = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private String base;

    private IGameService boot() throws Exception {
        ExampleHost.boot();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            requested.add(ex.getRequestURI().getPath());
            byte[] body = files.get(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.GAME_DOWNLOAD_FINISH, events::add);
        NotificationCenter.getGlobalInstance().register(NotificationIdDef.GAME_DOWNLOAD_ERROR, events::add);
        return ServiceManagerProxy.getService(IGameService.class);
    }

    @After
    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private GameInfo game(String gid, String ver, byte[] pkg, String ext) throws Exception {
        String path = "/pkg/" + gid + "_" + ver + ext;
        files.put(path, pkg);
        return new GameInfo.Builder().gid(gid).gname(gid).gameMode(1).modulerVer(ver)
                .modulerUrl(base + path).modulerMd5(md5(pkg)).build();
    }

    private Notification awaitEvent() throws InterruptedException {
        for (int i = 0; i < 500 && events.isEmpty(); i++) {
            Thread.sleep(10);
            ExampleHost.idle();
        }
        assertFalse("no download notification", events.isEmpty());
        return events.remove(0);
    }

    @Test
    public void downloadThenPatchToNewVersion() throws Exception {
        IGameService service = boot();
        byte[] v1 = "game one, version 1: main.lua".getBytes(StandardCharsets.UTF_8);
        byte[] v2 = "game one, version 2: main.lua and more".getBytes(StandardCharsets.UTF_8);
        GameInfo first = game("g1", "1", v1, ".pkg");
        assertEquals(1, service.getGameDownloadType(first));

        service.downloadGame(first);
        Notification done = awaitEvent();
        assertEquals(NotificationIdDef.GAME_DOWNLOAD_FINISH, done.id);
        assertArrayEquals(v1, Files.readAllBytes(new File(GameDownloadUtils.getGamePackagePath(first)).toPath()));
        assertEquals("1", GameVersion.INSTANCE.getGameVersion("g1"));
        assertTrue(service.isGamePkgValid(first));
        assertTrue(service.isExistGamePackage("g1"));

        SettingFlags.setString(PatchPathHelper.KEY_PATCH_BASE_URL, base + "/patch");
        GameInfo second = game("g1", "2", v2, ".pkg");
        files.put("/patch/g1/" + md5(v1) + "_" + md5(v2) + ".patch", bsdiff(v1, v2));
        assertEquals(2, service.getGameDownloadType(second));
        requested.clear();

        service.downloadGame(second);
        assertEquals(NotificationIdDef.GAME_DOWNLOAD_FINISH, awaitEvent().id);
        assertEquals(List.of("/patch/g1/" + md5(v1) + "_" + md5(v2) + ".patch"), requested);
        assertArrayEquals(v2, Files.readAllBytes(new File(GameDownloadUtils.getGamePackagePath(second)).toPath()));
        assertEquals("2", GameVersion.INSTANCE.getGameVersion("g1"));
        assertEquals(md5(v2), GameVersion.INSTANCE.getGameMd5("g1"));
        assertFalse(new File(GameDownloadUtils.getGameFilePath("g1", "1")).exists());
    }

    @Test
    public void refusedAndFailedDownloadsAndCacheClearing() throws Exception {
        IGameService service = boot();
        byte[] pkg = "pkg".getBytes(StandardCharsets.UTF_8);
        // a zip package is no longer a game package
        service.downloadGame(game("z1", "1", pkg, ".zip"));
        DownloadGameErrorInfo zip = (DownloadGameErrorInfo) awaitEvent().extObj;
        assertEquals(102, zip.code);

        // the server lacks the package
        GameInfo missing = game("m1", "1", pkg, ".pkg");
        files.clear();
        service.downloadGame(missing);
        Notification failed = awaitEvent();
        assertEquals(NotificationIdDef.GAME_DOWNLOAD_ERROR, failed.id);
        assertFalse(service.isGamePkgValid(missing));

        // a corrupt patch: the full package is downloaded instead
        byte[] v1 = "v1".getBytes(StandardCharsets.UTF_8);
        byte[] v2 = "v2 bigger".getBytes(StandardCharsets.UTF_8);
        service.downloadGame(game("p1", "1", v1, ".pkg"));
        assertEquals(NotificationIdDef.GAME_DOWNLOAD_FINISH, awaitEvent().id);
        SettingFlags.setString(PatchPathHelper.KEY_PATCH_BASE_URL, base + "/patch");
        files.put("/patch/p1/" + md5(v1) + "_" + md5(v2) + ".patch", "not a patch".getBytes(StandardCharsets.UTF_8));
        GameInfo second = game("p1", "2", v2, ".pkg");
        service.downloadGame(second);
        assertEquals(NotificationIdDef.GAME_DOWNLOAD_FINISH, awaitEvent().id);
        assertTrue(requested.contains("/pkg/p1_2.pkg"));
        assertArrayEquals(v2, Files.readAllBytes(new File(GameDownloadUtils.getGamePackagePath(second)).toPath()));

        // clearing the app's cache empties the pre-download folder
        File stale = new File(GameDownloadUtils.getPreDownloadDir(), "old_1.pkg");
        stale.getParentFile().mkdirs();
        Files.write(stale.toPath(), pkg);
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.CLEAR_CACHE_DATA));
        for (int i = 0; i < 200 && stale.exists(); i++) {
            Thread.sleep(10);
        }
        assertFalse(stale.exists());
    }

    @Test
    public void preDownloadAfterStartUpThenInstallWithoutFetching() throws Exception {
        IGameService service = boot();
        byte[] pkg = "new game".getBytes(StandardCharsets.UTF_8);
        files.put("/pkg/new1_1.pkg", pkg);
        files.put("/pkg/old1_1.pkg", pkg);
        GameServer server = GameServer.getInstance();
        for (String gid : List.of("new1", "old1")) {
            GameServer.Game g = server.addGame(gid, "");
            g.preload = true;
            g.firstPublish = gid.equals("new1");
            g.pkgUrl = base + "/pkg/" + gid + "_1.pkg";
            g.pkgMd5 = md5(pkg);
            g.pkgVer = "1";
        }
        NewABDefine.PRELOAD_GAME.setTest(NAB.B);
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_STARTUP_FINISHED_AFTER_10_SECONDS));
        PlayGameTest.await(() -> requested.contains("/pkg/new1_1.pkg")
                && new File(GameDownloadUtils.getPreDownloadDir(), "new1_1.pkg").exists());
        assertTrue(server.received.contains("GetPreLoadGameReq"));
        // only the newly published game is fetched, into the pre-download folder, not installed
        assertEquals(List.of("/pkg/new1_1.pkg"), requested);
        GameInfo game = game("new1", "1", pkg, ".pkg");
        assertFalse(service.isGamePkgValid(game));

        // the user's download takes the pre-downloaded package
        service.downloadGame(game);
        assertEquals(NotificationIdDef.GAME_DOWNLOAD_FINISH, awaitEvent().id);
        assertEquals(1, requested.size());
        assertTrue(service.isGamePkgValid(game));
        assertArrayEquals(pkg, Files.readAllBytes(new File(GameDownloadUtils.getGamePackagePath(game)).toPath()));
        NewABDefine.PRELOAD_GAME.setTest(null);
    }

    @Test
    public void versionRules() throws Exception {
        IGameService service = boot();
        GameInfo local = PlayGameTest.installedGame(new GameInfo.Builder().gid("v1").gameMode(1));
        // unknown: first download; same md5 whatever the version: ready, version taken from the package
        assertEquals(1, service.getGameDownloadType(new GameInfo.Builder().gid("none").modulerVer("1").build()));
        GameInfo sameMd5 = new GameInfo.Builder().gid("v1").modulerVer("5").modulerMd5("M1").build();
        assertEquals(0, service.getGameDownloadType(sameMd5));
        assertEquals("1", sameMd5.getModulerVer());
        // an older version on the server: the local one is used
        GameInfo older = new GameInfo.Builder().gid("v1").modulerVer("0").modulerMd5("x").build();
        assertTrue(service.isGameValid(older));
        assertEquals("1", older.getModulerVer());
        // newer: update; still playable when the local version is at least the minimum compatible one
        GameInfo newer = new GameInfo.Builder().gid("v1").modulerVer("3").modulerMd5("x").build();
        assertEquals(2, service.getGameDownloadType(newer));
        assertFalse(service.isGameValid(newer));
        GameInfo compatible = new GameInfo.Builder().gid("v1").modulerVer("3").modulerMd5("x").minCompatibleVer(1).build();
        assertTrue(service.isGameValid(compatible));
        assertFalse(service.isGamePkgValid(compatible));
        assertFalse(service.isGameValid(new GameInfo.Builder().gid("v1").modulerVer("3").modulerMd5("x")
                .minCompatibleVer(2).build()));
        // a gray package matches only the same gray version
        PlayGameTest.installedGame(new GameInfo.Builder().gid("g1").moduleGray(true));
        assertEquals(0, service.getGameDownloadType(new GameInfo.Builder().gid("g1").modulerVer("1").modulerMd5("x")
                .moduleGray(true).build()));
        assertEquals(2, service.getGameDownloadType(new GameInfo.Builder().gid("g1").modulerVer("1").modulerMd5("x").build()));
        assertEquals(2, service.getGameDownloadType(new GameInfo.Builder().gid("g1").modulerVer("0").modulerMd5("x")
                .moduleGray(true).build()));
        assertEquals("1", local.getModulerVer());
    }

    /** A wrong md5 fails the download; a bad url reports an error; a game deleted on the downloaded-games page downloads again. */
    @Test
    public void wrongMd5BadUrlAndDeletedGame() throws Exception {
        IGameService service = boot();
        byte[] pkg = "pkg".getBytes(StandardCharsets.UTF_8);
        files.put("/pkg/w1_1.pkg", pkg);
        GameInfo wrong = new GameInfo.Builder().gid("w1").gname("w1").gameMode(1).modulerVer("1")
                .modulerUrl(base + "/pkg/w1_1.pkg").modulerMd5(md5("other".getBytes(StandardCharsets.UTF_8))).build();
        service.downloadGame(wrong);
        assertEquals(NotificationIdDef.GAME_DOWNLOAD_ERROR, awaitEvent().id);
        assertFalse(service.isGamePkgValid(wrong));
        assertEquals("", GameVersion.INSTANCE.getGameMd5("w1"));

        service.downloadGame(new GameInfo.Builder().gid("b1").gname("b1").gameMode(1).modulerVer("1")
                .modulerUrl("not a url/b1.pkg").modulerMd5("m").build());
        assertEquals(NotificationIdDef.GAME_DOWNLOAD_ERROR, awaitEvent().id);

        files.put("/gameMeta/go/getListByMode", "{\"code\":0,\"data\":{\"list\":[{\"gameBean\":{\"id\":\"d1\",\"name\":\"D\",\"gameMode\":2}}]}}"
                .getBytes(StandardCharsets.UTF_8));
        EnvSettings.instance().setApiHost(base);
        MsgDispatcher.getInstance().sendMessage(MsgGameDefProvider.QUERY_SAMESCREEN_GAMES);
        IGameInfoService infos = ServiceManagerProxy.getService(IGameInfoService.class);
        PlayGameTest.await(() -> infos.getGameInfoByGid("d1") != null);
        GameInfo game = game("d1", "1", pkg, ".pkg");
        service.downloadGame(game);
        assertEquals(NotificationIdDef.GAME_DOWNLOAD_FINISH, awaitEvent().id);
        MsgDispatcher.getInstance().sendMessage(AppbaseMsgDef.OPEN_GAME_SOURCE_PAGE);
        ExampleHost.idle();
        RecyclerView list = RecomGamesJobTest.findList(ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow());
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        text(list, "Delete").performClick();
        ExampleHost.idle();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        PlayGameTest.await(() -> !new File(GameDownloadUtils.getGamePackagePath(game)).exists());
        assertFalse(service.isGamePkgValid(game));

        service.downloadGame(game);
        assertEquals(NotificationIdDef.GAME_DOWNLOAD_FINISH, awaitEvent().id);
        assertArrayEquals(pkg, Files.readAllBytes(new File(GameDownloadUtils.getGamePackagePath(game)).toPath()));
        assertTrue(service.isGamePkgValid(game));
    }

    private static View text(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = text(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** A BSDIFF40 patch of one control entry: bytes added to the old file's, then the rest as extra bytes. */
    private static byte[] bsdiff(byte[] old, byte[] neu) throws Exception {
        int same = Math.min(old.length, neu.length);
        byte[] diff = new byte[same];
        for (int i = 0; i < same; i++) {
            diff[i] = (byte) (neu[i] - old[i]);
        }
        byte[] ctrl = new byte[24];
        offout(same, ctrl, 0);
        offout(neu.length - same, ctrl, 8);
        byte[] c = bzip(ctrl);
        byte[] d = bzip(diff);
        byte[] e = bzip(java.util.Arrays.copyOfRange(neu, same, neu.length));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[32];
        System.arraycopy("BSDIFF40".getBytes(StandardCharsets.US_ASCII), 0, header, 0, 8);
        offout(c.length, header, 8);
        offout(d.length, header, 16);
        offout(neu.length, header, 24);
        out.write(header);
        out.write(c);
        out.write(d);
        out.write(e);
        return out.toByteArray();
    }

    private static void offout(long v, byte[] b, int off) {
        for (int i = 0; i < 8; i++) {
            b[off + i] = (byte) (v >>> (8 * i));
        }
    }

    private static byte[] bzip(byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream os = new BZip2CompressorOutputStream(bytes)) {
            os.write(data);
        }
        return bytes.toByteArray();
    }
}
