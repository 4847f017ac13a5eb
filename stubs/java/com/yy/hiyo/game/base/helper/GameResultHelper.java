// Stand-in for the host app's com.yy.hiyo.game.base.helper.GameResultHelper (skeleton: members still to write).
package com.yy.hiyo.game.base.helper;

public class GameResultHelper {
}
