// Stand-in for the host app's com.yy.hiyo.game.service.bean.singlegame.SingleGamePlayContext (skeleton: members still to write).
package com.yy.hiyo.game.service.bean.singlegame;

public class SingleGamePlayContext {
}
