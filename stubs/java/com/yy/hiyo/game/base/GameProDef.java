// Stand-in for the host app's game protocol constants (com.yy.hiyo.game.base.GameProDef).
package com.yy.hiyo.game.base;

public class GameProDef {
    public static final int GROUP_PK_REQ = 3;
}
