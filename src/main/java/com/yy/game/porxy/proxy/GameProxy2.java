package com.yy.game.porxy.proxy;

/**
 * 登记在 AppCallGameController 的游戏代理: com.yy.game.gameproxy.GameProxy2 加上它的代理回调处理者
 */
public interface GameProxy2 extends com.yy.game.gameproxy.GameProxy2 {
    ProxyCallbackHandler getCallHandler();
}
