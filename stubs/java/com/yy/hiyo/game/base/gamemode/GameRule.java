// Stand-in for the host app's com.yy.hiyo.game.base.gamemode.GameRule (skeleton: members still to write).
package com.yy.hiyo.game.base.gamemode;

public class GameRule {
}
