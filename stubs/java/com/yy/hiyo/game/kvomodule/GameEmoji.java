// Stand-in for the host app's in-game emoji bean (com.yy.hiyo.game.kvomodule.GameEmoji).
package com.yy.hiyo.game.kvomodule;

public class GameEmoji {
}
