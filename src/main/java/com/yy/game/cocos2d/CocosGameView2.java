/*
 * Keeps the distinct websocket URLs the game has connected to, in first-seen order.
 */
package com.yy.game.cocos2d;

import com.yy.base.logger.MLog;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 引擎运行期的配置和记录: 记录游戏连过的 websocket 地址
 */
public class CocosGameView2 {
    private final Set<String> connectedUrls = new LinkedHashSet<>();

    public synchronized void recordConnectedUrl(String url) {
        // add returns false for a repeated URL, so each URL is logged once; synchronized keeps add
        // and size consistent across threads.
        if (connectedUrls.add(url)) {
            MLog.info("CocosGameView", "connected url: %s, total: %d", url, connectedUrls.size());
        }
    }
}
