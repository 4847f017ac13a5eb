package com.yy.game.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.gamemodule.argame.GameVideoShareController;
import com.yy.game.gamemodule.argame.ShareParam;
import com.yy.game.gamemodule.pkgame.PkResultTest;
import com.yy.game.msg.GameMsgDef;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.InMemoryShareService;
import net.ihago.bbs.srv.game.VideoData;

import gameserver.GameServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 18: a game's recorded video to share, exported by the video SDK stand-in (which fails when the recording is missing). */
@RunWith(RobolectricTestRunner.class)
public class GameVideoTest {
    @Test
    public void exportFailureWhileTheUserWaitsToShareIsToldAndNothingIsShared() throws Exception {
        ExampleHost.boot();
        // Neither file exists, so every export of this recording fails.
        ShareParam param = new ShareParam();
        param.setPreViewPath("/game/cache/record.mp4");
        param.setCoverPath("/game/cache/cover.png");
        // what the game's hg.preViewShare call becomes (PreViewShareMainTask)
        MsgDispatcher.getInstance().sendMessage(GameMsgDef.MSG_GAME_VIDEO_SHARE, param);
        // run the main thread's work one task at a time, up to the share window (its export is posted after it)
        AbstractWindow window = null;
        // Stops at the share window, an idle looper or 50 tasks, so the tap below lands before the
        // export posted after the window has run.
        for (int i = 0; i < 50 && !(window instanceof GameVideoShareController.ShareWindow) && !shadowOf(getMainLooper()).isIdle(); i++) {
            shadowOf(getMainLooper()).runOneTask();
            window = ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
        }
        window = ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
        assertTrue(String.valueOf(window), window instanceof GameVideoShareController.ShareWindow);

        // the user picks a channel before the export is done
        TextView system = PkResultTest.find(window, TextView.class, v -> "System".contentEquals(v.getText()));
        assertNotNull(system);
        system.performClick();
        // The sleep lets the export attempts run off the main thread; the idle then shows their
        // toasts.
        Thread.sleep(300);
        ExampleHost.idle();
        // the recording is missing, so each export fails: the first and its two retries are told to the waiting user, then it gives up
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(ResourceUtils.getString(R.string.export_error_retry), ShadowToast.getTextOfLatestToast());
        // Waiting longer adds no toast, since the retries stopped after the third attempt.
        Thread.sleep(300);
        ExampleHost.idle();
        assertEquals(3, ShadowToast.shownToastCount());
        // a tap on a channel afterwards exports again, and the waiting user is told again
        system.performClick();
        Thread.sleep(300);
        ExampleHost.idle();
        // The second tap runs three more attempts: 3 + 3 = 6 toasts.
        assertEquals(6, ShadowToast.shownToastCount());
        assertTrue(((InMemoryShareService) ServiceManagerProxy.getService(IIntlShareService.class)).getShared().isEmpty());
    }

    /** The recorded video is exported; the user picks a channel: video and cover go up to the host's storage and are shared. */
    @Test
    public void exportedVideoIsUploadedAndShared() throws Exception {
        ExampleHost.boot();
        List<String> requests = new CopyOnWriteArrayList<>();
        // Every path gets code 0, and each request is recorded as method and path.
        HttpServer http = ExampleHost.apiServer(requests, path -> "{\"code\":0,\"data\":{}}");
        try {
            File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.mp4");
            File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
            // Real files this time, so the export succeeds.
            Files.write(video.toPath(), new byte[]{1, 2, 3});
            Files.write(cover.toPath(), new byte[]{4});
            ShareParam param = new ShareParam();
            param.setPreViewPath(video.getPath());
            param.setCoverPath(cover.getPath());
            MsgDispatcher.getInstance().sendMessage(GameMsgDef.MSG_GAME_VIDEO_SHARE, param);
            ExampleHost.idle();
            AbstractWindow window = ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
            PkResultTest.find(window, TextView.class, v -> "System".contentEquals(v.getText())).performClick();
            InMemoryShareService shares = (InMemoryShareService) ServiceManagerProxy.getService(IIntlShareService.class);
            PlayGameTest.await(() -> !shares.getShared().isEmpty());
            // Video and cover are uploaded by PUT under /oos/game_video_share_.
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("PUT /oos/game_video_share_")));
            assertEquals(1, shares.getShared().size());
            // the server keeps the shared video for me
            List<VideoData> videos = GameServer.getInstance().user(ExampleHost.UID).videos;
            PlayGameTest.await(() -> !videos.isEmpty());
            assertTrue(videos.get(0).url.contains("/oos/game_video_share_"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            http.stop(0);
        }
    }
}
