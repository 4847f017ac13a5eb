// Stand-in for the game SDK's game file storage layout (com.yy.hago.gamesdk.cache.GameFile).
package com.yy.hago.gamesdk.cache;

import android.content.Context;

import java.io.File;

public class GameFile {
    public static String getGameFileRootDir(Context context, String gid) {
        return new File(new File(context.getFilesDir(), "gamefile"), gid).getAbsolutePath();
    }
}
