/*
 * Contract with no default bodies: the four queries each carry the game context, a sequence id and
 * string arguments, and the two foreground and background hooks receive only the context.
 */
package com.yy.game.porxy.proxy;

import java.util.Vector;

/**
 * 游戏经代理向 App 查询信息, 以及 App 前后台切换
 */
public interface GameProxyCallback {

    void getInfoFromApp(String context, long seqId, Vector<String> args);

    void getUserInfoFromApp(String context, long seqId, Vector<String> args);

    void getGameInfoFromApp(String context, long seqId, Vector<String> args);

    void getDeviceInfo(String context, long seqId, Vector<String> args);

    void onAppEnterForeground(String context);

    void onAppEnterBackground(String context);
}
