/*
 * Exercises the team-invite paths of the game-invite services against the in-process test server,
 * with uid 20002 acting as the other client. That client's requests are fed straight to the server
 * through send. Outcomes from service callbacks are appended as short strings to the shared
 * answers list, and await waits until the list reaches a given size, so each assertion reads a
 * fixed position in that list. The tests cover accepting or refusing a chat invite, an invite
 * whose team was withdrawn, a game id the module never set up, inviting a friend and hearing the
 * accept notify, and joining an indie game room.
 */
package com.yy.game.gamemodule.teamgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.IGameTeamInviteService;
import com.yy.hiyo.game.service.IMsgInviteService;
import com.yy.hiyo.game.service.callback.IIndepGameAcceptCallback;
import com.yy.hiyo.game.service.callback.IIMTeamGameListener;

import common.Header;
import gameserver.GameServer;
import ikxd.pkgame.IKXDPKGameUri;
import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.ImCancelCreateTeamReq;
import ikxd.pkgame.ImInviteCreateTeamReq;
import ikxd.pkgame.PPkGameSinglePlayerGameReq;
import ikxd.pkgame.TeamImInviteAcceptReq;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamInviteTest {
    /**
     * Callback log shared by all listeners in a test; each entry's text encodes which callback ran
     * and its arguments, for example "ok team6 <teamId> true 0".
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Listener passed to teamImInviteAccept; the success form records the game id, team id, accept
     * flag and template, while the failure form records only the team id and the error code.
     */
    private final IIMTeamGameListener listener = new IIMTeamGameListener() {
        @Override
        public void onTeamGameImInviteAcceptRes(String gameId, String teamId, boolean accept, int template) {
            answers.add("ok " + gameId + " " + teamId + " " + accept + " " + template);
        }

        @Override
        public void onTeamGameImInviteAcceptFailRes(String gameId, String teamId, boolean accept, long errorCode) {
            answers.add("failed " + teamId + " " + errorCode);
        }
    };

    /** Another client (uid) sends a team request to the server. */
    private static void send(long uid, IKXDPkGameProto.Builder request) {
        // Encodes the request with the pkgame service name in its header and hands the bytes to
        // the server as if they came from uid.
        GameServer.getInstance().handle(uid, IKXDPkGameProto.class,
                request.header(new Header.Builder().sname(GameServer.SERVICE_PKGAME).build()).build().encode());
    }

    private static String inviteFrom(long uid, String gid) {
        // Uid asks the server to create a team for gid with template 0, targeting the host; the
        // team is looked up right after handle returns, so the test depends on handle having
        // created it by then.
        send(uid, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriImInviteCreateTeamReq).im_invite_create_team_req(
                new ImInviteCreateTeamReq.Builder().game_id(gid).team_template(0).target_uid(ExampleHost.UID).build()));
        return GameServer.getInstance().teamOf(uid).id;
    }

    /**
     * Waits for at least n answers, so an extra answer does not hold it up.
     */
    private void await(int n) throws InterruptedException {
        PlayGameTest.await(() -> answers.size() >= n);
    }

    @Test
    public void acceptTeamInviteFromChat() throws Exception {
        ExampleHost.boot();
        // Sets up team6 as a team game the module knows before any invite names it.
        TeamGameTest.teamGame("team6");
        String teamId = inviteFrom(20002L, "team6");
        IGameTeamInviteService invites = ServiceManagerProxy.getService(IGameInviteService.class).getGameTeamInviteService();

        // Accepts with template 0 and inviter 20002; afterwards the inviter's team lists the
        // inviter first and the host second.
        invites.teamImInviteAccept("team6", 0, teamId, true, 20002L, listener);
        await(1);
        assertEquals(List.of("ok team6 " + teamId + " true 0"), answers);
        assertEquals(List.of(20002L, ExampleHost.UID), GameServer.getInstance().teamOf(20002L).members);
    }

    @Test
    public void refusedAndWithdrawnInvites() throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        TeamGameTest.teamGame("team7");
        IGameTeamInviteService invites = ServiceManagerProxy.getService(IGameInviteService.class).getGameTeamInviteService();

        // refusing leaves us out of the inviter's team
        String teamId = inviteFrom(20002L, "team7");
        // Refusing still ends in the success callback, with accept false, and the host stays
        // without a team.
        invites.teamImInviteAccept("team7", 0, teamId, false, 20002L, listener);
        await(1);
        assertEquals("ok team7 " + teamId + " false 0", answers.get(0));
        assertNull(server.teamOf(ExampleHost.UID));

        // an invite taken back (its team gone) can't be accepted
        send(20002L, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriImCancelCreateTeamReq)
                .im_cancel_create_team_req(new ImCancelCreateTeamReq.Builder().team_id(teamId).target_uid(ExampleHost.UID).build()));
        invites.teamImInviteAccept("team7", 0, teamId, true, 20002L, listener);
        await(2);
        assertEquals("failed " + teamId + " 2001", answers.get(1));
        assertNull(server.teamOf(ExampleHost.UID));

        // a game the module doesn't know: nothing is asked
        int asked = server.received.size();
        invites.teamImInviteAccept("nogame", 0, teamId, true, 20002L, listener);
        assertEquals(asked, server.received.size());
    }

    /** The host's chat invites a friend to a team game and hears the answer; an indie invite's room is joined. */
    @Test
    public void chatInvitesThroughServices() throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        GameInfo game = TeamGameTest.teamGame("team9");
        IGameTeamInviteService invites = ServiceManagerProxy.getService(IGameInviteService.class).getGameTeamInviteService();
        // Registered listener for accept notifies; it shares answers with the other callbacks, so
        // its entry lands after the invite's.
        invites.registerImTeamGameListener(new IIMTeamGameListener() {
            @Override
            public void onTeamGameImAcceptNotify(String gameId, String teamId, int type, boolean accept) {
                answers.add("accepted " + gameId + " " + teamId + " " + accept);
            }
        });
        UserInfoBean me = ServiceManagerProxy.getService(IUserInfoService.class).getUserInfo(ExampleHost.UID, null);
        // The host invites 20002 to team9 with template 0; success reports the team the server
        // created for the host.
        invites.teamImInviteReq(game, 0, me, 20002L, new IIMTeamGameListener() {
            @Override
            public void onTeamGameImInviteSuccessRes(String gameId, String teamId, int template) {
                answers.add("invited " + gameId + " " + teamId);
            }
        });
        await(1);
        String teamId = server.teamOf(ExampleHost.UID).id;
        assertEquals("invited team9 " + teamId, answers.get(0));
        // Uid 20002 accepts the host's invite on the server, which is expected to reach the
        // registered listener as the second answer.
        send(20002L, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriTeamImInviteAcceptReq).team_im_invite_accept_req(
                new TeamImInviteAcceptReq.Builder().team_id(teamId).accept(true).invite_uid(ExampleHost.UID).build()));
        await(2);
        assertEquals("accepted team9 " + teamId + " true", answers.get(1));

        // an indie game invite: the room the inviter plays in is joined; one that is gone can't be
        IMsgInviteService msgInvites = ServiceManagerProxy.getService(IMsgInviteService.class);
        // The inviter starts a single-player game of team9, so the server holds a room for it that
        // can be joined.
        send(20002L, new IKXDPkGameProto.Builder().uri(IKXDPKGameUri.kUriIKXDPKGameSinglePlayerGameReq)
                .single_player_game_req(new PPkGameSinglePlayerGameReq.Builder().game_id("team9").build()));
        String roomId = server.roomOf(20002L).id;
        IIndepGameAcceptCallback accepted = new IIndepGameAcceptCallback() {
            @Override
            public void onIndepGameAcceptSuccess(String id) {
                answers.add("joined " + id);
            }

            @Override
            public void onIndepGameAcceptFail(long code, String id) {
                answers.add("failed " + id + " " + code);
            }
        };
        // Two accepts are made, one for the real room and one for an id with no room. Both answers
        // are awaited together and expected in call order, with the unknown id failing with code
        // 3.
        msgInvites.indepGameAccept(roomId, accepted);
        msgInvites.indepGameAccept("gone", accepted);
        await(4);
        assertEquals(List.of("joined " + roomId, "failed gone 3"), answers.subList(2, 4));
        // The room then lists the inviter followed by the host.
        assertEquals(List.of(20002L, ExampleHost.UID), server.roomOf(20002L).players);
    }
}
