/*
 * Runnable that writes a snapshot of PK game ids to pk_game_start_ids in the app files directory,
 * one id per line, for GameStartLoadTask to read back.
 */
package com.yy.game.gamemodule;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 把已开始过的 PK 游戏 id 写入本地文件, 一行一个
 */
class PkGameStartIdsSaveTask implements Runnable {
    private static final String TAG = "GameAppFlyerFirebaseHelper";
    private final List<String> data;

    PkGameStartIdsSaveTask(List<String> data) {
        // The list is copied at construction, so later edits to the caller's list don't change
        // what is written; a null list becomes empty and writes an empty file.
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    static File getFile() {
        return new File(RuntimeContext.sApplicationContext.getFilesDir(), "pk_game_start_ids");
    }

    @Override
    public void run() {
        // FileOutputStream truncates the file, so each run replaces the previous contents; a write
        // error is only logged.
        try (FileOutputStream out = new FileOutputStream(getFile())) {
            // Ids are joined by newlines with none at the end, so [a, b] becomes the two lines a
            // and b.
            out.write(String.join("\n", data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            MLog.error(TAG, "save pk game start ids failed: %s", e.getMessage());
        }
    }
}
