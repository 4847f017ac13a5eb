/*
 * Opens a test game window when the controller gets the open-game-test-window message, and keeps
 * the newest window in a field.
 */
package com.yy.game.test

import android.os.Message

import com.yy.appbase.AppbaseMsgDef
import com.yy.framework.core.AbstractController
import com.yy.framework.core.Environment

public class TestGameController(baseEnv : Environment) : AbstractController(baseEnv) {
    private val environment : Environment = baseEnv;
    private var gameWindow : TestGameWindow? = null;
    override fun handleMessage(msg : Message?) {
        super.handleMessage(msg)
        if (msg?.what == AppbaseMsgDef.ChannelMsgDef.OPEN_GAME_TEST_WINDOW) {
            // Each matching message builds a new window and overwrites the stored reference.
            gameWindow = TestGameWindow(environment.context, this, "testgame");
            // When mWindowMgr is null, the window is built but never pushed.
            mWindowMgr?.pushWindow(gameWindow, false);
        }
    }
}
