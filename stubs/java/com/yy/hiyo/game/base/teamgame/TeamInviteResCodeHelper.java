// Stand-in for the host app's com.yy.hiyo.game.base.teamgame.TeamInviteResCodeHelper (skeleton: members still to write).
package com.yy.hiyo.game.base.teamgame;

public class TeamInviteResCodeHelper {
}
