// Stand-in for the host app's provider of extra game-call-app handlers (com.yy.hiyo.game.base.module.ISupportHandler).
package com.yy.hiyo.game.base.module;

import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;

public interface ISupportHandler {
    IGameCallAppHandler[] getSupportHandler();
}
