// Stand-in for the host app's com.yy.hiyo.game.base.teamgame.utils.GameModeSP (skeleton: members still to write).
package com.yy.hiyo.game.base.teamgame.utils;

public class GameModeSP {
}
