/*
 * Two message ids for team-game coin checks, at 0x67A100 and 0x67A101, above GameMsgDef's BASE+1
 * to BASE+39 range. The private constructor blocks instances.
 */
package com.yy.game.msg;

/**
 * 组队游戏金币检查消息id
 */
public final class GameMessageDef {
    public static final int MSG_CHECK_SELF_COIN_ENOUGH = 0x67A100;
    public static final int MSG_CHECK_OTHERS_COIN_ENOUGH = 0x67A101;

    private GameMessageDef() {
    }
}
