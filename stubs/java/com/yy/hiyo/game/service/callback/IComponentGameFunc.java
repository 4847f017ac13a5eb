// Stand-in for the host app's handle to a component game's functions (com.yy.hiyo.game.service.callback.IComponentGameFunc).
package com.yy.hiyo.game.service.callback;

public interface IComponentGameFunc {
}
