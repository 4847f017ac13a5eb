package com.yy.game.base;

import com.yy.hiyo.mvp.base.IMvpContext;

/**
 * 游戏运行期的 MVP 上下文 (GameMvpContext) 实现的接口
 */
public interface MvpContextDefaults extends IMvpContext {
}
