/*
 * Listens on the global notification center for received game invites. While the game center
 * service reports a game in progress, it passes the invite's payload to that service.
 */
package com.yy.game.gamemodule;

import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.framework.core.INotify;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.game.base.GameNotificationDef;

/**
 * 游戏中收到的游戏邀请(IM 消息), 转给正在玩的游戏
 */
class InviteManager implements INotify {
    private static final String TAG = "InviteManager";
    private final GameCenterService centerService;
    /**
     * Set on first registration, so repeated calls do not register this listener twice.
     */
    private boolean registered;

    InviteManager(Environment environment, GameCenterService centerService) {
        this.centerService = centerService;
    }

    void registerInviteListener() {
        if (registered) {
            return;
        }
        registered = true;
        NotificationCenter.getGlobalInstance().register(GameNotificationDef.GAME_INVITE_RECEIVED, this);
    }

    @Override
    public void notify(Notification notification) {
        // Invites that arrive when no game is playing are dropped, not queued.
        if (notification.id == GameNotificationDef.GAME_INVITE_RECEIVED && centerService.isPlaying()) {
            MLog.info(TAG, "game invite received while playing");
            centerService.notifyGameInvite(notification.extObj);
        }
    }
}
