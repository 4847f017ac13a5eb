// Stand-in for the host app's com.yy.hiyo.game.base.channelgame.IChannelGameListModel (skeleton: members still to write).
package com.yy.hiyo.game.base.channelgame;

public interface IChannelGameListModel {
}
