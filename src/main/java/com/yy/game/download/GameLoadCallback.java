package com.yy.game.download;

import com.yy.hiyo.game.base.bean.GameInfo;

/**
 * 内置游戏加载结果. status: 0 已拷贝, 1 本地已有效, 2 本地有更新的包, 10 无内置游戏, 12 拷贝失败, 13 文件名错误
 */
public interface GameLoadCallback {
    void onResult(GameInfo gameInfo, int status);
}
