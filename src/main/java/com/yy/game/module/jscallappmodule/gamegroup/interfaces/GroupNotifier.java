/*
 * Lets a group handler send request results and group notifications back to the game, and reach
 * the game context.
 */
package com.yy.game.module.jscallappmodule.gamegroup.interfaces;

import com.yy.game.module.jscallappmodule.gamegroup.GroupRequestHandler;

/**
 * 群组处理器把请求结果和群组通知交回游戏
 */
public interface GroupNotifier {
    void onGroupNotification(GroupRequestHandler groupNotification);

    GameGroupContext getGameContext();

    void onResponse(GroupRequestHandler groupRequestEntity);
}
