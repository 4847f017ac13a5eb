// Stand-in for the host app's com.yy.hiyo.game.base.callback.IGameDownloadCallback (skeleton: members still to write).
package com.yy.hiyo.game.base.callback;

public interface IGameDownloadCallback {
}
