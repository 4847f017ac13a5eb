// Stand-in for the host app's download task groups (com.yy.appbase.dowload.DownloadBussinessGroup).
package com.yy.appbase.dowload;

public final class DownloadBussinessGroup {
    public static final int GAME_PACKAGE = 1;
    public static final int GAME_PACKAGE_PATCH = 2;
    public static final int GAME_FILE = 3;
    public static final int COMBINED_GAMES_FILE_DOWNLOAD = 4;

    public static int getMaxConcurrencyByGroup(int group) {
        return group == COMBINED_GAMES_FILE_DOWNLOAD ? 3 : 1;
    }
}
