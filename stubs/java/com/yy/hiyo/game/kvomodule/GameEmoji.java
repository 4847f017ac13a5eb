// Stand-in for the host app's com.yy.hiyo.game.kvomodule.GameEmoji (skeleton: members still to write).
package com.yy.hiyo.game.kvomodule;

public class GameEmoji {
}
