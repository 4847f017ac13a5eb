// Stand-in for the host app's com.yy.hiyo.game.base.channelgame.IRoomGameListCallback (skeleton: members still to write).
package com.yy.hiyo.game.base.channelgame;

public class IRoomGameListCallback {
}
