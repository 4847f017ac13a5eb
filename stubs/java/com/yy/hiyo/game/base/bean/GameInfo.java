// Stand-in for the host app's com.yy.hiyo.game.base.bean.GameInfo (skeleton: members still to write).
package com.yy.hiyo.game.base.bean;

public class GameInfo {
}
