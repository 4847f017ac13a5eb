// Stand-in for the host app's game-storage tips dialog contract (com.yy.hiyo.game.source.IGameSourceDialoger).
package com.yy.hiyo.game.source;

import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;

public interface IGameSourceDialoger {

    static boolean canShow(DialogLinkManager manager) {
        long lastShown = SettingFlags.getLongValue("key_game_source_tips_last_time");
        return manager != null && !manager.isShowing() && System.currentTimeMillis() - lastShown > 7L * 24 * 60 * 60 * 1000;
    }
}
