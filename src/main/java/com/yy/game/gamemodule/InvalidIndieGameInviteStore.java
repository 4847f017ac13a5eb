/*
 * Remembers indie-game invites whose channel could not be entered, keyed by channel id, so later
 * invites for that channel can be checked with isInvalid.
 */
package com.yy.game.gamemodule;

import com.yy.base.logger.MLog;
import com.yy.game.gamemodule.simplegame.indie.IndieGameInvite;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已失效的独立游戏邀请(进入失败的频道), 按频道 id 记录
 */
class InvalidIndieGameInviteStore {
    private static final String TAG = "InvalidIndieGameInvite";
    private final Map<String, IndieGameInvite> invites = new ConcurrentHashMap<>();

    void addInvite(IndieGameInvite invite) {
        // ConcurrentHashMap rejects null keys, so invites without a channel id are ignored rather
        // than thrown on.
        if (invite == null || invite.getChannelId() == null) {
            return;
        }
        invites.put(invite.getChannelId(), invite);
        MLog.info(TAG, "add invalid invite, channel:%s", invite.getChannelId());
    }

    boolean isInvalid(String id) {
        // A null id counts as valid, since containsKey(null) would throw.
        return id != null && invites.containsKey(id);
    }
}
