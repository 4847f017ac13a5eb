// Stand-in for the host app's game result share service interface (com.yy.hiyo.game.service.IGameResultShareService); the module implements it.
package com.yy.hiyo.game.service;

import com.yy.socialplatformbase.callback.IShareCallBack;

public interface IGameResultShareService {
    void share(int shareType, String title, String score, String subTitle, int scoreType, boolean isHistoryBestScore,
               boolean isWeekBestScore, IShareCallBack shareCallBack, boolean isRelive);
}
