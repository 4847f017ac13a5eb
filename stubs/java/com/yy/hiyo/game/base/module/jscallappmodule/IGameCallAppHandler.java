// Stand-in for the host app's com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler (skeleton: members still to write).
package com.yy.hiyo.game.base.module.jscallappmodule;

public interface IGameCallAppHandler {
}
