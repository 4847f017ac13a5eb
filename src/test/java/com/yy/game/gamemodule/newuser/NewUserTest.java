package com.yy.game.gamemodule.newuser;

import static org.junit.Assert.assertEquals;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.filestorage.FileStorageUtils;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.game.ExampleHost;
import com.yy.game.gamemodule.PlayGameTest;
import com.yy.game.msg.GameMsgDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;

import gameserver.GameServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17, new users: NewUserMatchAIController (first match against an AI) and NewUserGameResultController (new users' wins). */
@RunWith(RobolectricTestRunner.class)
public class NewUserTest {
    private static Object ask(int what) {
        // Returns the handler's answer as an Object, so the asserts compare boxed values, e.g.
        // assertEquals(0, ...) matches only an Integer 0.
        return MsgDispatcher.getInstance().sendMessageSync(what);
    }

    /** Plays a PK game of pk1 against the given opponent, matched by the server. */
    private static void playPk(long opponent) throws Exception {
        GameServer server = GameServer.getInstance();
        server.addGame("pk1", "http://127.0.0.1/pk1");
        server.user(opponent).nick = "rival";
        GameInfo game = PlayGameTest.installedGame(new GameInfo.Builder().gid("pk1").gname("Pk").gameMode(1).playerCount(2));
        IGameCenterService center = ServiceManagerProxy.getService(IGameCenterService.class);
        center.matchGame(game, new GameMatchContext(GameContextDef.JoinFrom.FROM_HOME), null);
        // Idling lets the match request reach the server before the opponent enters the pool.
        ExampleHost.idle();
        server.addToMatchPool("pk1", opponent);
        PlayGameTest.await(center::isPlaying);
    }

    private static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            // A missing or unreadable file reads as "", so a caller's await just keeps polling.
            return "";
        }
    }

    @Test
    public void pkGameAgainstAiIsFirstMatchAi() throws Exception {
        ExampleHost.boot();
        assertEquals(false, ask(GameMsgDef.IS_FIRST_MATCH_AI));
        long ai = 900000123L;
        // The uid is marked as an AI both on the server and in the app's AI list.
        GameServer.getInstance().user(ai).ai = true;
        SystemUtils.addAIUid(ai);
        playPk(ai);
        assertEquals(true, ask(GameMsgDef.IS_FIRST_MATCH_AI));
    }

    @Test
    public void realOpponentIsNotAnAiMatch() throws Exception {
        ExampleHost.boot();
        playPk(20002L);
        assertEquals(true, ServiceManagerProxy.getService(IGameCenterService.class).isPlaying());
        assertEquals(false, ask(GameMsgDef.IS_FIRST_MATCH_AI));
    }

    @Test
    public void newUsersWinsAreCountedAndKept() throws Exception {
        ExampleHost.boot();
        // an old account: no record, wins are not counted
        assertEquals(false, ask(GameMsgDef.IS_SHOW_NEW_USER_GUIDE));
        ask(GameMsgDef.ADD_NEW_USER_WIN_COUNT);
        assertEquals(0, ask(GameMsgDef.GET_NEW_USER_WIN_COUNT));

        AccountUtil.setAccount(ExampleHost.UID + 1, System.currentTimeMillis(), false, true, "US");
        // The login-changed notification makes the new account get a record, which is written to
        // the cache file below.
        NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationDef.N_LOGIN_ACCOUNT_CHANGED));
        File cache = new File(FileStorageUtils.getInstance().getInternalFileRootDir(), "newusergameresult.txt");
        // The cache file is written asynchronously.
        PlayGameTest.await(cache::exists);
        ask(GameMsgDef.ADD_NEW_USER_WIN_COUNT);
        ask(GameMsgDef.ADD_NEW_USER_WIN_COUNT);
        assertEquals(2, ask(GameMsgDef.GET_NEW_USER_WIN_COUNT));
        // Waits until the count of 2 has been written to the cache file.
        PlayGameTest.await(() -> read(cache).contains("\"a\":2"));

        // the count survives a restart of the app
        ExampleHost.boot();
        // Same uid after the reboot; the count of 2 is read back from the cache.
        AccountUtil.setAccount(ExampleHost.UID + 1, System.currentTimeMillis(), false, false, "US");
        PlayGameTest.await(() -> Integer.valueOf(2).equals(ask(GameMsgDef.GET_NEW_USER_WIN_COUNT)));
        assertEquals(2, ask(GameMsgDef.GET_NEW_USER_WIN_COUNT));
    }
}
