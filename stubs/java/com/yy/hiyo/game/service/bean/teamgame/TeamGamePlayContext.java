// Stand-in for the host app's com.yy.hiyo.game.service.bean.teamgame.TeamGamePlayContext (skeleton: members still to write).
package com.yy.hiyo.game.service.bean.teamgame;

public class TeamGamePlayContext {
}
