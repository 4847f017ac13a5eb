/*
 * One shared instance that gives where a merged patch is written: getTempFilePath returns the
 * package path from GameDownloadUtils.getGamePackagePathByInfo for the game.
 */
package com.yy.game.download.patch;

import com.yy.game.download.GameDownloadUtils;
import com.yy.hiyo.game.base.bean.BasicGameInfo;

/**
 * 增量包合并的输出路径: 新版本游戏包的位置
 */
public class PatchPathResolver {
    private static final PatchPathResolver INSTANCE = new PatchPathResolver();

    public static PatchPathResolver getInstance() {
        return INSTANCE;
    }

    public String getTempFilePath(BasicGameInfo gameInfo) {
        return GameDownloadUtils.getGamePackagePathByInfo(gameInfo);
    }
}
