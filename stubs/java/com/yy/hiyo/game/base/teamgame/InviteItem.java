// Stand-in for the host app's entry of the team invite list (com.yy.hiyo.game.base.teamgame.InviteItem).
package com.yy.hiyo.game.base.teamgame;

public interface InviteItem {
}
