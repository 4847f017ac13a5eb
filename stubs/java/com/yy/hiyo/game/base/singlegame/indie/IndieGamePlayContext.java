// Stand-in for the host app's com.yy.hiyo.game.base.singlegame.indie.IndieGamePlayContext (skeleton: members still to write).
package com.yy.hiyo.game.base.singlegame.indie;

public class IndieGamePlayContext {
}
