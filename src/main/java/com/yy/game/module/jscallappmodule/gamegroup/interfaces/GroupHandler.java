/*
 * A true result claims the request, so later handlers in an ordered chain are skipped.
 */
package com.yy.game.module.jscallappmodule.gamegroup.interfaces;

import com.yy.game.module.jscallappmodule.gamegroup.GroupRequestHandler;

/**
 * 一个群组的一类请求的处理器
 */
public interface GroupHandler {
    /**
     * @return 是否处理了这个请求
     */
    boolean handle(GroupRequestHandler request);

    void clear();
}
