package com.yy.game.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.download.version.GameVersion;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuiltInGameTest {
    /** The placeholder in src/main/assets/game: gid__hg__version__hg__md5.pkg, an empty package. */
    private static final String MD5 = "d41d8cd98f00b204e9800998ecf8427e";

    @Test
    public void builtInGameIsInstalledAtStartWithoutDownload() throws Exception {
        ExampleHost.boot();
        IGameService service = ServiceManagerProxy.getService(IGameService.class);
        GameInfo builtIn = new GameInfo.Builder().gid("builtin").modulerVer("1").modulerMd5(MD5).build();
        PlayGameTest.await(() -> service.isGamePkgValid(builtIn));

        assertTrue(service.isGamePkgValid(builtIn));
        assertEquals(0, service.getGameDownloadType(builtIn));
        assertEquals("1", GameVersion.INSTANCE.getGameVersion("builtin"));
        File pkg = new File(GameDownloadUtils.getGameFilePath("builtin", "1"));
        assertTrue(pkg.isFile());
        assertEquals(0, pkg.length());
        // the server's list naming another package of the game asks for a download over the built-in one
        assertEquals(2, service.getGameDownloadType(new GameInfo.Builder().gid("builtin").modulerVer("2")
                .modulerMd5("other").build()));
    }
}
