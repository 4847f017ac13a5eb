// Stand-in for the host app's com.yy.hiyo.game.base.gamemode.IGameMessageInterface (skeleton: members still to write).
package com.yy.hiyo.game.base.gamemode;

public class IGameMessageInterface {
}
