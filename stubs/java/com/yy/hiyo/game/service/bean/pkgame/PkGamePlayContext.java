// Stand-in for the host app's com.yy.hiyo.game.service.bean.pkgame.PkGamePlayContext (skeleton: members still to write).
package com.yy.hiyo.game.service.bean.pkgame;

public class PkGamePlayContext {
}
