/*
 * Robolectric tests that drive the team-game flow end to end against the in-process GameServer.
 * Each test boots the host and seeds a game both on the server and in the game info service. It
 * opens the team window through IGameCenterService.teamMatchGame, then has the server act for
 * other users (joinTeam, dropTeam, handle). The checks look at the window manager's current
 * window, the request keys the server received, toasts and the team records. ExampleHost.idle runs
 * pending work before each check. The helpers build on each other: playTeamOfTwo calls teamGame
 * and then openTeam.
 */
package com.yy.game.gamemodule.teamgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.DefaultWindowManager;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.data.GameInfoService;
import com.yy.game.gamerecom.RecomGamesJobTest;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.base.gamemode.MultiModeInfo;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.game.gamemodule.teamgame.teammatch.ui.TeamMatchBaseWindow;
import com.yy.game.gamemodule.teamgame.teammatch.ui.widget.InviteListView;
import com.yy.game.gamemodule.pkgame.PkResultTest;
import com.yy.game.module.gameroom.ui.AbsGameWindow;
import com.yy.hiyo.game.service.bean.teamgame.TeamGamePlayContext;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.proto.ProtoManager;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.webgame.runtime.GameLauncher;
import common.Header;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TeamGameTest {
    @Test
    public void createTeamThenMemberJoinsThenLeave() {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        // The game is registered on the server first and then in the home game list, so the
        // client's team request finds it on both sides.
        server.addGame("team1", "http://127.0.0.1/team1").templates.put(0, 3);
        GameInfo game = new GameInfo.Builder().gid("team1").gname("Team").gameMode(4).playerCount(3).build();
        ((GameInfoService) ServiceManagerProxy.getService(IGameInfoService.class)).updateHomeGameInfo(List.of(game), false);
        // A null teamId makes the client create a new team, so the server's team for the user
        // starts with the user as its only member.
        openTeam(game, null, 0);
        DefaultWindowManager wm = ServiceManagerProxy.getEnvironment().getWindowManager();
        assertTrue(wm.getCurrentWindow() instanceof TeamMatchBaseWindow);
        GameServer.Team team = server.teamOf(ExampleHost.UID);
        assertEquals(List.of(ExampleHost.UID), team.members);

        // The join happens on the server side; idle lets its push reach TeamRoomDataModel, whose
        // team then lists 2 users.
        server.joinTeam(team.id, 20002L);
        ExampleHost.idle();
        assertEquals(2, TeamRoomDataModel.instance.getTeamInfo(team.id).getTeamUserInfoList().size());

        // Back on the team window does not close it at once; it shows a confirmation dialog, and
        // only the button labelled with dialog_btn_yes leaves the team.
        wm.onBackPressed();
        ExampleHost.idle();
        click(ShadowDialog.getLatestDialog(), ResourceUtils.getString(R.string.dialog_btn_yes));
        ExampleHost.idle();
        assertFalse(wm.getCurrentWindow() instanceof TeamMatchBaseWindow);
        assertNull(server.teamOf(ExampleHost.UID));
        // Leaving removes only the user, so the team record survives with 20002 as its sole
        // member.
        assertEquals(List.of(20002L), team.members);
    }

    /** A team game seeded on the server (2 players a team) and known to the module, its package installed. */
    public static GameInfo teamGame(String gid) throws Exception {
        GameServer.getInstance().addGame(gid, "http://127.0.0.1/" + gid);
        // playerCount 2 means the user plus one joiner fills the team, which the start and match
        // tests rely on.
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid(gid).gname(gid).gameMode(4).playerCount(2).screenDire(1));
        ((GameInfoService) ServiceManagerProxy.getService(IGameInfoService.class)).updateHomeGameInfo(List.of(game), false);
        return game;
    }

    /** Opens the team window as the home page does (a teamId in the context: join that team, invited by inviteUid). */
    private static AbstractWindow openTeam(GameInfo game, String teamId, long inviteUid) {
        // The context's teamId and inviteUid are set even when null and 0, so one helper covers
        // both creating a team and joining one.
        GameTeamMatchContext ctx = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        ctx.setGameInfo(game);
        ctx.setTeamId(teamId);
        ctx.setInviteUid(inviteUid);
        ServiceManagerProxy.getService(IGameCenterService.class).teamMatchGame(game, ctx);
        ExampleHost.idle();
        // The current window is read after idle, so callers get whatever window teamMatchGame
        // ended up showing.
        return ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
    }

    /** A team of the user and 20002 starts its game from the team window; returns the game center once it plays. */
    private static IGameCenterService playTeamOfTwo() throws Exception {
        GameServer server = GameServer.getInstance();
        // The gid "team5" matters: matchedTeamPlaysThenGameFinishEndsIt sends its gameLife calls
        // for that gid.
        AbstractWindow window = openTeam(teamGame("team5"), null, 0);
        // With 20002 joined, the 2-player team is full, so the centre button starts the game
        // instead of a match.
        server.joinTeam(server.teamOf(ExampleHost.UID).id, 20002L);
        ExampleHost.idle();
        window.findViewById(R.id.tv_center_btn).performClick();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        // Playing is only counted once both the centre reports it and the launcher has a running
        // game, since the later callApp calls need GameLauncher.running().
        PlayGameTest.await(() -> center.isPlaying() && GameLauncher.running() != null);
        return center;
    }

    /** The user leaves a team game while it plays: the team player's own leave ends it (exit type 5). */
    @Test
    public void leaveWhilePlaying() throws Exception {
        ExampleHost.boot();
        // The event recorder is made before the game starts so it sees the exit and its type.
        PlayGameTest.Events events = new PlayGameTest.Events();
        IGameCenterService center = playTeamOfTwo();
        center.leaveCurrentGame(null);
        PlayGameTest.await(() -> events.list.contains("exit"));
        assertEquals(5, events.exitType);
    }

    private static int count(String key) {
        // Each occurrence of the key in the server's received list is counted, so a repeated
        // request raises the count by one each time.
        return (int) GameServer.getInstance().received.stream().filter(key::equals).count();
    }

    @Test
    public void fullTeamMatchesThenPlaysThenPlaysAgain() throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        GameInfo game = teamGame("team2");
        AbstractWindow window = openTeam(game, null, 0);
        GameServer.Team team = server.teamOf(ExampleHost.UID);
        server.joinTeam(team.id, 20002L);
        ExampleHost.idle();

        // The team is full, so this click sends the team match request. The room then holds both
        // players in join order, user first.
        window.findViewById(R.id.tv_center_btn).performClick();
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        PlayGameTest.await(() -> center.isPlaying() && GameLauncher.running() != null);
        assertTrue(server.received.contains("IKXDPkGameProto/kUriTeamMatchReq"));
        GameServer.Room room = server.roomOf(ExampleHost.UID);
        assertEquals(List.of(ExampleHost.UID, 20002L), room.players);
        assertEquals("team2", center.getCurPlayingGame().getGid());
        assertFalse(ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow() instanceof TeamMatchBaseWindow);

        // the game's "play again": back to a team window, in the room's new team
        GameLauncher.running().callApp("gameCallApp", Map.of("context", room.id, "seqId", 1L,
                "event", CocosProxyType.teamPlayAgain.getEvent(), "params", List.of("{\"isPlayAgain\":1}")), 0);
        // The wait ends only when the play-again request has arrived and the server has given the
        // user a different team object than the original one.
        PlayGameTest.await(() -> server.received.contains("IKXDPkGameProto/kUriTeamPlayAgainReq")
                && server.teamOf(ExampleHost.UID) != team);
        assertFalse(center.isPlaying());
        assertTrue(ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow() instanceof TeamMatchBaseWindow);
        // The new team records the room it came from, which ties the second team to the finished
        // round.
        assertEquals(room.id, server.teamOf(ExampleHost.UID).againOf);
    }

    @Test
    public void cancelRefusedJoinAndExpiredTeam() throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        DefaultWindowManager wm = ServiceManagerProxy.getEnvironment().getWindowManager();
        GameInfo game = teamGame("team4");

        // a team that is not full matches until we cancel: back asks first
        AbstractWindow window = openTeam(game, null, 0);
        GameServer.Team team = server.teamOf(ExampleHost.UID);
        // A team of one for a 2-player game is not full, so the centre button starts matching
        // instead of a game.
        window.findViewById(R.id.tv_center_btn).performClick();
        ExampleHost.idle();
        assertTrue(team.matching);
        wm.onBackPressed();
        ExampleHost.idle();
        click(ShadowDialog.getLatestDialog(), ResourceUtils.getString(R.string.dialog_btn_yes));
        ExampleHost.idle();
        assertFalse(team.matching);
        assertTrue(server.received.contains("IKXDPkGameProto/kUriTeamMatchCancelReq"));
        // Cancelling stops only the match; the team window stays open.
        assertTrue(wm.getCurrentWindow() instanceof TeamMatchBaseWindow);

        // the long connection comes back: the team is fetched again
        int fetched = count("IKXDPkGameProto/kUriTeamGetTeamInfoReq");
        // Toggling the connection off and then on acts as a reconnect, and exactly one more
        // team-info request is expected from it.
        ProtoManager.getInstance().setConnected(false);
        ProtoManager.getInstance().setConnected(true);
        ExampleHost.idle();
        assertEquals(fetched + 1, count("IKXDPkGameProto/kUriTeamGetTeamInfoReq"));

        // the server forgets the team: the next heartbeat (15 s on) fails and the window closes
        server.dropTeam(team.id);
        // Up to 250 rounds of 100 ms of real time (25 s), stopping early once the window closes,
        // so the 15 s heartbeat has time to fire and fail.
        for (int i = 0; i < 250 && wm.getCurrentWindow() instanceof TeamMatchBaseWindow; i++) {
            ExampleHost.idle();
            Thread.sleep(100);
        }
        assertTrue(server.received.contains("IKXDPkGameProto/kUriTeamHeartbeatReq"));
        assertFalse(wm.getCurrentWindow() instanceof TeamMatchBaseWindow);
        // The window closing is paired with the error_team_invalid toast as the visible result of
        // the failed heartbeat.
        assertEquals(ResourceUtils.getString(R.string.error_team_invalid), ShadowToast.getTextOfLatestToast());

        // joining a full team is refused: we get a team of our own instead
        server.addGame("team4", "http://127.0.0.1/team4");
        // Registers 20002 on the server so it can act as a client of its own.
        server.user(20002L);
        // 20002 creates its team by sending the same encoded request a client would, through the
        // server's own handler.
        server.handle(20002L, ikxd.pkgame.IKXDPkGameProto.class, createTeam("team4"));
        GameServer.Team full = server.teamOf(20002L);
        // 20003 fills the 2-player team before the user tries to join it.
        server.joinTeam(full.id, 20003L);
        // Opening with full.id and inviter 20002 takes the join path rather than creating a team.
        openTeam(game, full.id, 20002L);
        PlayGameTest.await(() -> server.teamOf(ExampleHost.UID) != null);
        assertEquals(List.of(20002L, 20003L), full.members);
        // Refused from the full team, the user ends up alone in a new team, and full keeps its two
        // members.
        assertEquals(List.of(ExampleHost.UID), server.teamOf(ExampleHost.UID).members);
        assertEquals(ResourceUtils.getString(R.string.error_team_game_full), ShadowToast.getTextOfLatestToast());
    }

    /** The team window lists the friends the server says are online, then the "+" entrance. */
    @Test
    public void inviteListShowsOnlineFriends() throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        // Both friends are added, but only 20002 is marked online, so Bob must not appear in the
        // list.
        server.addFriend(ExampleHost.UID, 20002L);
        server.addFriend(ExampleHost.UID, 20003L);
        server.user(20002L).nick = "Ann";
        server.user(20002L).online = true;
        server.user(20003L).nick = "Bob";
        AbstractWindow window = openTeam(teamGame("team8"), null, 0);
        InviteListView list = PkResultTest.find(window, InviteListView.class, v -> true);
        List<String> items = new ArrayList<>();
        // The list fills after a server reply, so the test waits for more than the "+" entry
        // before reading the children as TextViews.
        PlayGameTest.await(() -> list.getChildCount() > 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            items.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Ann", "+"), items);
    }

    /** A matched team plays with every member in the game's context; the game's finish ends it. */
    @Test
    public void matchedTeamPlaysThenGameFinishEndsIt() throws Exception {
        ExampleHost.boot();
        IGameCenterService center = playTeamOfTwo();
        List<Long> users = new ArrayList<>();
        ((TeamGamePlayContext) center.getCurPlayingGameContext()).getTeamUserInfoList().forEach(u -> users.add(u.getUid()));
        assertEquals(List.of(ExampleHost.UID, 20002L), users);
        AbstractWindow window = ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow();
        assertTrue(window instanceof AbsGameWindow);

        // the game hides the top bar's back button
        TextView back = PkResultTest.find(window, TextView.class, v -> "×".contentEquals(v.getText()));
        // As in the play-again call, the room id is the context, and seqId differs from other
        // calls in the same round.
        GameLauncher.running().callApp("gameCallApp", Map.of("context", GameServer.getInstance().roomOf(ExampleHost.UID).id,
                "seqId", 2L, "event", CocosProxyType.hideBackBtn.getEvent(), "params", List.of("{}")), 0);
        ExampleHost.idle();
        assertEquals(View.GONE, back.getVisibility());

        // Two gameLife calls for "team5", the game playTeamOfTwo starts; the second carries a win
        // result. After them the centre stops playing and the game window closes.
        GameLauncher.running().callApp("gameLife", Map.of("gid", "team5", "stage", 6, "result", ""), 0);
        GameLauncher.running().callApp("gameLife", Map.of("gid", "team5", "stage", 7, "result", "{\"result\":{\"resulttype\":\"win\"}}"), 0);
        PlayGameTest.await(() -> !center.isPlaying());
        assertFalse(center.isPlaying());
        assertFalse(ServiceManagerProxy.getEnvironment().getWindowManager().getCurrentWindow() instanceof AbsGameWindow);
    }

    /** A game of several modes: the mode center lists them with their tags; the mode picked gets its team. */
    @Test
    public void modeCenterThenTeamOfPickedMode() throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        // Only template 2 is seeded on the server, so picking mode 2 must produce a team with
        // template 2.
        server.addGame("teamm", "http://127.0.0.1/teamm").templates.put(2, 2);
        MultiModeInfo modes = new MultiModeInfo();
        // Every mode has 2 players; statuses 1, 0 and 2 map to the fix tag, no tag and the full
        // tag in the assertions below.
        modes.setModeList(List.of(mode(1, "Solo", 1), mode(2, "Duo", 0), mode(3, "Trio", 2)));
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("teamm").gname("Modes").gameMode(4).multiModeInfo(modes));
        ((GameInfoService) ServiceManagerProxy.getService(IGameInfoService.class)).updateHomeGameInfo(List.of(game), false);
        // a mode under repair picked from home opens nothing and leaves the next team match free
        GameTeamMatchContext repaired = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        repaired.setGameInfo(game);
        repaired.setMultiModeCode(1);
        // Mode 1 has status 1, the mode under repair; after this call the next openTeam must still
        // work.
        ServiceManagerProxy.getService(IGameCenterService.class).teamMatchGame(game, repaired);
        ExampleHost.idle();
        // The game has several modes and no mode is picked here, so the current window holds a
        // mode list rather than a team window.
        openTeam(game, null, 0);
        DefaultWindowManager wm = ServiceManagerProxy.getEnvironment().getWindowManager();
        RecyclerView list = RecomGamesJobTest.findList(wm.getCurrentWindow());
        // The list is measured and laid out to 800 × 1200 by hand because its children exist only
        // after a layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        // a mode under repair and a full one say so; an open one has no tag
        assertEquals(ResourceUtils.getString(R.string.home_game_fix_tag), tag(list.getChildAt(0)));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.mode_tag).getVisibility());
        assertEquals(ResourceUtils.getString(R.string.btn_full), tag(list.getChildAt(2)));

        // Clicking the open mode, id 2, opens its team window.
        list.getChildAt(1).performClick();
        ExampleHost.idle();
        assertTrue(wm.getCurrentWindow() instanceof TeamMatchBaseWindow);
        assertEquals(2, server.teamOf(ExampleHost.UID).template);
    }

    private static GameModeInfo mode(int id, String name, int status) {
        GameModeInfo mode = new GameModeInfo();
        mode.setId(id);
        mode.setName(name);
        // All modes share a player count of 2, so only status and id differ between them.
        mode.setPlayerCount(2);
        mode.setStatus(status);
        return mode;
    }

    private static String tag(View item) {
        // The tag text is read from the second child of the mode_tag group.
        return ((TextView) ((ViewGroup) item.findViewById(R.id.mode_tag)).getChildAt(1)).getText().toString();
    }

    static byte[] createTeam(String gid) {
        // Builds the encoded bytes of a create-team request for gid with team template 0,
        // addressed by header service name to the pk-game service. The server handles it as if
        // sent by another user.
        return new ikxd.pkgame.IKXDPkGameProto.Builder().header(new Header.Builder().sname(GameServer.SERVICE_PKGAME).build())
                .uri(ikxd.pkgame.IKXDPKGameUri.kUriCreateTeamReq)
                .create_team_req(new ikxd.pkgame.CreateTeamReq.Builder().game_id(gid).team_template(0).build()).build().encode();
    }

    private static void click(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        // The dialog's whole view tree is searched for views showing the label.
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked; if there is none, get(0) throws and the test fails.
        found.get(0).performClick();
    }
}
