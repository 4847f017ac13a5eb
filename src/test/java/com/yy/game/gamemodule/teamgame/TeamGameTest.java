package com.yy.game.gamemodule.teamgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.DefaultWindowManager;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.data.GameInfoService;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.game.gamemodule.teamgame.teammatch.ui.TeamMatchBaseWindow;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TeamGameTest {
    @Test
    public void createTeamThenMemberJoinsThenLeave() {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        server.addGame("team1", "http://127.0.0.1/team1").templates.put(0, 3);
        GameInfo game = new GameInfo.Builder().gid("team1").gname("Team").gameMode(4).playerCount(3).build();
        ((GameInfoService) ServiceManagerProxy.getService(IGameInfoService.class)).updateHomeGameInfo(List.of(game), false);
        GameTeamMatchContext ctx = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        ctx.setGameInfo(game);

        ServiceManagerProxy.getService(IGameCenterService.class).teamMatchGame(game, ctx);
        ExampleHost.idle();
        DefaultWindowManager wm = ServiceManagerProxy.getEnvironment().getWindowManager();
        assertTrue(wm.getCurrentWindow() instanceof TeamMatchBaseWindow);
        GameServer.Team team = server.teamOf(ExampleHost.UID);
        assertEquals(List.of(ExampleHost.UID), team.members);

        server.joinTeam(team.id, 20002L);
        ExampleHost.idle();
        assertEquals(2, TeamRoomDataModel.instance.getTeamInfo(team.id).getTeamUserInfoList().size());

        wm.onBackPressed();
        ExampleHost.idle();
        click(ShadowDialog.getLatestDialog(), ResourceUtils.getString(R.string.dialog_btn_yes));
        ExampleHost.idle();
        assertFalse(wm.getCurrentWindow() instanceof TeamMatchBaseWindow);
        assertNull(server.teamOf(ExampleHost.UID));
        assertEquals(List.of(20002L), team.members);
    }

    private static void click(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
