// Stand-in for the host app's handle to an open game's functions (com.yy.hiyo.game.service.callback.IOpenGameFunc).
package com.yy.hiyo.game.service.callback;

public interface IOpenGameFunc {
}
