package com.yy.game.gameproxy;

/**
 * 游戏代理消息的常量
 */
public class GameProxyDef {
    /** App 主动调用游戏的消息 tag */
    public static final int DEFAULT_CALL_TYPE = 0;
    /** App 回复游戏调用的消息 tag */
    public static final int DEFAULT_CALLBACK_TYPE = 1;
    /** 游戏经长连接代理发数据 (gameSendData) 的消息 tag */
    public static final int PROXY_TAG = 2;
}
