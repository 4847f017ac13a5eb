package com.yy.game.cocos2d.callback;

/**
 * 承载 Cocos 引擎的游戏窗口收到的引擎回调
 */
public interface CocosGameViewCallback extends GameViewCallback {
}
