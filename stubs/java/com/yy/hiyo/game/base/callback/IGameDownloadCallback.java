// Stand-in for the host app's game package download listener (com.yy.hiyo.game.base.callback.IGameDownloadCallback).
package com.yy.hiyo.game.base.callback;

import com.yy.hiyo.game.base.bean.BasicGameInfo;

public interface IGameDownloadCallback {
    void onDownloadBegin(BasicGameInfo gameInfo);

    void onDownloadSucceed(BasicGameInfo gameInfo);

    void onDownloadError(BasicGameInfo gameInfo, int code, String msg);
}
