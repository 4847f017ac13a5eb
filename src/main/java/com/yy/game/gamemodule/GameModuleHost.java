/*
 * A bridge whose app-call handlers come from an optional ISupportHandler passed in at
 * construction; everything else is inherited from GameBridge.
 */
package com.yy.game.gamemodule;

import com.yy.framework.core.Environment;
import com.yy.hiyo.game.base.module.ISupportHandler;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;
import com.yy.hiyo.game.service.ICocosProxyService;

/**
 * 开放游戏的能力桥: 能力由接入方的 {@link ISupportHandler} 提供
 */
public class GameModuleHost extends GameBridge {
    private final ISupportHandler supportHandler;

    public GameModuleHost(Environment env, ICocosProxyService cocosProxyService, ISupportHandler supportHandler) {
        super(env, cocosProxyService);
        this.supportHandler = supportHandler;
    }

    @Override
    public IGameCallAppHandler[] getSupportHandler() {
        // A null support handler yields an empty array rather than null.
        return supportHandler != null ? supportHandler.getSupportHandler() : new IGameCallAppHandler[0];
    }
}
