/*
 * Receives the result of merging a patch for one game, with the error text on failure.
 */
package com.yy.game.download.patch;

import com.yy.hiyo.game.base.bean.BasicGameInfo;

/**
 * 增量包合并结果
 */
public interface PatchCallback {
    void onSuccess(BasicGameInfo gameInfo);

    void onError(BasicGameInfo gameInfo, String patchError);
}
