/*
 * Boots the example host, joins a same-screen game through the game center and then presses back
 * on the window manager. It checks that the recorded events go from "load:0" straight to "exit",
 * with nothing in between, and that the game center stops reporting a game in play.
 */
package com.yy.game.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.ui.DefaultWindowManager;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.SameScreenPlayContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrowthTest {
    /**
     * Shared PlayGameTest.Events recorder. join() below passes the event it expects first, and the
     * test later compares the whole ordered list.
     */
    private PlayGameTest.Events events;

    @Test
    public void backFromGameGoesThroughGrowthExitHookThenLeaves() throws Exception {
        ExampleHost.boot();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        events = new PlayGameTest.Events();
        events.join(PlayGameTest.installedGame(new GameInfo.Builder().gid("same1").gameMode(2)),
                new SameScreenPlayContext(GameContextDef.JoinFrom.FROM_HOME), "load:0");
        assertTrue(center.isPlaying());

        DefaultWindowManager wm = ServiceManagerProxy.getEnvironment().getWindowManager();
        // The back press goes through the window manager, as a user's would. Its "exit" event is
        // polled for rather than asserted at once.
        wm.onBackPressed();
        PlayGameTest.await(() -> events.list.contains("exit"));
        // An exact list match, so any extra event recorded between loading and leaving fails the
        // test.
        assertEquals(List.of("load:0", "exit"), events.list);
        assertFalse(center.isPlaying());
    }
}
