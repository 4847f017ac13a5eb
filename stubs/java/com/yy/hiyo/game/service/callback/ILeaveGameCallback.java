// Stand-in for the host app's com.yy.hiyo.game.service.callback.ILeaveGameCallback (skeleton: members still to write).
package com.yy.hiyo.game.service.callback;

public interface ILeaveGameCallback {
}
