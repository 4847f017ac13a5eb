// Stand-in for the host app's com.yy.hiyo.game.base.teamgame.InviteFriendData (skeleton: members still to write).
package com.yy.hiyo.game.base.teamgame;

public class InviteFriendData {
}
