// Stand-in for the host app's game package service interface (com.yy.hiyo.game.service.IGameService); the module implements it.
package com.yy.hiyo.game.service;

import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameInfo;

public interface IGameService {

    enum GAME_FROM {
        FROM_IM(1), FROM_MATCH(2), FROM_NOTIFY(3);

        private final int value;

        GAME_FROM(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    GameInfo getGameInfoByGid(String gid);

    boolean isGameValid(GameInfo gameInfo);

    boolean isGamePkgValid(GameInfo gameInfo);

    boolean isExistGamePackage(String gid);

    boolean checkMinSupportVersion(String version);

    int getGameDownloadType(GameInfo gameInfo);

    void downloadGame(GameInfo gameInfo);

    void downloadGame(GameInfo gameInfo, GameDownloadInfo.DownloadType type);

    void downloadGame(GameInfo gameInfo, GameDownloadInfo.DownloadType type, int priority);

    void cancelDownload(GameInfo gameInfo);

    void deleteDownloadAndRest(GameInfo gameInfo);

    void pauseAllDownload(String tag);

    void restartAllDownload(String tag);

    void preLoadGamePage(String gid);

    void preloadGame(String roomId, GameInfo gameInfo, int type, long startTime);
}
