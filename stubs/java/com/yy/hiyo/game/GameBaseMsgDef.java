// Stand-in for the host app's com.yy.hiyo.game.GameBaseMsgDef (skeleton: members still to write).
package com.yy.hiyo.game;

public class GameBaseMsgDef {
}
