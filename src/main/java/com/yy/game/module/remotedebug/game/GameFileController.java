/*
 * Debug helper that lists downloaded game packages from GameVersion in a dialog and deletes what
 * is tapped. It acts only on the SHOW_ENV_GAME_WINDOW message and ignores the rest. Row 0 deletes
 * everything, and any other row deletes one game from the list read when the dialog was built.
 */
package com.yy.game.module.remotedebug.game;

import android.app.AlertDialog;
import android.os.Message;

import com.yy.appbase.core.DefaultController;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ToastUtils;
import com.yy.framework.core.Environment;
import com.yy.game.download.version.GameVersion;
import com.yy.game.download.version.GameVersionItem;
import com.yy.hiyo.game.GameBaseMsgDef;

import java.util.List;

/**
 * 调试侧边栏: 列出已下载的游戏包, 点击删除单个游戏或全部游戏
 */
public class GameFileController extends DefaultController {
    private static final String TAG = "GameFileController";

    public GameFileController(Environment environment) {
        super(environment);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == GameBaseMsgDef.SHOW_ENV_GAME_WINDOW) {
            showGameFiles();
        }
    }

    private void showGameFiles() {
        List<GameVersionItem> games = GameVersion.INSTANCE.getDownloadGames();
        String[] items = new String[games.size() + 1];
        // Sizes are divided by 1024 with integer division, so 1536 shows as 1 KB. The division
        // runs before the string concatenation.
        items[0] = "Delete all (" + GameVersion.INSTANCE.getTotalSize() / 1024 + " KB)";
        for (int i = 0; i < games.size(); i++) {
            GameVersionItem item = games.get(i);
            items[i + 1] = item.getGid() + "  v" + item.getVersion() + "  " + item.getSize() / 1024 + " KB";
        }
        new AlertDialog.Builder(mContext)
                .setTitle("Game files")
                .setItems(items, (dialog, which) -> {
                    // Row 0 is the delete-all entry, so game rows are offset by one: tapping row 3
                    // deletes games.get(2).
                    if (which == 0) {
                        GameVersion.INSTANCE.deleteAllGame();
                        MLog.info(TAG, "delete all games");
                        ToastUtils.showToast(mContext, "all games deleted", 0);
                    } else {
                        String gid = games.get(which - 1).getGid();
                        GameVersion.INSTANCE.deleteGame(gid, true, false);
                        MLog.info(TAG, "delete game %s", gid);
                        ToastUtils.showToast(mContext, gid + " deleted", 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
