// Stand-in for the host app's com.yy.hiyo.game.base.GameDataBean (skeleton: members still to write).
package com.yy.hiyo.game.base;

public class GameDataBean {
}
