// Stand-in for the host app's com.yy.hiyo.game.base.streakwin.StreakWinData (skeleton: members still to write).
package com.yy.hiyo.game.base.streakwin;

public class StreakWinData {
}
