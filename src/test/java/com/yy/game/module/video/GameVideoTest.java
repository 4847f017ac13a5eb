package com.yy.game.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.gamemodule.argame.GameVideoShareController;
import com.yy.game.gamemodule.argame.ShareParam;
import com.yy.game.gamemodule.pkgame.PkResultTest;
import com.yy.game.msg.GameMsgDef;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.share.base.InMemoryShareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 18: a game's recorded video to share; the video SDK stand-in cannot export it. */
@RunWith(RobolectricTestRunner.class)
public class GameVideoTest {
    @Test
    public void exportFailureWhileTheUserWaitsToShareIsToldAndNothingIsShared() throws Exception {
        ExampleHost.boot();
        ShareParam param = new ShareParam();
        param.setPreViewPath("/game/cache/record.mp4");
        param.setCoverPath("/game/cache/cover.png");
        // what the game's hg.preViewShare call becomes (PreViewShareMainTask)
        MsgDispatcher.getInstance().sendMessage(GameMsgDef.MSG_GAME_VIDEO_SHARE, param);
        // run the main thread's work one task at a time, up to the share window (its export is posted after it)
        AbstractWindow window = null;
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
        Thread.sleep(300);
        ExampleHost.idle();
        // the SDK fails each export: the first and its two retries are told to the waiting user, then it gives up
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(ResourceUtils.getString(R.string.export_error_retry), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        ExampleHost.idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(((InMemoryShareService) ServiceManagerProxy.getService(IIntlShareService.class)).getShared().isEmpty());
    }
}
