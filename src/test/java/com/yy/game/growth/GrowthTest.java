package com.yy.game.growth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.DefaultWindowManager;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.SameScreenPlayContext;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrowthTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    /** Held here: GameCenterService keeps registered lifecycles only by weak reference. */
    private final GameLifeWrapper lifecycle = new GameLifeWrapper() {
        @Override
        public void onLoadGameFinish(GamePlayContext context, int result, DefaultWindow window) {
            events.add("load:" + result);
        }

        @Override
        public void onGameExited(GamePlayContext context, int exitCode) {
            events.add("exit");
        }
    };

    @Test
    public void backFromGameGoesThroughGrowthExitHookThenLeaves() throws Exception {
        ExampleHost.boot();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        center.registerGameLifecycle(lifecycle);
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("same1").gameMode(2));
        SameScreenPlayContext context = new SameScreenPlayContext(GameContextDef.JoinFrom.FROM_HOME);
        context.setGameInfo(game);
        assertEquals(0, center.joinGame(game, context));
        PlayGameTest.await(() -> events.contains("load:0"));
        assertTrue(center.isPlaying());

        DefaultWindowManager wm = ServiceManagerProxy.getEnvironment().getWindowManager();
        wm.onBackPressed();
        PlayGameTest.await(() -> events.contains("exit"));
        assertEquals(List.of("load:0", "exit"), events);
        assertFalse(center.isPlaying());
    }
}
