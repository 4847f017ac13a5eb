/*
 * Tracks one item's invite state; the invited mark counts from setInvited and lapses after
 * EXPIRE_MS.
 */
package com.yy.game.module.gameinvite.panel.bean;

/** 分享面板一项的邀请状态: 空闲、正在问服务器、已邀请(直到邀请过期) */
public class InviteState {
    public static final long EXPIRE_MS = 30_000L;
    private static final int IDLE = 0;
    private static final int QUERYING = 1;
    private static final int INVITED = 2;

    private int state = IDLE;
    private long inviteTime;

    public boolean isInvited() {
        return state == INVITED && !isExpired(System.currentTimeMillis());
    }

    public boolean isQuerying() {
        return state == QUERYING;
    }

    public boolean isExpired(long now) {
        // Example: an item invited at 1000 ms is still invited at 30999 and is expired from 31000.
        // An item that is not in the INVITED state never counts as expired.
        return state == INVITED && now - inviteTime >= EXPIRE_MS;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public void setInvited() {
        state = INVITED;
        inviteTime = System.currentTimeMillis();
    }

    public void setQuerying() {
        state = QUERYING;
    }

    public void reset() {
        state = IDLE;
        inviteTime = 0;
    }
}
