// Stand-in for the host app's com.yy.hiyo.game.base.protocol.IGameLifeCallBack (skeleton: members still to write).
package com.yy.hiyo.game.base.protocol;

public class IGameLifeCallBack {
}
