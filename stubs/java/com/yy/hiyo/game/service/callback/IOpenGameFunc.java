// Stand-in for the host app's com.yy.hiyo.game.service.callback.IOpenGameFunc (skeleton: members still to write).
package com.yy.hiyo.game.service.callback;

public interface IOpenGameFunc {
}
