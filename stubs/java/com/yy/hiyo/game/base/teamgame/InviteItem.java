// Stand-in for the host app's com.yy.hiyo.game.base.teamgame.InviteItem (skeleton: members still to write).
package com.yy.hiyo.game.base.teamgame;

public class InviteItem {
}
