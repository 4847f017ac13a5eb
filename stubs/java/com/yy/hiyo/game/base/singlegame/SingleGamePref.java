// Stand-in for the host app's com.yy.hiyo.game.base.singlegame.SingleGamePref (skeleton: members still to write).
package com.yy.hiyo.game.base.singlegame;

public class SingleGamePref {
}
