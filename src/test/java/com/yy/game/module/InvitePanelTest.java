/*
 * Drives the team-match invite panel end to end. The setup is a friend named Ann on the server and
 * a team game registered with the info service. There are also three channels the user owns: one
 * running the team game, one with no plugin and one running Ludo. Starting a team match opens a
 * window whose "+" invite row opens an InvitePanel. The test checks a friend invite sent over IM
 * and toasts for channels that can't be invited. It also checks the invite on the chosen channel's
 * public screen and that backing out of the team enters that channel. The row and panel helpers
 * search the live view tree, so every assertion reads what is on screen.
 */
package com.yy.game.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.IMsgHandler;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindowManager;
import com.yy.game.ExampleHost;
import com.yy.game.R;
import com.yy.game.data.GameInfoService;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.module.gameinvite.panel.InvitePanel;
import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.channel.base.IChannelCenterService;
import com.yy.hiyo.channel.base.InMemoryChannel;
import com.yy.hiyo.channel.base.InMemoryChannelCenterService;
import com.yy.hiyo.channel.base.bean.ChannelDetailInfo;
import com.yy.hiyo.channel.base.bean.create.CreateChannelParams;
import com.yy.hiyo.channel.base.service.IChannel;
import com.yy.hiyo.channel.base.service.IMsgService;
import com.yy.hiyo.channel.publicscreen.BaseImMsg;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.InMemoryImService;
import com.yy.hiyo.im.base.ImMsgReqParam;

import biz.PluginInfo;
import gameserver.GameServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvitePanelTest {
    /**
     * Channel ids captured from ENTRY_CHANNEL, checked at the end to hold the invited channel
     * once.
     */
    private final List<String> entered = new ArrayList<>();

    /** The first view under root (depth first) that is a TextView whose text starts with text. */
    private static TextView row(View root, String text) {
        // Depth first, returning the first TextView whose text starts with the given prefix. "+"
        // therefore matches any label beginning with a plus, and null means no match.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at the first child of the window's panel layer. Null, either from an empty layer
     * or a different view, is how the test detects that the panel has closed.
     */
    private static InvitePanel panel(AbstractWindow window) {
        ViewGroup layer = window.getPanelLayer();
        return layer.getChildCount() > 0 && layer.getChildAt(0) instanceof InvitePanel ? (InvitePanel) layer.getChildAt(0) : null;
    }

    /** A channel the user owns (so has joined), running the given game plugin (null: none). */
    private static String channel(InMemoryChannelCenterService channels, String name, PluginInfo plugin) {
        CreateChannelParams params = new CreateChannelParams();
        params.name = name;
        // A one-element array lets the callback lambda hand out the id. It is read straight after
        // createChannel returns, so this expects onSuccess to have run before then.
        String[] cid = new String[1];
        // A dynamic proxy implements the callback. It answers every method with null and only
        // reads the ChannelDetailInfo passed to onSuccess.
        channels.createChannel(params, (IChannel.ICreateCallBack) Proxy.newProxyInstance(InvitePanelTest.class.getClassLoader(),
                new Class<?>[]{IChannel.ICreateCallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onSuccess")) {
                        cid[0] = ((ChannelDetailInfo) args[0]).cid;
                    }
                    return null;
                }));
        ((InMemoryChannel) channels.getChannel(cid[0])).setPlugin(plugin);
        return cid[0];
    }

    @Test
    public void sharePanelInvitesFriendsAndChannels() throws Exception {
        ExampleHost.boot();
        GameServer server = GameServer.getInstance();
        server.user(20002L).nick = "Ann";
        server.addFriend(ExampleHost.UID, 20002L);
        server.addGame("team9", "http://127.0.0.1/team9");
        InMemoryImService im = (InMemoryImService) ServiceManagerProxy.getService(ImService.class);
        InMemoryChannelCenterService channels = (InMemoryChannelCenterService) ServiceManagerProxy.getService(IChannelCenterService.class);
        // Party runs team9, the game being matched. Quiet runs nothing and Ludo runs another game,
        // so these three cover the invite rules checked later.
        String party = channel(channels, "Party", new PluginInfo.Builder().type(1).pid("team9").build());
        channel(channels, "Quiet", null);
        channel(channels, "Ludo", new PluginInfo.Builder().type(2).pid("ludo").build());
        GameInfo game = new GameInfo.Builder().gid("team9").gname("Team").gameMode(4).playerCount(2).modulerVer("3").build();
        GameInfo ludo = new GameInfo.Builder().gid("ludo").gname("Ludo").gameMode(1).build();
        ((GameInfoService) ServiceManagerProxy.getService(IGameInfoService.class)).updateHomeGameInfo(List.of(game, ludo), false);
        MsgDispatcher.getInstance().registerHandler(AppbaseMsgDef.ChannelMsgDef.ENTRY_CHANNEL, new IMsgHandler() {
            @Override
            public void handleMessage(Message msg) {
                entered.add(((EnterParam) msg.obj).channelId);
            }

            @Override
            public Object handleMessageSync(Message msg) {
                return null;
            }
        });

        GameTeamMatchContext ctx = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        ctx.setGameInfo(game);
        ServiceManagerProxy.getService(IGameCenterService.class).teamMatchGame(game, ctx);
        ExampleHost.idle();
        DefaultWindowManager wm = ServiceManagerProxy.getEnvironment().getWindowManager();
        AbstractWindow window = wm.getCurrentWindow();
        // The team the server formed for the user. Both the IM invite and the public-screen
        // message must mention its id.
        String teamId = server.teamOf(ExampleHost.UID).id;
        // Waits until the friend request has reached the server before the panel is opened, so Ann
        // can be listed.
        PlayGameTest.await(() -> server.received.contains("ApiGateway/kUriGetHFAFriendsReq"));
        ExampleHost.idle();

        // the invite list's Hago entrance opens the share panel: friends from the server, my channels
        row(window.findViewById(R.id.view_invite), "+").performClick();
        ExampleHost.idle();
        InvitePanel panel = panel(window);
        assertNotNull(panel);
        assertNotNull(row(panel, "Ann"));
        assertNotNull(row(panel, "Party"));

        // inviting a friend sends the team invite to them over IM and closes the panel
        row(panel, "Ann").performClick();
        // The IM send is asynchronous. The first sent message must go to Ann's uid and carry the
        // team id, and the panel must already be gone.
        PlayGameTest.await(() -> !im.getSentMessages().isEmpty());
        ImMsgReqParam sent = im.getSentMessages().get(0);
        assertEquals(20002L, sent.toUid);
        assertTrue(sent.msg, sent.msg.contains(teamId));
        assertNull(panel(window));

        // a channel playing no game, or another game, can't be invited; one playing the team game can
        row(window.findViewById(R.id.view_invite), "+").performClick();
        ExampleHost.idle();
        row(panel, "Quiet").performClick();
        assertEquals(ResourceUtils.getString(R.string.tips_channel_invite_member_failed), ShadowToast.getTextOfLatestToast());
        row(panel, "Ludo").performClick();
        // The Ludo channel is rejected with a toast that names Ludo, and the panel stays open
        // after both refusals.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Ludo"));
        assertNotNull(panel(window));
        row(panel, "Party").performClick();
        assertNull(panel(window));
        // the invited channel's public screen shows the team invite, sent by me
        List<BaseImMsg> screen = new ArrayList<>();
        // A proxy collects the channel's history. The message list is the fifth argument of
        // onMsgs, cast unchecked to BaseImMsg.
        channels.getChannel(party).getMsgService().getHistoryMsgList(null, 10, false, (IMsgService.IGetMsgList) Proxy.newProxyInstance(
                InvitePanelTest.class.getClassLoader(), new Class<?>[]{IMsgService.IGetMsgList.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMsgs")) {
                        screen.addAll((List<BaseImMsg>) args[4]);
                    }
                    return null;
                }));
        // One message only: the team invite, sent from the host user and containing the team id.
        assertEquals(1, screen.size());
        assertEquals(ExampleHost.UID, screen.get(0).getFromUid());
        assertTrue(screen.get(0).getContent(), screen.get(0).getContent().contains(teamId));

        // leaving the team (alone in it: no confirmation) takes the user back to the invited channel
        wm.onBackPressed();
        ExampleHost.idle();
        // Exactly one entry, into Party, so leaving the team returns the user to the invited
        // channel and does so only once.
        assertEquals(List.of(party), entered);
    }
}
