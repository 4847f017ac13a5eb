package com.yy.game.module.remotedebug;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.ExampleHost;
import com.yy.game.test.TestGameWindow;
import com.yy.hiyo.game.GameBaseMsgDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugWindowsTest {
    private static AbstractWindow current() {
        return ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
    }

    private static boolean registered(String name) {
        return ExampleHost.registry().getRegistered().stream().anyMatch(l -> l.startsWith(name + " "));
    }

    @Test
    public void envSettingFlagOpensDebugWindows() {
        ExampleHost.boot();
        assertFalse(registered("RemoteDebugController"));

        SettingFlags.setBoolean("key_show_env_setting", true);
        ExampleHost.boot();
        assertTrue(registered("RemoteDebugController"));
        assertTrue(registered("GameFileController"));

        MsgDispatcher.getInstance().sendMessage(GameBaseMsgDef.SHOW_REMOTE_DEBUG_WINDOW);
        ExampleHost.idle();
        assertTrue(String.valueOf(current()), current() instanceof RemoteDebugWindow);

        MsgDispatcher.getInstance().sendMessage(GameBaseMsgDef.SHOW_ENV_GAME_WINDOW);
        ExampleHost.idle();
        Dialog files = ShadowDialog.getLatestDialog();
        assertTrue(files != null && files.isShowing());
        files.dismiss();

        MsgDispatcher.getInstance().sendMessage(AppbaseMsgDef.ChannelMsgDef.OPEN_GAME_TEST_WINDOW);
        ExampleHost.idle();
        assertTrue(String.valueOf(current()), current() instanceof TestGameWindow);
    }
}
